/*
 * Supplies the labels and messages shown by the NDK launch UI for the target tab, the launch
 * shortcut and the run configuration wizard. Each public static String field is filled once, when
 * the class loads, from a properties bundle whose keys match the field names, so callers just read
 * the fields.
 */
package com.qualcomm.android.ndk.core.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Contains all string constants used by UI of Android NDK.
 * 
 *
 */
public class UIMessages extends NLS
{
	  
	/**
	 * Fields stay public, static and non-final so NLS can assign them by reflection; renaming a
	 * field means renaming its key in the bundle as well.
	 */
	public static String NDKTargetTab_DSP_IMAGE_CONFIGURATION, NDKTargetTab_DEVICE, NDKTargetTab_PLEASE_SELECT_A_DEVICE, 
		  NDKTargetTab_SHARED_OBJECTS_LOCATION, NDKTargetTab_SELECT_SHARED_OBJECTS, NDKTargetTab_FILE_SYSTEM, 
		  NDKTargetTab_WORKSPACE, NDKTargetTab_SELECT_WORKSPACE_FILE, NDKTargetTab_REMOVE, NDKTargetTab_SIMULATOR, 
		  NDKTargetTab_DLL_CONFIGURATION, NDKTargetTab_BROWSE, NDKTargetTab_SIMULATOR_ARGUMENTS,
		  NDKTargetTab_ERROR_ADDING_LISTENER, NDKTargetTab_OPTIONS, NDKTargetTab_SELECT_WORKSPACE,
		  NDKTargetTab_NEEDED_TO_RUN_TEST_ON_SIMULATOR, NDKTargetTab_PROVIDE_LOCATION_TO_PUSH_SHARED_OBJECTS,
		  NDKTargetTab_PROVIDE_DSP_LOCATION, NDKTargetTab_SELECT_DLL_CONFIGURATION,
		  NDKTargetTab_REMOVING_DEVICE_DATABASE_LISTENER_FAILED;

	public static String NDKLaunchShortcut_APPLICATION_LAUNCHER, NDKLaunchShortcut_ERROR_CREATING_CONFIGURATION_FOR_SELECTED_PROJECT,
		  NDKLaunchShortcut_NO_DEVICE_OR_DLL_FOUND_IN_PROJECT, NDKLaunchShortcut_CHOOSE_A_DLL_CONFIGURATION,
		  NDKLaunchShortcut_CHOOSE_BINARY_AND_CONFIGURATION_TO_LAUNCH,
		  NDKLaunchShortcut_NO_BINARIES_FOUND;

	public static String RunConfigurationWizard_OPTIONS;
	public static String RunConfigurationWizard_PROVIDE_OPTIONS_FOR_CONFIGURATION_TO_LAUNCH;
	
	public static String RunConfigurationWizardPage_TARGET, RunConfigurationWizardPage_EXECUTABLE, 
		  RunConfigurationWizardPage_PROVIDE_ABSOLUTE_PATH_OF_ELF_FILE, RunConfigurationWizardPage_SEARCH_PROJECT,
		  RunConfigurationWizardPage_ADSP_PROC_FOLDER, RunConfigurationWizardPage_PROVIDE_ABSOLUTE_PATHOF_ADSP_PROC,
		  RunConfigurationWizardPage_SHRED_LIBRARIES, RunConfigurationWizardPage_FILE_SYSTEM, RunConfigurationWizardPage_WORKSPACE,
		  RunConfigurationWizardPage_SELECT_WORKSPACE_FILE, RunConfigurationWizardPage_REMOVE, 
		  RunConfigurationWizardPage_PLEASE_SELECT_A_DEVICE, RunConfigurationWizardPage_SUBSYSTEM, 
		  RunConfigurationWizardPage_CHOOSE_PROGRAM_TO_RUN, RunConfigurationWizardPage_PROGRAM_SELECTION, 
		  RunConfigurationWizardPage_BINARIES, RunConfigurationWizardPage_QUALIFIER;

	static
	{
		// The canonical name doubles as the bundle name, so the properties file must sit beside
		// this class with the same base name.
		NLS.initializeMessages(UIMessages.class.getCanonicalName(), UIMessages.class);
	}

	/**
	 * A private constructor leaves the static fields as the only way to use this class.
	 */
	private UIMessages()
	{
		// Prevent additional instances
	}
	
}
