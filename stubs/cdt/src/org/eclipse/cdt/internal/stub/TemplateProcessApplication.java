/*
 * Stand-in for CDT's New Project wizard and template engine, which no registry serves: an
 * application that runs one template process type on a project, as the engine does while it
 * creates the project, then prints each build configuration's variables.
 *
 *   -application org.eclipse.cdt.stub.runTemplateProcess <process type id> <project name> <value>...
 *
 * The values are the process type's arguments in order, the first being the project's name.
 */
package org.eclipse.cdt.internal.stub;

import java.util.Arrays;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class TemplateProcessApplication implements IApplication {

    public Object start(IApplicationContext context) throws Exception {
        String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        if (args.length < 2) {
            System.err.println("Arguments: <process type id> <project name> <value>..."); //$NON-NLS-1$
            return Integer.valueOf(1);
        }
        IConfigurationElement processType = null;
        for (IConfigurationElement element : Platform.getExtensionRegistry()
            .getConfigurationElementsFor("org.eclipse.cdt.core.templateProcessTypes")) { //$NON-NLS-1$
            if ((element.getNamespaceIdentifier() + "." + element.getAttribute("name")).equals(args[0])) { //$NON-NLS-1$ //$NON-NLS-2$
                processType = element;
            }
        }
        if (processType == null) {
            System.err.println("No template process type " + args[0]); //$NON-NLS-1$
            return Integer.valueOf(1);
        }
        ProcessArgument[] arguments = Arrays.stream(args, 1, args.length).map(ProcessArgument::new)
            .toArray(ProcessArgument[]::new);

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(args[1]);
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);

        ProcessRunner runner = (ProcessRunner) processType.createExecutableExtension("processRunner"); //$NON-NLS-1$
        runner.process(new TemplateCore(), arguments, args[0], new NullProgressMonitor());

        ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, false);
        for (IConfiguration configuration : ManagedBuildManager.getBuildInfo(project).getManagedProject()
            .getConfigurations()) {
            System.out.println(configuration.getName() + ":"); //$NON-NLS-1$
            for (IEnvironmentVariable variable : ProjectConfigurations.ENVIRONMENT
                .getVariables(description.getConfigurationById(configuration.getId()))) {
                System.out.println("  " + variable.getName() + "=" + variable.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        ResourcesPlugin.getWorkspace().save(true, null);
        return IApplication.EXIT_OK;
    }

    public void stop() {
    }
}
