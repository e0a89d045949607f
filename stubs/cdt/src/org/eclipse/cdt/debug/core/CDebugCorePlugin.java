/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.debug.core;

import org.eclipse.debug.core.ILaunchManager;

public class CDebugCorePlugin {

    private static final CDebugCorePlugin DEFAULT = new CDebugCorePlugin();

    /**
     * The one debugger this install has: gdbserver, on any platform, for run and debug launches.
     */
    private static final ICDebugConfiguration GDBSERVER = new ICDebugConfiguration() {
        public String getName() {
            return "gdbserver"; //$NON-NLS-1$
        }

        public String getID() {
            return "org.eclipse.cdt.debug.gdbserver"; //$NON-NLS-1$
        }

        public String getPlatform() {
            return "*"; //$NON-NLS-1$
        }

        public boolean supportsMode(String mode) {
            return ILaunchManager.RUN_MODE.equals(mode) || ILaunchManager.DEBUG_MODE.equals(mode);
        }
    };

    public static CDebugCorePlugin getDefault() {
        return DEFAULT;
    }

    public ICDebugConfiguration[] getActiveDebugConfigurations() {
        return new ICDebugConfiguration[] { GDBSERVER };
    }
}
