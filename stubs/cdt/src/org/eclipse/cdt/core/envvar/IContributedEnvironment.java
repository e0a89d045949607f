/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.envvar;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

/**
 * The variables that a user or a template adds to the build environment of a configuration.
 */
public interface IContributedEnvironment {

    void addVariable(String name, String value, int operation, String delimiter, ICConfigurationDescription cfg);

    /**
     * The configuration's variables, a prepended one followed by the delimiter and the value the
     * running process has.
     */
    IEnvironmentVariable[] getVariables(ICConfigurationDescription cfg);
}
