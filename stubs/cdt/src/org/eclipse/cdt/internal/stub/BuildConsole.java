/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.internal.stub;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * A build console shown as a message console of that name in the IDE's Console view.
 */
public class BuildConsole implements IConsole {

    private final String name;
    private MessageConsole console;

    public BuildConsole(String name) {
        this.name = name;
    }

    public void start(IProject project) {
        IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
        for (org.eclipse.ui.console.IConsole existing : manager.getConsoles()) {
            if (existing instanceof MessageConsole && existing.getName().equals(name)) {
                console = (MessageConsole) existing;
            }
        }
        if (console == null) {
            console = new MessageConsole(name, null);
            manager.addConsoles(new org.eclipse.ui.console.IConsole[] { console });
        }
        manager.showConsoleView(console);
    }

    public ConsoleOutputStream getOutputStream() {
        return new ConsoleOutputStream(console.newMessageStream());
    }
}
