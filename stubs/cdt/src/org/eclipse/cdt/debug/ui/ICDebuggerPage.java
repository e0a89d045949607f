/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.debug.ui;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * The settings page of a debugger.
 */
public interface ICDebuggerPage {

    void setDefaults(ILaunchConfigurationWorkingCopy configuration);
}
