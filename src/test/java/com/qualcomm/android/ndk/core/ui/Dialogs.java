package com.qualcomm.android.ndk.core.ui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives the dialogs that the code opens, from the display's event loop.
 */
class Dialogs {

    /**
     * Runs the action on the first shown shell that has a button with that text, once it opens.
     */
    static void whenOpen(String buttonText, Consumer<Shell> action) {
        Display display = Display.getDefault();
        display.timerExec(100, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.isVisible() && find(shell, Button.class, buttonText) != null) {
                        action.accept(shell);
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
    }

    static void press(Composite parent, String buttonText) {
        find(parent, Button.class, buttonText).notifyListeners(SWT.Selection, new Event());
    }

    /**
     * The controls of that type below the parent, in the order they were made.
     */
    static <T extends Control> java.util.List<T> all(Composite parent, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(all((Composite) child, type));
            }
        }
        return found;
    }

    /**
     * The first control of that type below the parent, with that text when one is given.
     */
    static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
