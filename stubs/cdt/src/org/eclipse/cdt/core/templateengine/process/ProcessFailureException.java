/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.templateengine.process;

public class ProcessFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessFailureException(String message) {
        super(message);
    }
}
