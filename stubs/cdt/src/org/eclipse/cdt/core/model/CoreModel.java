/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.internal.stub.CProject;
import org.eclipse.cdt.internal.stub.ProjectConfigurations;
import org.eclipse.core.resources.IProject;

public class CoreModel {

    private static final CoreModel DEFAULT = new CoreModel();

    public static CoreModel getDefault() {
        return DEFAULT;
    }

    /**
     * The project's build configurations as its configurations file holds them now; every
     * description can be changed and stored back.
     */
    public ICProjectDescription getProjectDescription(IProject project, boolean writable) {
        return new ProjectConfigurations(project);
    }

    public ICProject create(IProject project) {
        return new CProject(project);
    }
}
