/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.templateengine.process;

/**
 * A value that a template hands to a process.
 */
public class ProcessArgument {

    private final String value;

    public ProcessArgument(String value) {
        this.value = value;
    }

    public String getSimpleValue() {
        return value;
    }
}
