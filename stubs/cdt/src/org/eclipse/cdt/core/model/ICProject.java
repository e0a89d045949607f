/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject {

    IBinaryContainer getBinaryContainer();

    IProject getProject();

    String getElementName();
}
