/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IConfiguration {

    String getId();

    String getName();

    /**
     * The extension of what the configuration builds, such as "dll"; empty when none is set.
     */
    String getArtifactExtension();
}
