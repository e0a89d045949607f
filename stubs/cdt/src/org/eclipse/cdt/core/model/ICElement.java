/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.model;

public interface ICElement {

    int C_BINARY = 14;

    int getElementType();
}
