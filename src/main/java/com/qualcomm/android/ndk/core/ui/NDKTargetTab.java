/*
 * Provides a launch configuration tab for choosing the target device, the shared-object files to
 * push and the simulator settings. The device combo lists connected devices from the device
 * database plus a fixed "Simulator" entry, and a database listener rebuilds it when devices
 * change. initializeFrom copies the configuration's attributes into the widgets, performApply
 * writes them back, and isValid checks them; every edit calls updateLaunchConfigurationDialog so
 * the dialog re-validates. Whether "Simulator" is selected decides which fields are enabled and
 * which push location is shown. initializeFrom records the saved device name and location, which
 * populateTargetCombo and enableSimulatorFields later use to restore them; createControl must run
 * before any method that reads the widgets.
 */
package com.qualcomm.android.ndk.core.ui;

import com.qualcomm.android.ndk.core.NDK;
import com.qualcomm.ide.core.device.Device;
import com.qualcomm.ide.core.device.DeviceDatabase;
import com.qualcomm.ide.core.device.IDeviceListener;
import com.qualcomm.ide.core.exceptions.CoreException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ResourceSelectionDialog;

/**
 * Launch configuration tab for selecting the target device, the shared
 * objects to push and the simulator settings.
 */
public class NDKTargetTab extends AbstractLaunchConfigurationTab {
    /**
     * The unique ID of this launch configuration tab.
     */
	public static final String TAB_ID = "com.ndk.hexagon.launch.targetTab";

    /**
     * The launch configuration attribute indicating that the default
     * launch configuration settings have already been set.
     */
	private static final String DEFAULTS_SET = TAB_ID + ".DEFAULTS_SET";

    /**
     * Target combobox widget.
     */
	private Combo cmbTarget = null;
	/**
	 * Holds the paths of the shared objects to push; its items are saved as the SHARED_OBJECTS
	 * list attribute in performApply.
	 */
	private ListViewer tableSharedObjects = null;
    private Button btnFileSystem = null;
    private Button btnWorkspace = null;
    private Button btnRemove = null;

    /**
     * Text widget for location to place the shared objects.
     */
	private Text sharedObjectsLocation = null;
	/**
	 * Offers the names of the selected project's build configurations whose artifact extension is
	 * "dll".
	 */
	private ComboViewer cmbViewerDllConfiguration = null;
	/**
	 * Directory entered for the DSP image; while the simulator is selected, it is also the base of
	 * the computed push location.
	 */
	private Text txtAdspProclocation = null;
	private Text txtSimulatorArguments = null;

    /**
     * Shared objects location read from the launch configuration.
     */
	private String sharedObjectsLocationFromConfiguration = null;
	/**
	 * Device name read from the configuration's NDK_DEVICE_NAME attribute; used to reselect that
	 * device after the combo is rebuilt and to decide whether the saved push location should be
	 * restored.
	 */
	private String configurationTargetName = null;
	
    /**
     * Registered with the device database in the constructor and removed again in dispose.
     */
    private IDeviceListener deviceListener = null;
    /**
     * Created on the first getImage call and disposed in dispose.
     */
    private Image tabImage = null;
	
