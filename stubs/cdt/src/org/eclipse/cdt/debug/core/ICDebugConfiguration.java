/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.debug.core;

/**
 * A debugger that launches can use.
 */
public interface ICDebugConfiguration {

    String getName();

    String getID();

    /**
     * The operating system it runs on, "*" for any.
     */
    String getPlatform();

    boolean supportsMode(String mode);
}
