package com.qualcomm.android.ndk.core;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Utilities for finding program to launch
 *
 */
public class LaunchUtils {

    /**
     * Returns project name specified in configuration or <code>null</code> if
     * none.
     * 
     * @param configuration
     *            launch configuration
     * @return project name or <code>null</code>
     * @throws CoreException
     */
    public static String getProjectName(ILaunchConfiguration configuration) throws CoreException {
        // Null when the attribute is absent.
        return configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, (String) null);
    }

    /**
     * Returns program name specified in configuration or <code>null</code> if
     * none.
     * 
     * @param configuration
     *            launch configuration
     * @return program name or <code>null</code>
     * @throws CoreException
     */
    public static String getProgramName(ILaunchConfiguration configuration) throws CoreException {
        return configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, (String) null);
    }

    /**
     * Returns the project associated with this launch configuration or
     * <code>null</code> if the project does not exist.
     * 
     * @param configuration
     *            launch configuration
     * @return associated project or <code>null</code>
     * @throws CoreException
     */
    public static IProject getProject(ILaunchConfiguration configuration) throws CoreException {
        String projectName = getProjectName(configuration);
        // A blank or whitespace-only name is treated the same as no project.
        if (projectName != null && projectName.trim().length() > 0) {
            // The workspace returns a handle even for a project that does not exist, hence the
            // exists() check.
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            if (project != null && project.exists()) {
                return project;
            }
        }
        return null;
    }

    /**
     * Returns the file path of the program associated with this launch
     * configuration. A non-empty path is checked to exist. The project, which may be
     * <code>null</code> is used if the program is specified as a relative path.
     * 
     * @param configuration
     *            launch configuration
     * @param project
     *            associated project or <code>null</code>
     * @return program file
     * @throws CoreException
     *             if not found
     */
    public static IPath getExecutablePath(ILaunchConfiguration configuration, IProject project) throws CoreException {
        String programName = getProgramName(configuration);
        // A null program name falls through to the exception below.
        if (programName != null) {
            IPath exePath = new Path(programName);
            // An empty path is returned as is, with no existence check.
            if (!exePath.isEmpty()) {

                // With a null project, a relative path stays relative and is checked against the
                // process working directory.
                if (!exePath.isAbsolute() && project != null) {
                    // Resolves the relative path inside the project, then turns it into a file
                    // system location.
                    IFile file = project.getFile(exePath); // deal with
                                                           // workspace
                                                           // relative paths
                    exePath = file.getLocation();
                }

                if (!exePath.toFile().exists()) {
                    // Reported with INFO severity under the plugin id "com.qualcomm.ndk.core";
                    // callers see it as a CoreException.
                    throw new CoreException(new Status(IStatus.INFO, NDK.PLUGIN_ID,
                        CoreMessages.LaunchUtils_PROGRAM_DOES_NOT_EXIST));
                }
            }
            return exePath;
        }
        throw new CoreException(new Status(IStatus.INFO, NDK.PLUGIN_ID,
            CoreMessages.LaunchUtils_PROGRAM_DOES_NOT_EXIST));

    }

}
