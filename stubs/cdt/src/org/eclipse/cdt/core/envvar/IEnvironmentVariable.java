/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariable {

    int ENVVAR_REPLACE = 1;
    int ENVVAR_PREPEND = 3;

    String getName();

    String getValue();
}
