/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription {

    ICConfigurationDescription getConfigurationById(String id);
}
