/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.debug.ui;

public class CDebugUIPlugin {

    private static final CDebugUIPlugin DEFAULT = new CDebugUIPlugin();

    public static CDebugUIPlugin getDefault() {
        return DEFAULT;
    }

    /**
     * The page of the debugger with that id; its defaults name the debugger in the configuration.
     */
    public ICDebuggerPage getDebuggerPage(String debuggerID) {
        return configuration -> configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_ID", debuggerID); //$NON-NLS-1$
    }
}
