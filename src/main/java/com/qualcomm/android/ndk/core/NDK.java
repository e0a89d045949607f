package com.qualcomm.android.ndk.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the NDK plug-in: gives the shared instance and writes to the plug-in's log.
 */
public class NDK extends AbstractUIPlugin {

    /**
     * The id the plug-in uses in every status it reports.
     */
    public static final String PLUGIN_ID = "com.qualcomm.ndk.core"; //$NON-NLS-1$

    private static NDK plugin;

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

    /**
     * Returns the shared instance, or null while the plug-in is not started.
     */
    public static NDK getDefault() {
        return plugin;
    }

    /**
     * Logs an exception of any kind (Eclipse's or the IDE core's CoreException, or a plain one) as
     * an error of this plug-in.
     */
    public static void log(Throwable e) {
        getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
    }
}
