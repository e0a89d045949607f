package com.qualcomm.android.ndk.core.ui;

import com.qualcomm.android.ndk.core.NDK;
import com.qualcomm.ide.core.device.Device;
import com.qualcomm.ide.core.device.DeviceDatabase;
import com.qualcomm.ide.core.exceptions.CoreException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.ui.CElementLabelProvider;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ResourceSelectionDialog;
import org.eclipse.ui.dialogs.TwoPaneElementSelector;

/**
 * Wizard main page class to display fields for the Elf file, dynamically linked shared
 * libraries, adspProc folder, select a device/simulator and process (if applicable) on which the
 * application needs to be launched.
 */

public class RunConfigurationWizardPage extends WizardPage {
    private Text txtElfLocation;
    private Button btnSearchProject;
    private Button btnFileSystem;
    private Text txtAdspProcLocation;
    private Button btnBrowse;
    private ListViewer sharedObjectListViewer;
    private Button btnFileSystemSharedLibraries;
    private Button btnWorkspace;
    private Button btnRemoveSharedLibraries;
    private ComboViewer cmbViewerTarget;
    private ComboViewer cmbViewerSubsystem;
    private ComboViewer cmbViewerProcess;
    private Composite container;
    private int mode;
    private List<IBinary> binariesFound;

    /**
     * Finish stays disabled until createControl has built the fields and checked them;
     * pageHasErrors cannot run earlier because it reads those fields.
     */
    protected RunConfigurationWizardPage(String pageName, String title, ImageDescriptor titleImage,
            int mode) {
        super(pageName, title, titleImage);
        setPageComplete(false);
        this.mode = mode;
    }

