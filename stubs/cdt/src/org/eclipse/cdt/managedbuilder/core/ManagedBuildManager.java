/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.internal.stub.ProjectConfigurations;
import org.eclipse.core.resources.IProject;

public class ManagedBuildManager {

    /**
     * The build configurations of the project, read from its configurations file.
     */
    public static IManagedBuildInfo getBuildInfo(IProject project) {
        return new ProjectConfigurations(project);
    }
}
