/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.utils.spawner;

import java.io.IOException;

public class ProcessFactory {

    private static final ProcessFactory FACTORY = new ProcessFactory();

    public static ProcessFactory getFactory() {
        return FACTORY;
    }

    /**
     * Starts the command with that environment (the IDE's own when it is null).
     */
    public Process exec(String[] cmdarray, String[] envp) throws IOException {
        return Runtime.getRuntime().exec(cmdarray, envp);
    }
}
