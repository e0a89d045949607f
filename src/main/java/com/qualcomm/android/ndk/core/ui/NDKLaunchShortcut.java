/*
 * Turns an editor input or workbench selection into a saved launch configuration of the NDK launch
 * type and runs it. Each launch entry point first reads the device database; an empty device map
 * sends the launch down the simulator path. ChooseBinaryAndLaunchConfig gathers binaries from the
 * selected projects and reuses, picks or creates a configuration for the first binary's project.
 * setSimulatorParameters or setTargetParameters then fills the remaining values through the
 * run-configuration wizard and saves them before DebugUITools.launch runs the result. The fields
 * carry state from one step to the next within a launch: the device map, the binaries offered to
 * the wizard, and the wizard's answers that the setters write back.
 */
package com.qualcomm.android.ndk.core.ui;

import com.qualcomm.android.ndk.core.LaunchUtils;
import com.qualcomm.android.ndk.core.NDK;
import com.qualcomm.ide.core.device.Device;
import com.qualcomm.ide.core.device.DeviceDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.CDebugCorePlugin;
import org.eclipse.cdt.debug.core.ICDebugConfiguration;
import org.eclipse.cdt.debug.ui.CDebugUIPlugin;
import org.eclipse.cdt.debug.ui.ICDebuggerPage;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut2;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NDKLaunchShortcut implements ILaunchShortcut2 {
	/**
	 * Filled from the wizard by getRequiredParameters and then written into the working copy by
	 * the parameter setters.
	 */
	private String adspProcLocation;
	private String elfLocation;
	/**
	 * Also seeded from the configuration's stored SHARED_OBJECTS list before the wizard opens.
	 */
	private String[] sharedLibraries;
	/**
	 * Index 0 holds the device name and index 1 the device id, taken either from the wizard or
	 * from the single entry in targets.
	 */
	private String[] deviceNameID;

	/**
	 * Replaced on every call to ChooseBinaryAndLaunchConfig, so it only reflects the latest
	 * launch; handed to the wizard as its list of choices.
	 */
	private List<IBinary> binariesFound = new ArrayList<IBinary>();
	/**
	 * Maps device name to id and is refilled by each launch entry point. Its size selects the
	 * path: 0 is the simulator, 1 uses that device, more than 1 lets the user choose.
	 */
	private HashMap<String, String> targets;

	/**
	 * Wraps the editor input as a one-element selection. Failures of either CoreException type end
	 * in an error dialog instead of propagating to the caller.
	 */
	public void launch(IEditorPart editor, String mode) {
		IProgressMonitor monitor = new NullProgressMonitor();
		targets = getAllConnectedDevices();
		// The same flag picks the simulator or target setter later, so both steps work from one
		// device query.
		boolean runOnSimulator = (targets.size() == 0);

		ILaunchConfiguration config = ChooseBinaryAndLaunchConfig(new Object[] { editor.getEditorInput() }, mode, monitor, runOnSimulator);
		try {
			// A null configuration from a cancel or an empty search makes
			// setConfigurationParameters do nothing.
			setConfigurationParameters(config, new Object[] { editor.getEditorInput() }, mode, runOnSimulator);
		} catch (CoreException e) {
			MessageDialog.openError(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), UIMessages.NDKLaunchShortcut_APPLICATION_LAUNCHER, UIMessages.NDKLaunchShortcut_ERROR_CREATING_CONFIGURATION_FOR_SELECTED_PROJECT + "\n" + e.getMessage()); //$NON-NLS-1$
		} catch (com.qualcomm.ide.core.exceptions.CoreException e) {
			MessageDialog.openError(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), UIMessages.NDKLaunchShortcut_APPLICATION_LAUNCHER, UIMessages.NDKLaunchShortcut_ERROR_CREATING_CONFIGURATION_FOR_SELECTED_PROJECT + "\n" + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Follows the same steps as launch(IEditorPart, String), working only from the editor input.
	 */
	public void launch(IEditorPart editor, IFile file, String mode, String testParams) {
		IProgressMonitor monitor = new NullProgressMonitor();
		targets = getAllConnectedDevices();
		boolean runOnSimulator = (targets.size() == 0);

		ILaunchConfiguration config = ChooseBinaryAndLaunchConfig(new Object[] { editor.getEditorInput() }, mode, monitor, runOnSimulator);
		try {
			setConfigurationParameters(config, new Object[] { editor.getEditorInput() }, mode, runOnSimulator);
		} catch (CoreException e) {
			MessageDialog.openError(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), UIMessages.NDKLaunchShortcut_APPLICATION_LAUNCHER, UIMessages.NDKLaunchShortcut_ERROR_CREATING_CONFIGURATION_FOR_SELECTED_PROJECT + "\n" + e.getMessage()); //$NON-NLS-1$
		} catch (com.qualcomm.ide.core.exceptions.CoreException e) {
			MessageDialog.openError(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), UIMessages.NDKLaunchShortcut_APPLICATION_LAUNCHER, UIMessages.NDKLaunchShortcut_ERROR_CREATING_CONFIGURATION_FOR_SELECTED_PROJECT + "\n" + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Only structured selections are handled; an empty one, or any other kind of selection,
	 * returns without launching or showing a message.
	 */
	public void launch(ISelection launchSelections, String mode) {
		IProgressMonitor monitor = new NullProgressMonitor();
		targets = getAllConnectedDevices();
		boolean runOnSimulator = (targets.size() == 0);

		if (launchSelections instanceof IStructuredSelection) {
			if (((IStructuredSelection) launchSelections).isEmpty())
				return;
			List<IStructuredSelection> selections = ((IStructuredSelection) launchSelections).toList();
			// Passing every selected element lets binaries from all the selected projects be
			// collected.
			ILaunchConfiguration config = ChooseBinaryAndLaunchConfig(selections.toArray(), mode, monitor, runOnSimulator);
			try {
				setConfigurationParameters(config, selections.toArray(), mode, runOnSimulator);
			} catch (CoreException e) {
				MessageDialog.openError(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), UIMessages.NDKLaunchShortcut_APPLICATION_LAUNCHER, UIMessages.NDKLaunchShortcut_ERROR_CREATING_CONFIGURATION_FOR_SELECTED_PROJECT + "\n" + e.getMessage()); //$NON-NLS-1$
			} catch (com.qualcomm.ide.core.exceptions.CoreException e) {
				MessageDialog.openError(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), UIMessages.NDKLaunchShortcut_APPLICATION_LAUNCHER, UIMessages.NDKLaunchShortcut_ERROR_CREATING_CONFIGURATION_FOR_SELECTED_PROJECT + "\n" + e.getMessage()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Each setter returns null when the user cancels a dialog, and nothing is launched in that
	 * case. Otherwise the saved configuration is launched in the given mode.
	 */
	private void setConfigurationParameters(ILaunchConfiguration config, Object[] selections, String mode, boolean runOnSimulator)
			throws CoreException, com.qualcomm.ide.core.exceptions.CoreException {
		if (config != null) {
			if (runOnSimulator) {
				config = setSimulatorParameters(config, selections, mode);
			} else {
				config = setTargetParameters(config, selections, mode);
			}
			if (config != null)
				DebugUITools.launch(config, mode);
		}
	}

	/**
	 * Lists every existing configuration of the NDK launch type and returns null if the launch
	 * manager throws.
	 */
	protected ILaunchConfiguration[] getHexLaunchConfigurationsForHexagon() {
		try {
			return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(
					DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.qualcomm.ndk.launch.ndkLaunchType")); //$NON-NLS-1$
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * Uses the same type id as the lookup above; ChooseBinaryAndLaunchConfig uses it to create a
	 * new configuration.
	 */
	protected ILaunchConfigurationType getHexLaunchConfigurationType() {
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.qualcomm.ndk.launch.ndkLaunchType"); //$NON-NLS-1$
	}

	/**
	 * Builds a name-to-id map of valid devices and leaves out the one named "simulator", so an
	 * empty map means no real device. If the query fails, the error is logged and the empty map
	 * sends the launch to the simulator path. When two devices share a name, the later one
	 * replaces the earlier one.
	 */
	private HashMap<String, String> getAllConnectedDevices() {

		HashMap<String, String> targets = new HashMap<String, String>();

		try {
			Device[] devices = DeviceDatabase.getDefault().getValidDevices();
			for (int deviceIndex = 0; deviceIndex < devices.length; deviceIndex++) {
				if (!devices[deviceIndex].getName().equals("simulator")) { //$NON-NLS-1$
					targets.put(devices[deviceIndex].getName(), devices[deviceIndex].getId());
				}
			}
		} catch (com.qualcomm.ide.core.exceptions.CoreException e) {
			NDK.log(e);
		}

		return targets;
	}

	@SuppressWarnings("restriction")
	private ICDebugConfiguration[] getDebugLaunchConfigurations() {
		return CDebugCorePlugin.getDefault().getActiveDebugConfigurations();
	}

	/**
	 * mode is a bit mask of RunConfigurationDialogModes flags that selects the wizard fields, and
	 * launchMode only supplies the title. Returns false when the dialog closes without OK, leaving
	 * the fields untouched. It returns true after copying the wizard's answers into the fields.
	 */
	private boolean getRequiredParameters(ILaunchConfiguration config, int mode, String launchMode) throws CoreException {

		String windowTitle = "";
		// For example, "debug" becomes the title "Debug"; a null or empty mode leaves the title
		// empty.
		if (launchMode != null && launchMode.length() > 0)
			windowTitle = launchMode.substring(0, 1).toUpperCase() + launchMode.substring(1);

		RunConfigurationWizard wizard = new RunConfigurationWizard(mode, windowTitle, config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
		RunWizardDialog wizardDialog = new RunWizardDialog(Display.getDefault().getActiveShell(), wizard, windowTitle);

		// Pre-fills the wizard with values saved in the configuration by an earlier launch.
		wizard.setAdspProcLocation(config.getAttribute(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, "")); //$NON-NLS-1$
		// The typed null selects the List overload of getAttribute, so a missing attribute yields
		// null.
		List<String> empty = null;
		Object sharedObjectsObject = config.getAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS, empty);
		String executableLocation = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""); //$NON-NLS-1$

		if (executableLocation != null || executableLocation != "" || !executableLocation.equals("")) { //$NON-NLS-1$
			wizard.setElfLocation(executableLocation);
		}
		// When the attribute is missing, sharedLibraries keeps whatever an earlier call on this
		// instance left there.
		if (sharedObjectsObject != null && sharedObjectsObject instanceof List<?>) {
			List<String> sharedObjectsList = (List<String>) sharedObjectsObject;
			sharedLibraries = new String[sharedObjectsList.size()];
			for (int i = 0; i < sharedObjectsList.size(); i++) {
				sharedLibraries[i] = sharedObjectsList.get(i);
			}
		}

		if (sharedLibraries != null)
			wizard.setSharedLibraries(sharedLibraries);

		if (binariesFound != null)
			wizard.setBinariesFound(binariesFound);

		// Opens modally and blocks until the user closes the wizard.
		int c = wizardDialog.open();
		if (c != Window.OK) {
			return false;
		}

		elfLocation = wizard.getElfLocation();
		adspProcLocation = wizard.getAdspProcLocation();
		sharedLibraries = wizard.getSharedLibraries();
		deviceNameID = wizard.getSelectedDeviceNameID();
		return true;
	}

	/**
	 * Resolves the selected project and picks one of its build configurations whose artifact
	 * extension is "dll". It asks for the ADSP proc location and shared libraries, then saves
	 * everything. Returns null if a selection has no resource or the user cancels a dialog. It
	 * throws when the project has no dll configuration.
	 */
	private ILaunchConfiguration setSimulatorParameters(ILaunchConfiguration config, Object[] selections, String mode) throws CoreException,
			com.qualcomm.ide.core.exceptions.CoreException {

		IProject projHandle = null;
		String projName = null;
		// With several selections, the last adaptable one decides the project.
		for (int selIndex = 0; (selIndex < selections.length); ++selIndex) {
			if (selections[selIndex] instanceof IAdaptable) {
				IResource res = ((IAdaptable) selections[selIndex]).getAdapter(IResource.class);
				// Unlike ChooseBinaryAndLaunchConfig, which skips such elements, a selection
				// without a resource stops the whole launch here.
				if (res == null)
					return null;
				projHandle = res.getProject();
				// The name of the selected resource's project, whether the project itself or a
				// resource inside it is selected.
				projName = projHandle.getName();
			}
		}

		if (projHandle == null && projName != null)
			projHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);

		// Check how many dll configs are available
		List<String> dllInProject = new ArrayList<String>();
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(projHandle);
		// A project without managed build has no build configurations.
		IConfiguration[] projectConfigs = buildInfo == null ? new IConfiguration[0] : buildInfo.getManagedProject().getConfigurations();

		// For example, configurations Debug (dll), Release (dll) and Lib (a) give [Debug, Release]
		// and a choice dialog; a single match is used without asking.
		for (IConfiguration cdtConfig : projectConfigs) {
			String artifactExtension = cdtConfig.getArtifactExtension();
			if (artifactExtension.equals("dll")) { //$NON-NLS-1$
				dllInProject.add(cdtConfig.getName());
			}
		}

		String dllToLaunch = null;

		if (dllInProject.size() > 0) {
			if (dllInProject.size() > 1) {
				dllToLaunch = displayDialog(dllInProject.toArray(new String[dllInProject.size()]), DebugUITools.newDebugModelPresentation(), mode,
						UIMessages.NDKLaunchShortcut_CHOOSE_A_DLL_CONFIGURATION, false);
			} else
				dllToLaunch = dllInProject.get(0);
		} else
			throw new com.qualcomm.ide.core.exceptions.CoreException(UIMessages.NDKLaunchShortcut_NO_DEVICE_OR_DLL_FOUND_IN_PROJECT);
		
		// Null here means the user cancelled the DLL selection dialog.
		if(dllToLaunch == null)
			return null;

		// The mask 0x0001 | 0x0002 = 0x0003 shows the ADSP proc and shared library fields.
		if (!getRequiredParameters(config, RunConfigurationDialogModes.ADSP_PROC_FIELD | RunConfigurationDialogModes.SHARED_LIBRARY_FIELD, mode))
			return null;

		// Attributes set on the working copy persist only through doSave, which returns the saved
		// configuration that is then launched.
		ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
		wc.setAttribute(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, dllToLaunch);
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, projName);
		wc.setAttribute(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR, true);
		wc.setAttribute(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, this.adspProcLocation);
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, this.elfLocation);
		wc.setAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS, Arrays.asList(sharedLibraries));
		// The simulator's shared object location is the ADSP proc location with the default
		// simulator suffix appended.
		wc.setAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, this.adspProcLocation + LaunchConfigurationAttributesName.SHARED_OBJECTS_ON_SIMULATOR_LOCATION_DEFAULT_VALUE);

		return wc.doSave();
	}

	/**
	 * If more than one device is connected let the user select one, otherwise use the only connected device. Asks for the shared libraries
	 * and stores them, the target device and the elf location in the launch configuration. Only used when not running on the simulator.
	 * 
	 * @param config
	 *            The launch configuration being used
	 * @param selections
	 *            The resources selected in the project
	 * @param mode
	 *            Launch mode indicator
	 * @return the launch configuration to launch
	 * @throws CoreException
	 */
	private ILaunchConfiguration setTargetParameters(ILaunchConfiguration config, Object[] selections, String mode) throws CoreException {
		// With several devices the wizard also shows the target field (0x0002 | 0x0004), and the
		// user's choice fills deviceNameID.
		if (targets.size() > 1) {
			if (!getRequiredParameters(config, RunConfigurationDialogModes.SHARED_LIBRARY_FIELD | RunConfigurationDialogModes.TARGET_FIELD, mode))
				return null;
		} else if (targets.size() == 1) {
			if (!getRequiredParameters(config, RunConfigurationDialogModes.SHARED_LIBRARY_FIELD, mode))
				return null;
			// The map has exactly one entry here, so the loop runs once and copies its name and
			// id.
			deviceNameID = new String[2];
			for (String targetName : targets.keySet()) {
				deviceNameID[0] = targetName;
				deviceNameID[1] = targets.get(targetName);
			}
		}
		ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
		wc.setAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_NAME, deviceNameID[0]);
		wc.setAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_ID, deviceNameID[1]);
		wc.setAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS, Arrays.asList(sharedLibraries));
		// Writes back the stored location, or the default when none exists, so the attribute is
		// present after saving.
		String sharedObjectsLocation = wc.getAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION_DEFAULT_VALUE);
		wc.setAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, sharedObjectsLocation);
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, this.elfLocation);
		wc.setAttribute(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR, false);

		return wc.doSave();
	}

	/**
	 * Collects candidate binaries, takes the first as the one to launch, then keeps the NDK-type
	 * configurations whose project name matches that binary's project. A single match is reused,
	 * several are offered in a dialog, and none leads to a new configuration with gdbserver
	 * debugger defaults. Any CoreException returns null.
	 */
	protected ILaunchConfiguration ChooseBinaryAndLaunchConfig(Object[] selections, String mode, IProgressMonitor monitor, boolean selectFirstBinary) {

		try {
			IBinary binaryToLaunch = null;

			// Total work is one unit per selection plus one for picking the binary.
			monitor.beginTask(UIMessages.NDKLaunchShortcut_CHOOSE_BINARY_AND_CONFIGURATION_TO_LAUNCH, selections.length + 1);

			// A single IBinary selection is used as is, and the wizard offers the binaries of its
			// project.
			if (selections.length == 1 && selections[0] instanceof IBinary) {
				binaryToLaunch = (IBinary) selections[0];
				binariesFound = new ArrayList<IBinary>(Arrays.asList(binaryToLaunch.getCProject().getBinaryContainer().getBinaries()));
				monitor.worked(1);
			} else {
				binariesFound = new ArrayList<IBinary>();
				// Each adaptable selection adds every binary of its C project, in selection order.
				// Elements that are not adaptable, have no resource or have no C project add
				// nothing.
				for (int selIndex = 0; (selIndex < selections.length); ++selIndex) {
					if (selections[selIndex] instanceof IAdaptable) {
						IResource res = ((IAdaptable) selections[selIndex]).getAdapter(IResource.class);
						if (res == null)
							continue;

						ICProject cProject = CoreModel.getDefault().create(res.getProject());
						if (cProject == null)
							continue;

						IBinary[] binsFound = cProject.getBinaryContainer().getBinaries();
						for (int binIndex = 0; (binIndex < binsFound.length); ++binIndex) {
							binariesFound.add(binsFound[binIndex]);
						}
					}
					monitor.worked(1);
				}

				// With no binaries, an error dialog is shown and null stops the launch.
				if (binariesFound.size() == 0) {
					MessageDialog.openError(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), UIMessages.NDKLaunchShortcut_APPLICATION_LAUNCHER,
							UIMessages.NDKLaunchShortcut_NO_BINARIES_FOUND);
					return null;
				}

				binaryToLaunch = binariesFound.get(0);
				monitor.worked(1);
			}

			List<ILaunchConfiguration> configsApplicable = null;
			ILaunchConfiguration[] hexLaunchConfigurations = getHexLaunchConfigurationsForHexagon();
			configsApplicable = new ArrayList<ILaunchConfiguration>(hexLaunchConfigurations.length);
			for (int index = 0; (index < hexLaunchConfigurations.length); ++index) {
				IProject project = LaunchUtils.getProject(hexLaunchConfigurations[index]);
				// Matching is by project name; configurations with no project or a different
				// project are skipped.
				if (project == null || project.getName() == null || !project.getName().equals(binaryToLaunch.getCProject().getProject().getName())) {
					continue;
				}
				configsApplicable.add(hexLaunchConfigurations[index]);
			}

			ILaunchConfiguration newLaunchConfig = null;
			if (configsApplicable != null && configsApplicable.size() > 0) {
				if (configsApplicable.size() == 1) {
					newLaunchConfig = configsApplicable.get(0);
					ILaunchConfigurationWorkingCopy wc = newLaunchConfig.getWorkingCopy();

					// An empty program name is filled with the binary's project-relative path,
					// such as "Debug/app.elf"; a stored one is kept.
					String executableLocation = wc.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "");
					if (executableLocation == null || executableLocation == "" || executableLocation.equals("")) {
						wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, binaryToLaunch.getResource().getProjectRelativePath().toString());
					}

					if (wc != null) {
						newLaunchConfig = wc.doSave();
					}
					return newLaunchConfig;
				} else {
					// The user picks one configuration, and cancelling returns null.
					newLaunchConfig = displayDialog(configsApplicable.toArray(new ILaunchConfiguration[configsApplicable.size()]), DebugUITools.newDebugModelPresentation(),
							mode, "Launch configuration selection", true);

					if (newLaunchConfig == null)
						return null;

					ILaunchConfigurationWorkingCopy wc = newLaunchConfig.getWorkingCopy();

					String executableLocation = wc.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "");
					if (executableLocation == null || executableLocation == "" || executableLocation.equals("")) {
						wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, binaryToLaunch.getResource().getProjectRelativePath().toString());
					}
					if (wc != null) {
						newLaunchConfig = wc.doSave();
					}
					return newLaunchConfig;
				}
			} else {

				// Qualifying configurations support run mode, target this OS or "*", and are named
				// gdbserver in any letter case. The last qualifying one wins.
				boolean debugConfigFound = false;
				ICDebugConfiguration debugConfig = null;

				ICDebugConfiguration[] activeDebugConfigs = getDebugLaunchConfigurations();
				for (int index = 0; (index < activeDebugConfigs.length); ++index) {
					String platform = activeDebugConfigs[index].getPlatform();
					if (activeDebugConfigs[index].supportsMode(ILaunchManager.RUN_MODE) && (platform.equals(Platform.getOS()) || platform.equals("*"))) {

						if (activeDebugConfigs[index].getName().toLowerCase().equals("gdbserver")) { //$NON-NLS-1$
							debugConfigFound = true;
							debugConfig = activeDebugConfigs[index];
						}
					}
				}

				ILaunchConfigurationWorkingCopy wc = null;
				ICDebuggerPage debuggerPage = null;
				// With no gdbserver configuration, newLaunchConfig stays null and nothing is
				// launched.
				if (debugConfigFound) {
					// The name is made unique from the C project name; if "app" exists, the launch
					// manager generates a variant such as "app (1)".
					wc = getHexLaunchConfigurationType().newInstance(
							null,
							DebugPlugin.getDefault().getLaunchManager()
									.generateUniqueLaunchConfigurationNameFrom(binaryToLaunch.getCProject().getElementName()));

					String executableLocation = wc.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "");
					if (executableLocation == null || executableLocation == "" || executableLocation.equals("")) {
						wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, binaryToLaunch.getResource().getProjectRelativePath().toString());
					}
					wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, binaryToLaunch.getCProject().getElementName());
					// Ties the new configuration to the binary's project resource.
					wc.setMappedResources(new IResource[] { binaryToLaunch.getResource().getProject() });
					debuggerPage = CDebugUIPlugin.getDefault().getDebuggerPage(debugConfig.getID());
					// The gdbserver debugger page writes its default attributes into the working
					// copy before it is saved.
					debuggerPage.setDefaults(wc);

					if (wc != null) {
						newLaunchConfig = wc.doSave();
						return newLaunchConfig;

					}
				}
				return newLaunchConfig;
			}
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * Shows a single-choice list labelled by provider and returns the chosen element cast to V, or
	 * null on cancel. The provider is disposed on both paths because each caller passes a new
	 * presentation. title serves as both the dialog title and its message.
	 */
	private <V> V displayDialog(V[] list, ILabelProvider provider, String mode, String title, boolean LaunchConfigFlag) {
		ElementListSelectionDialog selectionDlg = new ElementListSelectionDialog(NDK.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), provider);
		selectionDlg.setElements(list);
		selectionDlg.setTitle(title);
		selectionDlg.setMessage(title);
		selectionDlg.setMultipleSelection(false);
		if (selectionDlg.open() != Window.OK) {
			provider.dispose();
			return null;
		}
		provider.dispose();
		return (V) selectionDlg.getFirstResult();
	}

	/**
	 * Returning null from these ILaunchShortcut2 queries leaves resource and configuration
	 * resolution to the debug framework's default behaviour.
	 */
	@Override
	public IResource getLaunchableResource(ISelection selection) {
		return null;
	}

	@Override
	public IResource getLaunchableResource(IEditorPart editorpart) {
		return null;
	}

	@Override
	public ILaunchConfiguration[] getLaunchConfigurations(ISelection selection) {
		return null;
	}

	@Override
	public ILaunchConfiguration[] getLaunchConfigurations(IEditorPart editorpart) {
		return null;
	}

}