	public NDKTargetTab() {
		try {
			deviceListener = new IDeviceListener() {
			    /* (non-Javadoc)
			     * @see com.qualcomm.ide.core.device.IDeviceListener#handleEvent(com.qualcomm.ide.core.device.Device, int)
			     */
			    public void handleEvent(Device device, int eventType) {
			        // asyncExec runs the refresh later on the UI thread, where SWT widgets must be
			        // accessed; the null and disposed check inside covers events that arrive
			        // before createControl or after the tab is gone.
			        Display.getDefault().asyncExec(new Runnable() {
			            public void run() {
			                // The tab may not have its controls yet, or may have been disposed.
			                if (cmbTarget == null || cmbTarget.isDisposed())
			                    return;
			                // Rebuilding the items reapplies the saved device selection, and the
			                // dialog update then re-validates against the new list.
			                populateTargetCombo();
			                updateLaunchConfigurationDialog();
			            }
			       });
			    }
			
			    /* (non-Javadoc)
			     * @see com.qualcomm.ide.core.device.IDeviceListener#getType()
			     */
			    public int getType() {
			        return 7;
			    }
			};
			// If registering fails, the tab still works, but the device list is only filled when
			// the controls are created.
			DeviceDatabase.getDefault().addListener(deviceListener);
		} catch (final CoreException e) {
			NDK.log(e);
			// The error is shown asynchronously because the tab has no controls of its own while
			// it is being constructed.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					ErrorDialog.openError(getShell(), UIMessages.NDKTargetTab_ERROR_ADDING_LISTENER, 
							e.getMessage(), new Status(IStatus.WARNING, NDK.PLUGIN_ID, e.getMessage(), e));
				}
			});
		}
	}
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
    	// targetComposite is the top level composite

        Composite targetComposite = new Composite(parent, SWT.FILL);
        // Single column: the options group sits above the simulator group.
        targetComposite.setLayout(new GridLayout(1, false));
   
        Group  launchGroup = new Group(targetComposite, SWT.SHADOW_ETCHED_IN);
        launchGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        launchGroup.setText(UIMessages.NDKTargetTab_OPTIONS);
        launchGroup.setLayout(new GridLayout (1, false));

    	Composite maincomposite = new Composite(launchGroup, SWT.NONE);
        // Two columns, so each label sits to the left of its control.
        GridLayout mainLayout = new GridLayout(2, false);
        mainLayout.marginWidth = 0;
        maincomposite.setLayout(mainLayout); 
        maincomposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        
        Label lblTargetOptions = new Label(maincomposite, SWT.NONE);
        lblTargetOptions.setText(UIMessages.NDKTargetTab_DEVICE);

        cmbTarget = new Combo(maincomposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        cmbTarget.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, true, false, 1, 1));
        // Filled before the modify listener is attached, so the initial selection does not trigger
        // enableSimulatorFields before the simulator widgets exist.
        populateTargetCombo();
        
        cmbTarget.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            	// update simulator. Both target and simulator parameters may fail validation.
            	enableSimulatorFields(isSimulatorSelected());
				// Selecting a different target can change which fields are required, so the dialog
				// must re-validate.
				updateLaunchConfigurationDialog();

            }
        }); 

        Label sharedObjectsLocationLabel = new Label(maincomposite, SWT.NONE);
        sharedObjectsLocationLabel.setText(UIMessages.NDKTargetTab_SHARED_OBJECTS_LOCATION);

        sharedObjectsLocation = new Text(maincomposite, SWT.SINGLE | SWT.BORDER);
        sharedObjectsLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        sharedObjectsLocation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				 
				// Re-validation is needed because an empty location is an error when shared
				// objects are listed and a device is the target.
				updateLaunchConfigurationDialog();
			}
        });

        Composite compositeSharedObjects = new Composite(launchGroup, SWT.NONE);
        GridLayout gl_compBottom = new GridLayout(2, false);
        gl_compBottom.marginWidth = 0;
        compositeSharedObjects.setLayout(gl_compBottom);
        compositeSharedObjects.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        
        Label sharedObjectsLabel = new Label(compositeSharedObjects, SWT.NONE);
		sharedObjectsLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        sharedObjectsLabel.setText(UIMessages.NDKTargetTab_SELECT_SHARED_OBJECTS);
        
        // Empty filler for the second column, so the list starts on a new row below the label.
        new Label(compositeSharedObjects, SWT.NONE);
        
        tableSharedObjects = new ListViewer(compositeSharedObjects, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tableSharedObjects.setContentProvider(new ArrayContentProvider());
		tableSharedObjects.setLabelProvider(new LabelProvider());
	
		List sharedObjectsList = tableSharedObjects.getList();
		// The list spans four rows in the first column, so the three buttons stack beside it in
		// the second column.
		GridData gd_loc = new GridData( SWT.FILL, SWT.FILL, true, true, 1, 4 );
		gd_loc.heightHint = 86;
		sharedObjectsList.setLayoutData(gd_loc);
			
		// Registers the top composite as this tab's control; the launch dialog shows and disposes
		// it.
		setControl(targetComposite);
		
		//Remove from Table, when pressing Delete.
    	tableSharedObjects.getList().addKeyListener(new KeyListener() {
            
			public void keyReleased(KeyEvent e) {
				// Only the Delete key removes entries; other keys leave the list unchanged.
				if(e.keyCode==SWT.DEL){
					removeSelectedSharedObjects();
                    updateLaunchConfigurationDialog();
				}
			}
			public void keyPressed(KeyEvent e) {
			}
        });
    	
    	//Create buttons on the right
		btnFileSystem = new Button(compositeSharedObjects, SWT.PUSH);
		btnFileSystem.setText(UIMessages.NDKTargetTab_FILE_SYSTEM);
		btnFileSystem.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		
		btnFileSystem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				
				FileDialog fileDialog = new FileDialog(getShell(), SWT.MULTI);
			    // open returns null when the dialog is cancelled, and in that case nothing is
			    // added.
			    String flashFile = fileDialog.open();
			    if (flashFile != null) {
			    	ArrayList <String> selectedFiles = new ArrayList<String>();
			        String[] files = fileDialog.getFileNames();
					for (int fileno = 0 ; fileno < files.length; fileno++) {
						// getFileNames returns bare names, so each one is joined to the dialog's
						// filter path and made absolute.
						String addFile = new File((fileDialog.getFilterPath() + "/" +files[fileno])).getAbsolutePath();
						// Backslashes become forward slashes, e.g. C:\libs\a.so is stored as
						// C:/libs/a.so.
						addFile = (addFile.replace("\\", "/"));
						selectedFiles.add(addFile);
					}
					// Appends to the existing list: new paths come first and the current items
					// follow them.
					setInputToSharedObjectsTable(selectedFiles, false);	   
			    }
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});	
			
		btnWorkspace = new Button(compositeSharedObjects, SWT.PUSH);
		btnWorkspace.setText(UIMessages.NDKTargetTab_WORKSPACE);
		btnWorkspace.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));

		btnWorkspace.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				
				ResourceSelectionDialog dialog = new ResourceSelectionDialog(getShell(), 
						ResourcesPlugin.getWorkspace().getRoot(),
						UIMessages.NDKTargetTab_SELECT_WORKSPACE);
				dialog.setTitle(UIMessages.NDKTargetTab_SELECT_WORKSPACE_FILE);
				
				int result = dialog.open();
				// Only the OK button adds files; cancelling leaves the list as it was.
				if (result == IDialogConstants.OK_ID) {
					ArrayList <String> selectedFiles = new ArrayList<String>();
					Object[] files = dialog.getResult();
					for (Object file : files) {
						// Only workspace resources are taken; any other kind of result is skipped.
						if (file instanceof IResource) {
							// The file system location in portable form, which already uses
							// forward slashes.
							String filename = ((IResource) file).getLocation().toPortableString();
							selectedFiles.add(filename);
						}
					}
					setInputToSharedObjectsTable(selectedFiles, false);	   
					}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});		
			
		btnRemove = new Button(compositeSharedObjects, SWT.PUSH);
		btnRemove.setText(UIMessages.NDKTargetTab_REMOVE);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		
		btnRemove.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				removeSelectedSharedObjects();
                updateLaunchConfigurationDialog();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		// Simulator specific group
        Group simulatorlaunchGroup = new Group(targetComposite, SWT.SHADOW_ETCHED_IN);
        simulatorlaunchGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        simulatorlaunchGroup.setText(UIMessages.NDKTargetTab_SIMULATOR);
        simulatorlaunchGroup.setLayout(new GridLayout (1, false));

		Composite simulatorComposite = new Composite(simulatorlaunchGroup, SWT.NONE);
        GridData gd_simulatorComposite = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		simulatorComposite.setLayoutData(gd_simulatorComposite);
		// Three columns: label, field and Browse button.
		simulatorComposite.setLayout(new GridLayout(3, false));

		Label dllConfigurationLabel = new Label(simulatorComposite, SWT.NONE);
		dllConfigurationLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		dllConfigurationLabel.setText(UIMessages.NDKTargetTab_DLL_CONFIGURATION);
		
		cmbViewerDllConfiguration = new ComboViewer(simulatorComposite,SWT.DROP_DOWN | SWT.READ_ONLY);
		final Combo cmbDllConfiguration = cmbViewerDllConfiguration.getCombo();
		// Spans two columns so the DLL combo row lines up with the field and button of the row
		// below.
		cmbDllConfiguration.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false, 2, 1));
		cmbDllConfiguration.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		Label adspProcLocationLabel = new Label(simulatorComposite, SWT.NONE);
		adspProcLocationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		adspProcLocationLabel.setText(UIMessages.NDKTargetTab_DSP_IMAGE_CONFIGURATION);
		adspProcLocationLabel.setToolTipText(UIMessages.NDKTargetTab_NEEDED_TO_RUN_TEST_ON_SIMULATOR);
		
		txtAdspProclocation = new Text(simulatorComposite, SWT.BORDER);
		txtAdspProclocation.setText("");
		GridData gd_txtAdspProclocation = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		txtAdspProclocation.setLayoutData(gd_txtAdspProclocation);
		txtAdspProclocation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Editing the DSP location also recomputes the simulator push location through
				// enableSimulatorFields.
				updateLaunchConfigurationDialog();
				enableSimulatorFields(isSimulatorSelected());
			}
        });
		
		Button btnBrowse = new Button(simulatorComposite, SWT.NONE);
		btnBrowse.setText(UIMessages.NDKTargetTab_BROWSE);
		btnBrowse.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnBrowse.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dd = new DirectoryDialog(getShell());
				String text = txtAdspProclocation.getText().trim();
				// The dialog opens at the directory already typed, if any.
				dd.setFilterPath(text);
				String folder = dd.open(); 
				if (folder != null) {
					// Setting the text fires the field's modify listener, which refreshes the push
					// location and re-validates.
					setAdspProcLocation(folder);
				}
			}
		});

		Label simulatorArgumentsLabel = new Label(simulatorComposite, SWT.NONE);
		// Spans all three columns so the arguments box starts on its own row.
		simulatorArgumentsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.END, false, false, 3, 1));
		simulatorArgumentsLabel.setText(UIMessages.NDKTargetTab_SIMULATOR_ARGUMENTS );

		txtSimulatorArguments = new Text(simulatorComposite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		txtSimulatorArguments.setText("");
		// The arguments box spans the full width and grows with the dialog.
		GridData gd_sim = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_sim.heightHint=50;
		gd_sim.widthHint=100;
		txtSimulatorArguments.setLayoutData(gd_sim);
		txtSimulatorArguments.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
				enableSimulatorFields(isSimulatorSelected());
			}
            
		
        });
		// Sets the initial enabled state to match the target chosen by populateTargetCombo.
		enableSimulatorFields(isSimulatorSelected());
    }
    
    public boolean isSimulatorSelected() {
		// Case-insensitive, so it matches the "Simulator" entry added in populateTargetCombo.
		return cmbTarget.getText().equalsIgnoreCase("simulator");
	}
	/**
	 * Method to enable/disable the simulator Fields.
	 * Also updates the shared objects location field.
	 */
	public void enableSimulatorFields(boolean enabled) {
		// Simulator-only fields are disabled, not hidden, while a device is selected.
		cmbViewerDllConfiguration.getCombo().setEnabled(enabled);
		txtAdspProclocation.setEnabled(enabled);
		txtSimulatorArguments.setEnabled(enabled);
		if (enabled) {
			// The location is derived only when the DSP text is non-empty and names an existing
			// path; otherwise the push location is cleared.
			if (txtAdspProclocation != null && txtAdspProclocation.getText().trim().length() > 0 
					&& new File(txtAdspProclocation.getText().trim()).exists()) {
				// Example: a DSP location of C:\dsp becomes C:/dsp followed by
				// SHARED_OBJECTS_ON_SIMULATOR_LOCATION_DEFAULT_VALUE.
				sharedObjectsLocation.setText(txtAdspProclocation.getText().replace("\\", "/")
						+LaunchConfigurationAttributesName.SHARED_OBJECTS_ON_SIMULATOR_LOCATION_DEFAULT_VALUE);
			} else { 
				// Setting the text fires the location field's modify listener, so the dialog
				// re-validates.
				sharedObjectsLocation.setText("");
			}
		} else  { 
			// When switching back to a device, the location saved in the configuration is restored
			// only if that device is the one the configuration was saved with.
			if (sharedObjectsLocationFromConfiguration != null) {
				if (cmbTarget != null && cmbTarget.getText().equals(configurationTargetName)) {
					sharedObjectsLocation.setText(sharedObjectsLocationFromConfiguration);
				} else {
					// Another device was selected, so the default push location is used instead of
					// the saved one.
					sharedObjectsLocation.setText(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION_DEFAULT_VALUE);
				}
			} else {
				// No location was read from a configuration yet, so the default applies.
				sharedObjectsLocation.setText(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION_DEFAULT_VALUE);
			}
		}
	}
	/**
	 * Sets Adsp Proc location. 
	 * @param adspProcLocation
	 * adsp Proc directory location
	 */
	public void setAdspProcLocation(String adspProcLocation) {
		// Null until createControl has run; before that the value is not stored anywhere.
		if (txtAdspProclocation != null) {
			txtAdspProclocation.setText(adspProcLocation);
		}
	}
	
	/**
	 * Sets simulator arguments.
	 * @param simulatorArguments
	 */
	public void setSimulatorArguments(String simulatorArguments) {
		// Same guard as setAdspProcLocation; the call does nothing before the controls exist.
		if (txtSimulatorArguments != null) {
			txtSimulatorArguments.setText(simulatorArguments);
		}
	}
	
	/**
	 * Remove/Delete selected shared objects.
	 */
	protected void removeSelectedSharedObjects() {
        List list = tableSharedObjects.getList();
        ArrayList<String> input = new ArrayList<String>();
        int[] removeindices = list.getSelectionIndices();
        // Keeps every item whose index is not among the selected indices; binarySearch returns a
        // negative value for those.
        for (int i = 0; i < list.getItemCount(); i++) {
              if (Arrays.binarySearch(removeindices, i) < 0) {
                    input.add(list.getItem(i));
              }
        }
        // Replaces the whole input with the kept items rather than merging them with the current
        // list.
        setInputToSharedObjectsTable(input, true);

        // Now remove the selected items.
        int[] itemsSelected =  tableSharedObjects.getList().getSelectionIndices();
        Arrays.sort(itemsSelected);
        // Removes from the highest index down, so each removal does not shift the indices still to
        // be removed.
        for (int iTableItemIndex = itemsSelected.length - 1; iTableItemIndex >= 0; iTableItemIndex--) {
        	tableSharedObjects.remove(itemsSelected[iTableItemIndex]);
        }

	}
	
	/**
	 * When replace is false, the current items are appended to fileNames, so the caller's list is
	 * changed and the new names end up first.
	 */
	private int setInputToSharedObjectsTable(ArrayList<String> fileNames, boolean replace) {
		if (!replace) {
			List list = tableSharedObjects.getList();
			String[] curInput = list.getItems();
			for (String input : curInput) {
				fileNames.add(input);
			}
		}
		// The viewer's input becomes an array copy of the list; the content provider shows one row
		// per string.
		tableSharedObjects.setInput(
				fileNames.toArray(new String[fileNames.size()]));
		updateLaunchConfigurationDialog();
		// Returns the number of items now shown.
		return fileNames.size();
	}
	/**
	 * Populates the target combo box with the list of available devices
	 */
	private void populateTargetCombo() {
	    // Connected devices, keyed by device name and mapped to device ID.
	    HashMap<String, String> targets = getAllConnectedDevices();
	    // The simulator is always offered; its data value is also "Simulator", which performApply
	    // saves as the device ID.
	    targets.put("Simulator", "Simulator"); 
	    // Items follow HashMap iteration order, so they are not sorted alphabetically or by when
	    // the device connected.
	    cmbTarget.setItems(targets.keySet().toArray(new String[targets.size()]));
	    for (String key : targets.keySet()) {
	    	// Each device ID is attached to the combo under its name, so performApply can look up
	    	// the ID of the chosen text.
	    	cmbTarget.setData(key, targets.get(key));
	    }
	    
	    try {
            String select = "";
		    // The saved device is preferred only when a real device is listed alongside Simulator;
		    // with Simulator alone, Simulator is chosen.
		    if (configurationTargetName != null && configurationTargetName.trim().length()>=0 && cmbTarget.getItemCount() > 1) {
		    	select = configurationTargetName;
		    } else {
		    	select = "Simulator";
		    }
		    // Example: devices {A, B} and saved name "B" select B; if the saved name is no longer
		    // listed, nothing matches and no item is selected by this loop.
		    for (int i = 0; i < cmbTarget.getItemCount(); i++) {
		    	if (cmbTarget.getItem(i).equals(select)) {
		    		cmbTarget.select(i);
		    		break;
		    	}
		    }
		} catch (Exception e) {
			// the selection is left unchanged
		}
	} 
	/**
	 * Returns a map of connected devices.
	 * @return HashMap of Devicenames and deviceIds. 
	 */
	private HashMap<String,String> getAllConnectedDevices() {
	    HashMap<String, String> targets = new HashMap<String, String>();
	    Device[] devices;
	    try {
	    	// Only devices the database reports as valid are listed.
	    	devices = DeviceDatabase.getDefault().getValidDevices();
	    	for (int deviceIndex = 0; deviceIndex < devices.length; deviceIndex++) {
	    		// The database's own "simulator" device is skipped because a fixed "Simulator"
	    		// entry is added by the caller.
	    		if (!devices[deviceIndex].getName().equals("simulator")) {
		    		targets.put(devices[deviceIndex].getName(),
		    				devices[deviceIndex].getId());
	    		}
	    	}
	    } catch (CoreException e) {
	    	// On failure an empty map is returned, so the combo still shows Simulator.
	    	NDK.log(e);
	    	
	    }
	    // Devices with the same name overwrite each other, so each name appears once.
	    return targets;
		
	}

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        // Marks the configuration so initializeFrom writes these defaults only once.
        configuration.setAttribute(DEFAULTS_SET, true);
        configuration.setAttribute(
        		LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, 
        		LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION_DEFAULT_VALUE);
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @SuppressWarnings("unchecked")
	public void initializeFrom(ILaunchConfiguration configuration) {
        try {
            // A configuration not yet marked gets the defaults written and saved before its
            // attributes are read.
            if (!configuration.hasAttribute(DEFAULTS_SET)) {
                ILaunchConfigurationWorkingCopy wc = configuration.getWorkingCopy();
                setDefaults(wc);
                wc.doSave();
            }

            String location = configuration.getAttribute(
            		LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, 
            		LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION_DEFAULT_VALUE);
            if (location != null) {
            	sharedObjectsLocation.setText(location);
            	// Kept so enableSimulatorFields can restore this location when the saved device is
            	// selected again.
            	sharedObjectsLocationFromConfiguration = location;
            }
            
            // Cleared first, so a configuration without SHARED_OBJECTS shows an empty list rather
            // than the one loaded before.
            tableSharedObjects.getList().removeAll();
            if(configuration.hasAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS)){
            	java.util.List<String> empty = null;
				Object arguments = configuration.getAttribute(
						LaunchConfigurationAttributesName.SHARED_OBJECTS, empty);
            	if (arguments != null && arguments instanceof java.util.List) {
                	// Replaces rather than merges, since the list was just cleared.
                	setInputToSharedObjectsTable(new ArrayList<String>((java.util.List<String>)arguments), true);
                }
            }
            
            if(configuration.hasAttribute(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION)){
				String adspProcLocation = configuration.getAttribute(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, "");
				// Fires the DSP field's modify listener, which may recompute the push location if
				// the simulator is selected.
				setAdspProcLocation(adspProcLocation);
            }
            
			if (configuration.hasAttribute(LaunchConfigurationAttributesName.SIMULATOR_ARGUMENTS)) {
				String simulatorArguments = configuration
						.getAttribute(LaunchConfigurationAttributesName.SIMULATOR_ARGUMENTS, "");
				setSimulatorArguments(simulatorArguments);
			}
			
			// Read before the combo is cleared: its modify listener may apply the cleared text.
			String dllConfigToRun = configuration.getAttribute(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, "");
			cmbViewerDllConfiguration.getCombo().removeAll();
			String projName = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
			// Configurations without a project leave the DLL combo empty.
			if (!(projName == null || projName == "" || projName.equals(""))) {
				// Empty when the project has no managed build information.
				String[] projectConfigurationNames = getAllDllConfigurationName(projName);
				cmbViewerDllConfiguration.getCombo().setItems(projectConfigurationNames); 
				// Nothing is selected when the project has no "dll" configurations, which makes
				// isValid fail while the simulator is selected.
				if (cmbViewerDllConfiguration.getCombo().getItemCount() > 0) {
					// The saved DLL_CONFIG_TO_RUN is preselected, else the first matching
					// configuration.
					cmbViewerDllConfiguration.getCombo().select(Math.max(0, cmbViewerDllConfiguration.getCombo()
							.indexOf(dllConfigToRun)));
				}
			}

			if (configuration.hasAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_NAME)) {
				// Stored before selecting so that later device refreshes reselect the same device.
				configurationTargetName = configuration.getAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_NAME, "Simulator");
				if (cmbTarget != null) {
					// If the saved device is not listed, the current selection stays.
					for (int i = 0; i < cmbTarget.getItemCount(); i++) {
						if (cmbTarget.getItem(i).equals(configurationTargetName)) {
							cmbTarget.select(i);
							break;
						}
					}
				}
			} 
        } catch (org.eclipse.core.runtime.CoreException e) {
            // log an error since opening a launch configuration
            // dialog has failed
           NDK.log(e);
        } 
    }
	
	private String[] getAllDllConfigurationName(String projectName) {
		// getProject returns a handle even for a project that does not exist, hence the null build
		// info check below.
		IProject projHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(projHandle);
		// A deleted project, or one without managed build, has no build information.
		if (buildInfo == null)
			return new String[0];
		IConfiguration[] projectConfigs = buildInfo.getManagedProject()
												.getConfigurations();
		ArrayList <String> configurationNames = new ArrayList<String>();
		for (int i = 0; i < projectConfigs.length; i++) {
			IConfiguration config = projectConfigs[i];
			// Example: configurations Debug with extension "dll" and Release with "exe" yield
			// ["Debug"].
			if (config.getArtifactExtension().equals("dll")) 
				configurationNames.add(config.getName());
		}
		return configurationNames.toArray(new String[configurationNames.size()]);
	}
    
	@Override
	protected void updateLaunchConfigurationDialog() {
		// Overridden only to call the superclass method; the anonymous listeners in this class
		// call it.
		super.updateLaunchConfigurationDialog();
	}
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// The visible combo text is saved as the device name, and the same text is the key for the
		// device ID.
		String val = cmbTarget.getText();
		configuration.setAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_NAME, val);
		// The data stored under this name in populateTargetCombo; null if the text is not a listed
		// name.
		String id = (String)cmbTarget.getData(val);
		configuration.setAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_ID, id);

		// Case-insensitive, the same test isSimulatorSelected uses.
		if(val.equalsIgnoreCase("Simulator"))
			configuration.setAttribute(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR, true);
		else
			configuration.setAttribute(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR, false);
		
		// Saved in the list's display order.
		ArrayList<String> sharedObjects = new ArrayList<String>();
		for (String item : tableSharedObjects.getList().getItems()){
			sharedObjects.add(item);
		}
		configuration.setAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS,sharedObjects);

		String location = sharedObjectsLocation.getText().trim();
		// Trimmed before saving, unlike the DSP location below.
		configuration.setAttribute(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, location);
		
		configuration.setAttribute(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION,txtAdspProclocation.getText());
		
		configuration.setAttribute(LaunchConfigurationAttributesName.SIMULATOR_ARGUMENTS,
		   txtSimulatorArguments.getText().trim().replaceAll("\\s+", " "));
		
		// The combo text, which is empty when no DLL configuration is selected.
		configuration.setAttribute(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN,cmbViewerDllConfiguration.getCombo().getText());

	}
   
	public boolean isValid(ILaunchConfiguration launchConfig) {
		//Device selected is not a simulator
        if(!isSimulatorSelected()){
			String text = cmbTarget.getText();
			// A device target needs a non-empty selection.
			if (text == null || text == "" || text.equals("")) {
				setErrorMessage(UIMessages.NDKTargetTab_PLEASE_SELECT_A_DEVICE);
				return false;
			}
			
			//If location field is empty and table has objects, then error. 
			String sharedObjectLocation = sharedObjectsLocation.getText().trim();
			// The push location is required only when at least one shared object is listed; an
			// empty list passes with no location.
			if ((sharedObjectLocation == null ||
					sharedObjectLocation.equals("") || sharedObjectLocation == "") &&
					tableSharedObjects.getList().getItems().length>0 ) {
				setErrorMessage(UIMessages.NDKTargetTab_PROVIDE_LOCATION_TO_PUSH_SHARED_OBJECTS);
				return false;
			}		
		}
		if(isSimulatorSelected()){
			if (cmbTarget.getText().equalsIgnoreCase("simulator")) {
				// The simulator needs a non-blank DSP location.
				if (txtAdspProclocation == null || txtAdspProclocation.getText().trim().equals("")) {
					setErrorMessage(UIMessages.NDKTargetTab_PROVIDE_DSP_LOCATION);
					return false;
				}
			}
			Combo cmbDllConfiguration = cmbViewerDllConfiguration.getCombo();
			String selectedDllConfig = cmbDllConfiguration.getText().trim();
			// Fails when the project offers no "dll" configuration or none is selected.
			if (cmbDllConfiguration.getItemCount() <= 0  || selectedDllConfig == null ||
					selectedDllConfig.equals("") || selectedDllConfig == "") {
				setErrorMessage(UIMessages.NDKTargetTab_SELECT_DLL_CONFIGURATION);
				return false;
			}
		}
        // Clears any earlier error once every check has passed.
        setErrorMessage(null);
        return true;
	}
    
    
	public String getName() {
		// Label shown on the tab in the launch configuration dialog.
		return "Target";
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		// Loaded once per tab and disposed with it.
		if (tabImage == null)
			tabImage = getImage("icons/ndk_launch.png");
		// The same image instance is returned on every later call.
		return tabImage;
	}

	/**
	 * Returns an image loaded from the given class loader resource path
	 *
	 * @param pic the resource path
	 * @return the image
	 */
	private Image getImage(String pic) {
		// Loads the resource through this class's class loader, so the path is relative to the
		// bundle's class path root.
		InputStream imageStream = this.getClass().getClassLoader().getResourceAsStream(pic);
		Image image=new Image(null, imageStream) ;
		try {
			// The stream is closed once the image has read it; a close failure is only logged.
			imageStream.close();
		} catch (IOException e) {
			NDK.log(e);
		}
		return image;
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#dispose()
     */
    @Override
    public void dispose() {
		try {
			// Stops device events from refreshing this tab after its controls are gone.
			DeviceDatabase.getDefault().removeListener(deviceListener);
		} catch (CoreException e) {
			NDK.log(new Exception("Removing device database listener failed\n" + e.getMessage())); 
		}
		// Null if getImage was never called.
		if (tabImage != null)
			tabImage.dispose();
		// Superclass disposal runs last, after this tab's own resources are released.
		super.dispose();
	}
}
