/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core;

import java.net.URL;

import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.internal.stub.BuildConsole;
import org.eclipse.cdt.internal.stub.ProjectConfigurations;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the CDT stand-in bundle.
 */
public class CCorePlugin extends Plugin {

    private static CCorePlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static CCorePlugin getDefault() {
        return plugin;
    }

    public IEnvironmentVariableManager getBuildEnvironmentManager() {
        return () -> ProjectConfigurations.ENVIRONMENT;
    }

    /**
     * Stores the description, with the variables added to it, in the project's configurations file.
     */
    public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
        ((ProjectConfigurations) description).save();
    }

    /**
     * The IDE console of that name; the id and the icon are not used.
     */
    public IConsole getBuildConsole(String id, String name, URL iconUrl) {
        return new BuildConsole(name);
    }
}
