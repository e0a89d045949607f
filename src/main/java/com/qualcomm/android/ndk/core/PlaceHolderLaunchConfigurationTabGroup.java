/*
 * Supplies an empty tab group for the launch configuration dialog: createTabs sets a zero-length
 * tab array for every mode, so no tabs appear.
 */
package com.qualcomm.android.ndk.core;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class PlaceHolderLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[0];
        setTabs(tabs);
    }
}
