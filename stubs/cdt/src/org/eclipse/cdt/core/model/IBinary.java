/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.model;

import java.net.URI;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * An ELF file of a project.
 */
public interface IBinary extends ICElement {

    IResource getResource();

    ICProject getCProject();

    URI getLocationURI();

    /**
     * The workspace path of the file.
     */
    IPath getPath();

    boolean isExecutable();

    String getCPU();

    boolean isLittleEndian();
}
