/*
 * Stand-in for the maker's IDE core plug-in, which cannot be had here: only the members that the
 * NDK plug-in calls. Its state location is the platform's own for this bundle.
 */
package com.qualcomm.ide.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class IDECorePlugin extends Plugin {

    private static IDECorePlugin plugin;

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

    public static IDECorePlugin getDefault() {
        return plugin;
    }
}
