/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariableManager {

    IContributedEnvironment getContributedEnvironment();
}