    /**
     * Creates the controls of the page. The executable fields are always displayed; the other
     * parts are displayed depending on the mode, which can have one or more of the values:
     * RunConfigurationDialogModes.ADSP_PROC_FIELD,
     * RunConfigurationDialogModes.SHARED_LIBRARY_FIELD, RunConfigurationDialogModes.TARGET_FIELD,
     * RunConfigurationDialogModes.TARGET_PROCESS_FIELD.<br>
     * If the mode contains ADSP_PROC_FIELD the field to enter/browse the location of the adspProc
     * folder is displayed.<br>
     * If the mode contains SHARED_LIBRARY_FIELD the list of dynamically linked shared libraries is
     * displayed.<br>
     * If the mode contains TARGET_FIELD the device name field is displayed.<br>
     * If the mode contains TARGET_PROCESS_FIELD the Subsystem and process name fields are
     * displayed.
     * 
     * @param parent the parent composite
     */
    public void createControl(Composite parent) {
        // Each flag in mode is a bit tested with a bitwise AND, so any mix of the optional
        // sections can appear together while the executable row always appears.
        container = new Composite(parent, SWT.NONE);
        GridLayout gl_container = new GridLayout();
        container.setLayout(gl_container);
        // create the four column grid layout
        gl_container.numColumns = 4;

        // create options group and add the Elf executable fields.
        Group optionsGroup = new Group(container, SWT.SHADOW_ETCHED_IN);
        optionsGroup.setLayout(new GridLayout(4, false));
        optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 4, 1));
        optionsGroup.setText(UIMessages.NDKTargetTab_OPTIONS);
        optionsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        createElfSearchFields(optionsGroup);

        // If the mode contains a value of ADSP_PROC_FIELD then the field to
        // enter the location of the adspProc folder will be displayed, else
        // no action will be taken.
        if ((mode & RunConfigurationDialogModes.ADSP_PROC_FIELD) > 0) {
            createAdspProcFields(optionsGroup);
        }

        // If the mode contains a value of SHARED_LIBRARY_FIELD then the field to
        // enter a list of dynamically linked shared libraries will be displayed,
        // else no action will be taken.
        if ((mode & RunConfigurationDialogModes.SHARED_LIBRARY_FIELD) > 0) {
            createSharedLibrariesFields(optionsGroup);
        }

        // If the mode contains a value of TARGET_FIELD or TARGET_PROCESS_FIELD
        // then a new group box will be displayed followed by either
        // or both a device/simulator target field and a process field.
        // Otherwise no action will be taken.
        if (((mode & RunConfigurationDialogModes.TARGET_FIELD) > 0)
                || ((mode & RunConfigurationDialogModes.TARGET_PROCESS_FIELD) > 0)) {
            Group targetGroup = new Group(container, SWT.SHADOW_ETCHED_IN);
            targetGroup.setLayout(new GridLayout(4, false));
            targetGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 6, 1));
            targetGroup.setText(UIMessages.RunConfigurationWizardPage_TARGET);
            if ((mode & RunConfigurationDialogModes.TARGET_FIELD) > 0) {
                createTargetTab(targetGroup);
            }
            if ((mode & RunConfigurationDialogModes.TARGET_PROCESS_FIELD) > 0) {
                createProcessListTabs(targetGroup);
            }
        }
        // The page is validated only after every field for this mode exists, since pageHasErrors
        // reads the adspProc field whenever ADSP_PROC_FIELD is set.
        setControl(container);
        setPageComplete(!pageHasErrors());
    }

    /**
     * Displays label for showing the executable text field to enter or browse the path of the
     * executable.
     * 
     * @param container <code>Composite</code>, the parent container
     */
    private void createElfSearchFields(Composite container) {
        // Creating first row of wizard page
        // Row1Col1: definition for executable label
        Label txtElfLabel = new Label(container, SWT.NONE);
        txtElfLabel.setText(UIMessages.RunConfigurationWizardPage_EXECUTABLE);
        txtElfLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        // Row1Col2: definition for executable field
        txtElfLocation = new Text(container, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL);
        txtElfLocation.setToolTipText(UIMessages.RunConfigurationWizardPage_PROVIDE_ABSOLUTE_PATH_OF_ELF_FILE);
        // Every edit re-checks the page, so Finish follows the field contents as the user types
        // and whenever a setter changes the text.
        txtElfLocation.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete(!pageHasErrors());
                if (!txtElfLocation.getText().trim().isEmpty()) {
                    txtElfLocation.setToolTipText(txtElfLocation.getText().trim());
                } else {
                    txtElfLocation
                            .setToolTipText(UIMessages.RunConfigurationWizardPage_PROVIDE_ABSOLUTE_PATH_OF_ELF_FILE);
                }
            }
        });
        txtElfLocation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        // Row1Col3: definition for search project button
        btnSearchProject = new Button(container, SWT.NONE);
        btnSearchProject.setText(UIMessages.RunConfigurationWizardPage_SEARCH_PROJECT);
        btnSearchProject.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false, 1, 1));
        btnSearchProject.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // Only the binaries handed in through setBinariesFound are offered, so that call
                // must happen before the user can press this button.
                IBinary elfSelected =
                        displayTwoPaneDialog(binariesFound.toArray(new IBinary[binariesFound.size()]));
                if (elfSelected != null) {
                    // toPortableString gives forward slashes, the same separator form the file
                    // system button produces.
                    RunConfigurationWizardPage.this.setElfFileName(new Path(elfSelected
                            .getLocationURI().getPath()).toPortableString());
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetDefaultSelected(e);
            }
        });

        // Row1Col4: definition for file system button
        btnFileSystem = new Button(container, SWT.NONE);
        btnFileSystem.setText("File System...");
        btnFileSystem.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false, 1, 1));
        btnFileSystem.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                String elfSelected = null;
                FileDialog fileDialog = new FileDialog(getShell(), SWT.SINGLE);
                String selectedFile = fileDialog.open();
                if (selectedFile != null) {
                    // Backslashes become forward slashes, so a path chosen here has the same form
                    // as one picked from the project search.
                    elfSelected = selectedFile.replace("\\", "/");
                }
                if (elfSelected != null) {
                    RunConfigurationWizardPage.this.setElfFileName(elfSelected);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetDefaultSelected(e);
            }
        });
    }

    /**
     * Displays a label and a text field to enter the location of the adspProc folder or browse for
     * the location of the folder.
     * 
     * @param container <code>Composite</code>, the parent container
     */
    private void createAdspProcFields(Composite container) {
        Label adspProcLabel = new Label(container, SWT.NONE);
        adspProcLabel.setText(UIMessages.RunConfigurationWizardPage_ADSP_PROC_FOLDER);
        adspProcLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

        txtAdspProcLocation = new Text(container, SWT.BORDER);
        txtAdspProcLocation.setText(""); //$NON-NLS-1$
        txtAdspProcLocation.setToolTipText(UIMessages.RunConfigurationWizardPage_PROVIDE_ABSOLUTE_PATHOF_ADSP_PROC);
        txtAdspProcLocation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        // This listener is attached after the initial setText, so it fires only on later edits.
        txtAdspProcLocation.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete(!pageHasErrors());
                if (txtAdspProcLocation.getText().trim() != null) {
                    txtAdspProcLocation.setToolTipText(txtAdspProcLocation.getText().trim());
                } else {
                    txtAdspProcLocation
                            .setToolTipText(UIMessages.RunConfigurationWizardPage_PROVIDE_ABSOLUTE_PATHOF_ADSP_PROC);
                }
            }
        });

        btnBrowse = new Button(container, SWT.NONE);
        btnBrowse.setText("Browse..."); //$NON-NLS-1$
        btnBrowse.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

        btnBrowse.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // The dialog opens at whatever the field holds now; a cancelled dialog returns
                // null and leaves the field unchanged.
                DirectoryDialog dd = new DirectoryDialog(getShell());
                String text = RunConfigurationWizardPage.this.txtAdspProcLocation.getText().trim();
                dd.setFilterPath(text);
                String folder = dd.open();
                if ((folder) != null) {
                    setAdspProcLocation(folder);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
    }

    /**
     * Displays a list of shared libraries containing dynamically linked shared libraries. This
     * contains the following fields: Label "Shared Libraries:" with a list box below it in a
     * vertical layout.
     * 
     * @param container <code>Composite</code>, the parent container
     */
    private void createSharedLibrariesFields(Composite container) {
        Label sharedLibLabel = new Label(container, SWT.NONE);
        sharedLibLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 4, 1));
        sharedLibLabel.setText(UIMessages.RunConfigurationWizardPage_SHRED_LIBRARIES);

        // create list box to display the shared libraries.
        sharedObjectListViewer = new ListViewer(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL
                | SWT.H_SCROLL);
        org.eclipse.swt.widgets.List list = sharedObjectListViewer.getList();
        sharedObjectListViewer.setContentProvider(new ArrayContentProvider());
        sharedObjectListViewer.setLabelProvider(new LabelProvider());
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

        sharedObjectListViewer.getList().setLayoutData(
                new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

        Composite container_new = new Composite(container, SWT.NULL);
        container_new.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
        GridLayout layout_new = new GridLayout();
        container_new.setLayout(layout_new);
        layout_new.numColumns = 4;

        // Row1Col1: definition for file system button
        btnFileSystemSharedLibraries = new Button(container_new, SWT.NONE);
        btnFileSystemSharedLibraries.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false,
                1, 1));
        btnFileSystemSharedLibraries.setText(UIMessages.RunConfigurationWizardPage_FILE_SYSTEM);
        btnFileSystemSharedLibraries.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // getFileNames returns bare names relative to getFilterPath, so each name is
                // joined to that folder. For example, folder C:\libs and name a.so give
                // C:/libs/a.so after the separator swap.
                ArrayList<String> selected = new ArrayList<String>();
                FileDialog fileDialog = new FileDialog(getShell(), SWT.MULTI);
                String file = fileDialog.open();
                if (file != null) {
                    String files[] = fileDialog.getFileNames();
                    for (int fileno = 0; fileno < files.length; fileno++) {
                        String addFile = new File(fileDialog.getFilterPath() + "/" + //$NON-NLS-1$
                                files[fileno]).getAbsolutePath();
                        addFile = addFile.replace("\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
                        selected.add(addFile);
                    }
                }
                // When the dialog is cancelled the list is empty, so the call below only
                // redisplays the current items.
                setSharedLibraries(selected, false);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetDefaultSelected(e);
            }
        });

        // Row1Col2: definition for workspace button.
        btnWorkspace = new Button(container_new, SWT.NONE);
        btnWorkspace.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false, 1, 1));
        btnWorkspace.setText(UIMessages.RunConfigurationWizardPage_WORKSPACE);

        btnWorkspace.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                ArrayList<String> selected = new ArrayList<String>();
                ResourceSelectionDialog dialog =
                        new ResourceSelectionDialog(getShell(), ResourcesPlugin.getWorkspace()
                                .getRoot(), "Select workspace:"); //$NON-NLS-1$
                dialog.setTitle(UIMessages.RunConfigurationWizardPage_SELECT_WORKSPACE_FILE);
                if (dialog.open() == ResourceSelectionDialog.OK) {
                    // Only IResource results are used; each one is stored as its file system
                    // location in portable form.
                    for (Object file : dialog.getResult()) {
                        if (file instanceof IResource) {
                            String filename =
                                    ((IResource) file).getLocation().toPortableString();
                            selected.add(filename);
                        }
                    }
                }
                // New picks are placed before the existing entries, and an entry already in the
                // list can be added a second time.
                setSharedLibraries(selected, false);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        // Row1Col3: definition for remove button.
        btnRemoveSharedLibraries = new Button(container_new, SWT.NONE);
        btnRemoveSharedLibraries.setText(UIMessages.RunConfigurationWizardPage_REMOVE);
        btnRemoveSharedLibraries
                .setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false, 1, 1));

        // button filler
        new Label(container_new, SWT.NONE);
        btnRemoveSharedLibraries.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // Every item whose index is not among the selected ones is kept, and the list is
                // replaced by them; with nothing selected the list stays the same.
                org.eclipse.swt.widgets.List list = sharedObjectListViewer.getList();
                ArrayList<String> input = new ArrayList<String>();
                int[] removeindices = list.getSelectionIndices();
                for (int i = 0; i < list.getItemCount(); i++) {
                    if (Arrays.binarySearch(removeindices, i) < 0) {
                        input.add(list.getItem(i));
                    }
                }
                setSharedLibraries(input, true);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetDefaultSelected(e);
            }
        });
    }

    /**
     * Creates the device selection label and combo box and populates the combo box.
     * 
     * @param container <code>Composite</code>, the parent container
     */
    private void createTargetTab(Composite container) {
        Label lblTargetOptions = new Label(container, SWT.NONE);
        lblTargetOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblTargetOptions.setText(UIMessages.RunConfigurationWizardPage_PLEASE_SELECT_A_DEVICE);

        cmbViewerTarget = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        Combo cmbTarget = cmbViewerTarget.getCombo();
        cmbTarget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, true, 1, 1));
        cmbTarget.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            }
        });
        // The combo is filled while the page is being built, so devices added to the database
        // later show up only on a new page.
        populateTargetCombo();
        Label temp = new Label(container, SWT.NONE);
        temp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
    }

    /**
     * Creates the Subsystem and Process labels and combo boxes.
     * 
     * @param container <code>Composite</code>, the parent container
     */
    private void createProcessListTabs(Composite container) {
        Label lblSubsystem = new Label(container, SWT.NONE);
        lblSubsystem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblSubsystem.setText(UIMessages.RunConfigurationWizardPage_SUBSYSTEM);

        cmbViewerSubsystem = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        Combo cmbSubsystem = cmbViewerSubsystem.getCombo();
        cmbSubsystem.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, true, 1, 1));
        cmbSubsystem.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            }
        });
        Label lblProcessName = new Label(container, SWT.NONE);
        lblProcessName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblProcessName.setText("Process"); //$NON-NLS-1$

        cmbViewerProcess = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        Combo cmbProcess = cmbViewerProcess.getCombo();
        cmbProcess.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, true, 1, 1));
        cmbProcess.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            }
        });
    }

    /**
     * This method is responsible for populating the fields of the target combo box. The fields are
     * populated from the valid devices of the device database plus the simulator.
     * 
     * @return the number of targets added to the combo box
     */
    private int populateTargetCombo() {
        // get all connected device list and
        // populate it in the target combo box
        HashMap<String, String> targets = getAllConnectedDevices();
        // Device names equal to "simulator" in any case are left out by getAllConnectedDevices, so
        // this entry is the only simulator and its ID is "Simulator".
        targets.put("Simulator", "Simulator"); //$NON-NLS-1$//$NON-NLS-2$
        // The items follow HashMap order, so the entry selected at index 0 is whichever key the
        // map yields first, not necessarily the simulator.
        cmbViewerTarget.getCombo().setItems(targets.keySet().toArray(new String[targets.size()]));
        for (String key : targets.keySet()) {
            // Each device ID is stored as widget data under the device name;
            // getSelectedDeviceNameID reads it back by the displayed name.
            cmbViewerTarget.getCombo().setData(key, targets.get(key));
        }
        try {
            cmbViewerTarget.getCombo().select(0);
        } catch (Exception e) {
            // ignored
        }
        return targets.size();
    }

    /**
     * Reads the valid devices from the device database, excluding the simulator, and returns them
     * in a map.
     * 
     * @return a HashMap mapping device names to device IDs
     */
    private HashMap<String, String> getAllConnectedDevices() {
        // Names are the map keys, so devices with the same name collapse into one entry that keeps
        // the ID of the last one added.
        HashMap<String,String> targets = new HashMap<String,String>();
        try {
            Device[] devices = DeviceDatabase.getDefault().getValidDevices();

            for (int deviceIndex = 0; deviceIndex < devices.length; deviceIndex++) {

                if (!devices[deviceIndex].getName().equalsIgnoreCase("simulator")) { //$NON-NLS-1$
                    targets.put(devices[deviceIndex].getName(), devices[deviceIndex].getId());
                }
            }
            return targets;
        } catch (CoreException e) {
            // On a database failure the error is logged and the devices gathered so far are
            // returned, so the combo still offers at least the simulator.
            NDK.log(e);
        }
        return targets;
    }

    /**
     * Determines if the page has errors, i.e. whether the required inputs are missing.
     * 
     * @return true if the page has errors, false if the page is complete
     */
    public boolean pageHasErrors() {
        // Only the executable and, in ADSP_PROC_FIELD mode, the adspProc folder are required;
        // shared libraries and the target are never checked here.
        boolean elfError = false;
        boolean adspProcError = false;
        // Text made only of whitespace counts as empty because of trim.
        String elfLocation = txtElfLocation.getText().trim();
        if (elfLocation == null || elfLocation.equals("") || elfLocation == "") { //$NON-NLS-1$//$NON-NLS-2$	
            elfError = true;
        }

        if ((mode & RunConfigurationDialogModes.ADSP_PROC_FIELD) > 0) {
            String adspProcLocation = txtAdspProcLocation.getText().trim();
            if (adspProcLocation == null
                    || ((adspProcLocation.equals("")) || adspProcLocation == "")) { //$NON-NLS-1$ //$NON-NLS-2$	
                adspProcError = true;
            }
        }

        return elfError | adspProcError;
    }

    /**
     * Sets the shared libraries displayed in the list viewer.
     * 
     * @param sharedLibraries the shared libraries to display
     * @param replace true to replace the current list, false to append the current list to the
     *            given libraries
     */
    public void setSharedLibraries(ArrayList<String> sharedLibraries, boolean replace) {
        // When appending, the current items are added after the given ones, so the list passed in
        // is changed and new entries come first.
        if (!replace) {
            org.eclipse.swt.widgets.List list = sharedObjectListViewer.getList();
            String curInput[] = list.getItems();
            for (String input : curInput) {
                sharedLibraries.add(input);
            }
        }
        // Requires SHARED_LIBRARY_FIELD mode and a prior createControl, since the list viewer
        // exists only then.
        sharedObjectListViewer.setInput(sharedLibraries.toArray(new String[sharedLibraries.size()]));
    }

    /**
     * Set the adspProc location entered.
     * 
     * @param adspProcLocation the adspProc location value to apply to the new location
     */
    public void setAdspProcLocation(String adspProcLocation) {
        // Requires ADSP_PROC_FIELD mode and a prior createControl; the value is trimmed before it
        // reaches the field, and setting it triggers validation.
        txtAdspProcLocation.setText(adspProcLocation.trim());
    }

    /**
     * Sets the location of the elf file in the executable text field.
     * 
     * @param elfName the name of the executable to be started
     */
    public void setElfFileName(String elfName) {
        // Requires createControl to have run; setting the text triggers the modify listener and so
        // updates Finish.
        txtElfLocation.setText(elfName.trim());
    }

    /**
     * Sets the Elf binaries found in the current project, offered to the user in the project
     * search dialog.
     * 
     * @param binariesFound the list of Elf binaries found in the current project.
     */
    public void setBinariesFound(List<IBinary> binariesFound) {
        this.binariesFound = binariesFound;
    }

    /**
     * Returns the next wizard page.
     * 
     * @return the next wizard page, or <code>null</code> if none
     */
    @Override
    public IWizardPage getNextPage() {
        return super.getNextPage();
    }

    /**
     * Returns the user entered or search dialog box related values based on the mode set for the
     * wizard. If the mode does not contain ADSP_PROC_FIELD then null will be returned.
     * 
     * @return String containing the value of the text box entered or selected in the search dialog
     *         box
     */
    public String getAdspProcLocation() {
        if ((mode & RunConfigurationDialogModes.ADSP_PROC_FIELD) > 0) {
            // The value is trimmed, so leading and trailing spaces typed by the user are never
            // returned.
            return txtAdspProcLocation.getText().trim();
        }
        return null;
    }

    /**
     * Returns the user entered or search dialog box related values based on the mode set for the
     * wizard.
     * 
     * @return String containing the value of the text box entered or selected in the search dialog
     *         box.
     */
    public String getElfLocation() {
        return txtElfLocation.getText().trim();
    }

    /**
     * Returns the user list of shared libraries based on the mode set for the wizard. If the mode
     * does not contain SHARED_LIBRARY_FIELD then null will be returned.
     * 
     * @return String array containing the array of shared libraries displayed in the list viewer
     *         box.
     */
    public String[] getSharedLibraries() {
        if ((mode & RunConfigurationDialogModes.SHARED_LIBRARY_FIELD) > 0) {
            // The returned array follows the display order of the list, with new entries first.
            return sharedObjectListViewer.getList().getItems();
        }
        return null;
    }

    /**
     * This returns the currently selected device name and ID selected in the target combo box.
     * Returns null if the mode for device target selection is not enabled.
     * 
     * @return a String array containing Target name and target ID
     */
    public String[] getSelectedDeviceNameID() {
        if ((mode & RunConfigurationDialogModes.TARGET_FIELD) > 0) {
            // The combo is read only, so its text is always one of the items filled in by
            // populateTargetCombo, and the ID is the data stored under that name.
            String deviceName = cmbViewerTarget.getCombo().getText();
            String deviceId = (String) cmbViewerTarget.getCombo().getData(deviceName);
            return new String[] {deviceName, deviceId};
        }
        return null;
    }

    /**
     * Displays a two pane selector dialog to let the user select a single binary.
     * 
     * @return the selected binary, or null if the dialog was cancelled
     */
    private IBinary displayTwoPaneDialog(IBinary[] list) {
        // The upper pane lists binaries by their last path segment only; binaries with the same
        // file name are told apart by the qualifier pane.
        ILabelProvider labelProvider = new CElementLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IBinary) {
                    return ((IBinary) element).getPath().lastSegment();
                }
                return super.getText(element);
            }

            @Override
            public Image getImage(Object element) {
                if (!(element instanceof ICElement)) {
                    return super.getImage(element);
                }
                ICElement celement = (ICElement) element;
                if (celement.getElementType() == ICElement.C_BINARY) {
                    // Only executable binaries get the run icon; other binaries, such as shared
                    // libraries, keep the default C element image.
                    if (((IBinary) celement).isExecutable()) {
                        return DebugUITools.getImage("IMG_ACT_RUN"); //$NON-NLS-1$
                    }
                }
                return super.getImage(element);
            }
        };
        ILabelProvider qualifierLabelProvider = new CElementLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IBinary) {
                    IBinary bin = (IBinary) element;
                    // For example, CPU arm, little endian and path /p/bin/app give "armle -
                    // /p/bin/app".
                    return bin.getCPU() + ((bin.isLittleEndian()) ? "le" : "be") + " - " + bin.getPath().toString(); //$NON-NLS-1$//$NON-NLS-2$
                }
                return super.getText(element);
            }
        };
        TwoPaneElementSelector twoPaneElementSelectorDialog =
                new TwoPaneElementSelector(NDK.getDefault().getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), labelProvider,
                        qualifierLabelProvider);
        twoPaneElementSelectorDialog.setElements(list);
        twoPaneElementSelectorDialog
                .setMessage(UIMessages.RunConfigurationWizardPage_CHOOSE_PROGRAM_TO_RUN);
        twoPaneElementSelectorDialog
                .setTitle(UIMessages.RunConfigurationWizardPage_PROGRAM_SELECTION);
        twoPaneElementSelectorDialog
                .setUpperListLabel(UIMessages.RunConfigurationWizardPage_BINARIES);
        twoPaneElementSelectorDialog
                .setLowerListLabel(UIMessages.RunConfigurationWizardPage_QUALIFIER);
        twoPaneElementSelectorDialog.setMultipleSelection(false);

        // Multiple selection is off, so the first result is the only one; a cancel returns null
        // and the caller leaves the executable field as it was.
        if (twoPaneElementSelectorDialog.open() == Window.OK) {
            return ((IBinary) twoPaneElementSelectorDialog.getFirstResult());
        }
        return null;
    }
}
