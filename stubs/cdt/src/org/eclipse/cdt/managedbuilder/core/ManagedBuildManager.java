/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.internal.stub.ProjectConfigurations;
import org.eclipse.core.resources.IProject;

public class ManagedBuildManager {

    /**
     * The build configurations of the project, read from its configurations file; null, as in
     * CDT, when the project does not exist.
     */
    public static IManagedBuildInfo getBuildInfo(IProject project) {
        if (!project.exists()) {
            return null;
        }
        return new ProjectConfigurations(project);
    }
}
