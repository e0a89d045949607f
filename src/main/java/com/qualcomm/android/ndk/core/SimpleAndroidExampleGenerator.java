/*
 * Template process step that reads a project name and an NDK root path from its arguments, then
 * gives every managed build configuration of that project an ANDROID_NDK_TOOLS_ROOT variable and a
 * host-specific toolchain bin folder prepended to PATH. All edits go into one writable project
 * description fetched before the loop, and they take effect only when that description is saved
 * after the loop. A CoreException is logged and rethrown as ProcessFailureException.
 */
package com.qualcomm.android.ndk.core;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Sets the ANDROID_NDK_TOOLS_ROOT build variable and prepends the NDK toolchain bin folder
 * to PATH for every configuration of the project.
 */
public class SimpleAndroidExampleGenerator extends ProcessRunner {

    @Override
    public void process(TemplateCore template, ProcessArgument[] args, String processId, IProgressMonitor monitor)
            throws ProcessFailureException {

        // Argument order is fixed: index 0 is the project name and index 1 is the NDK root, and
        // fewer than two arguments throws ArrayIndexOutOfBoundsException.
        String projectName = args[0].getSimpleValue();
        String androidNDKToolsRoot = args[1].getSimpleValue();
        // Converts the path to forward slashes so the "/toolchains/..." suffix added below joins
        // cleanly, e.g. C:\ndk becomes C:/ndk.
        androidNDKToolsRoot = new Path(androidNDKToolsRoot).toPortableString();
        
        try {
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

            IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
            IManagedProject managedProject = info.getManagedProject();
            IConfiguration[] configs = managedProject.getConfigurations();
            
            // Passing true requests a writable description, and each cfg taken from it below
            // writes into this copy.
            ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, true);
            
            for (IConfiguration config : configs) {
                
                ICConfigurationDescription cfg = projectDescription.getConfigurationById(config.getId());
                                                
                IContributedEnvironment contributedEnv = CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment();
                // ENVVAR_REPLACE overwrites any existing value of this variable in the
                // configuration instead of appending to it.
                contributedEnv.addVariable("ANDROID_NDK_TOOLS_ROOT", androidNDKToolsRoot, IEnvironmentVariable.ENVVAR_REPLACE, System.getProperty("path.separator"), cfg);

                // The test is case-sensitive on the host running the build, e.g. "Windows 10"
                // selects the windows-x86_64 folder.
                if (System.getProperty("os.name").startsWith("Windows")) {
                    // windows
                    contributedEnv.addVariable("PATH", androidNDKToolsRoot+"/toolchains/arm-linux-androideabi-4.9/prebuilt/windows-x86_64/bin", IEnvironmentVariable.ENVVAR_PREPEND, System.getProperty("path.separator"), cfg);
                } else {
                    // other hosts use the linux toolchain
                    contributedEnv.addVariable("PATH", androidNDKToolsRoot+"/toolchains/arm-linux-androideabi-4.9/prebuilt/linux-x86_64/bin", IEnvironmentVariable.ENVVAR_PREPEND, System.getProperty("path.separator"), cfg);                    
                }
                
            }
            
            // Commits all the per-configuration edits, and without this call they are discarded.
            CCorePlugin.getDefault().setProjectDescription(project, projectDescription);
        } catch (CoreException e) {
            // The full exception is logged here because the rethrown ProcessFailureException keeps
            // only its message.
            NDK.log(e);
            throw new ProcessFailureException(e.getMessage());
        }
    }
}
