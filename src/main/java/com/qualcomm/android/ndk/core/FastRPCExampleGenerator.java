/*
 * Runs as a template-engine process step that copies five template arguments into the CDT build
 * environment of a newly generated project. It reads the project name and tool locations,
 * normalizes the paths to forward-slash form, then, for each managed-build configuration, sets
 * root variables, prepends tool directories to PATH and records the processor version. All edits
 * go to one writable project description, which is saved once at the end.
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
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * 
 * Responsible for processing the template options and populating the build environment variables
 * (Android NDK tools root, Hexagon SDK root, Hexagon tools root, PATH and Hexagon processor version)
 * for every configuration of the project.
 * 
 *
 */
@SuppressWarnings("restriction")
public class FastRPCExampleGenerator extends ProcessRunner {

    /**
     * Expects args in a fixed order: project name, Android NDK root, Hexagon SDK root, Hexagon
     * tools root, processor version; the project is looked up by name.
     */
    @Override
    public void process(TemplateCore template, ProcessArgument[] args, String processId, IProgressMonitor monitor)
            throws ProcessFailureException {
        
        String projectName = args[0].getSimpleValue();
        String androidNDKToolsRoot = args[1].getSimpleValue();
        // toPortableString writes separators as '/', so a root such as C:\ndk becomes C:/ndk,
        // which matches the '/'-joined suffixes added below.
        androidNDKToolsRoot = new Path(androidNDKToolsRoot).toPortableString();
		String hexagonSDKRoot = args[2].getSimpleValue().trim();
		
		hexagonSDKRoot = new Path(hexagonSDKRoot).toPortableString();
		String hexagonToolsRoot = args[3].getSimpleValue();
		hexagonToolsRoot = new Path(hexagonToolsRoot).toPortableString();
		String hexagonProcessorArchVersion = args[4].getSimpleValue();
		
        try {
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            IConfiguration[] projectConfigs = ManagedBuildManager.getBuildInfo(project).getManagedProject()
                .getConfigurations();            

            // Requesting a writable description lets the loop change per-configuration settings;
            // nothing is stored until setProjectDescription runs after the loop.
            ICProjectDescription prjd = CoreModel.getDefault().getProjectDescription(project, true);
             
            for (IConfiguration config : projectConfigs) {
                String path = "";
                String pathSeparator = System.getProperty("path.separator");
                ICConfigurationDescription configDescriptor = prjd.getConfigurationById(config.getId());
                IContributedEnvironment ice = CCorePlugin.getDefault().getBuildEnvironmentManager()
                    .getContributedEnvironment();
                
                // ENVVAR_REPLACE overwrites any value the configuration already had for this name.
                ice.addVariable("ANDROID_NDK_TOOLS_ROOT", androidNDKToolsRoot, IEnvironmentVariable.ENVVAR_REPLACE, pathSeparator,
                    configDescriptor);  
                ice.addVariable("HEXAGON_SDK_ROOT", hexagonSDKRoot, IEnvironmentVariable.ENVVAR_REPLACE, pathSeparator,
                    configDescriptor);
                ice.addVariable("HEXAGON_TOOLS_ROOT", hexagonToolsRoot, IEnvironmentVariable.ENVVAR_REPLACE, pathSeparator,
                    configDescriptor);               
                //Tools needed for this project for the Hexagon SDK
                path =hexagonToolsRoot+"/qc/bin/" + pathSeparator +
                hexagonToolsRoot+"/qc/lib/iss/"+ pathSeparator + hexagonToolsRoot+"/gnu/bin/" + pathSeparator;
                
                //Android NDK toolchain and MinGW tools
                path += androidNDKToolsRoot+"/toolchains/arm-linux-androideabi-4.9/prebuilt/windows-x86_64/bin" + pathSeparator;
                path += hexagonSDKRoot+"/tools/MinGw/bin"; 
                // ENVVAR_PREPEND places these entries ahead of the inherited PATH, joined by the
                // separator, so these tools are found before same-named ones later on PATH.
                ice.addVariable("PATH", path, IEnvironmentVariable.ENVVAR_PREPEND, pathSeparator,
                    configDescriptor);
                
                ice.addVariable("HEXAGON_Q6_VERSION", hexagonProcessorArchVersion, IEnvironmentVariable.ENVVAR_REPLACE, pathSeparator,
                        configDescriptor);             
            }
			
            // Saves the variable edits for every configuration at once; skipping this call would
            // discard them.
            CCorePlugin.getDefault().setProjectDescription(project, prjd);
        } catch (CoreException e) {
            // Logs the full exception, then rethrows only its message, so the template engine
            // reports the step as failed.
            NDK.log(e);
            throw new ProcessFailureException(e.getMessage());
        }
        
    }
}
