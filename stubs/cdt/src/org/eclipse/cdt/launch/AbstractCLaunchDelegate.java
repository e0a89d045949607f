/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.launch;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/**
 * Base of the launch delegates of C/C++ programs.
 */
public abstract class AbstractCLaunchDelegate extends LaunchConfigurationDelegate {

    private static final String ATTR_WORKING_DIRECTORY = "org.eclipse.cdt.launch.WORKING_DIRECTORY"; //$NON-NLS-1$

    protected abstract String getPluginID();

    /**
     * The configured working directory, else the folder of the configuration's project.
     */
    protected File getWorkingDirectory(ILaunchConfiguration config) throws CoreException {
        String directory = config.getAttribute(ATTR_WORKING_DIRECTORY, ""); //$NON-NLS-1$
        if (!directory.trim().isEmpty()) {
            return new File(directory);
        }
        String project = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
        return ResourcesPlugin.getWorkspace().getRoot().getProject(project).getLocation().toFile();
    }

    /**
     * The environment the launch manager gives the configuration, null for the IDE's own.
     */
    protected String[] getEnvironment(ILaunchConfiguration config) throws CoreException {
        return DebugPlugin.getDefault().getLaunchManager().getEnvironment(config);
    }

    /**
     * The label of a process: its command and the time it was started.
     */
    protected String renderProcessLabel(String commandLine) {
        return commandLine + " (" + DateFormat.getDateTimeInstance().format(new Date()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
