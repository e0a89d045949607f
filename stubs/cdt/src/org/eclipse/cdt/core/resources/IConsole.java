/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.resources;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.core.resources.IProject;

/**
 * A console of the IDE's Console view that a build or a launch writes to.
 */
public interface IConsole {

    /**
     * Shows the console for the project's work.
     */
    void start(IProject project);

    ConsoleOutputStream getOutputStream();
}
