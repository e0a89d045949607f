/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.settings.model;

/**
 * One build configuration of a project description.
 */
public interface ICConfigurationDescription {
}
