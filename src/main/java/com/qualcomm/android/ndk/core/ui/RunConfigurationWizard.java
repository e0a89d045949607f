package com.qualcomm.android.ndk.core.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard to steer the user through the options needed to run the selected
 * binary.
 *
 */

public class RunConfigurationWizard extends Wizard {

	/**
	 * First (and only) wizard page.
	 */
	protected RunConfigurationWizardPage page;

	private int mode;
	private String windowTitle;
	private String projectName;

	private String elfLocation;
	private String adspProcLocation;
	private String[] sharedLibraries;
	private String[] selectedDeviceNameID;
	
	//list of binaries found in project
	private List<IBinary> binariesFound;
	
	public RunConfigurationWizard(int usageMode, String windowTitle, String projectName) {
		super();
		setWindowTitle(windowTitle + "...");
		setNeedsProgressMonitor(true);
		this.windowTitle = windowTitle;
		this.projectName = projectName;
		this.mode = usageMode;
	}

	/*
	 * (non-Javadoc) Method declared on IWizard.
	 */
	@Override
	public void addPages() {
		page = new RunConfigurationWizardPage(UIMessages.RunConfigurationWizard_OPTIONS, "",null, this.mode); //$NON-NLS-1$
		page.setDescription(UIMessages.RunConfigurationWizard_PROVIDE_OPTIONS_FOR_CONFIGURATION_TO_LAUNCH);
		page.setTitle(windowTitle + " " + projectName);
		addPage(page);
	}

	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
	 * setup initial values for wizard page
	 */
	@Override
	public void createPageControls(Composite pageContainer) {
		// The page controls must exist before the values below are pushed into them, so this call
		// stays first; the setters only take effect if called before the wizard's controls are
		// built.
		super.createPageControls(pageContainer);
		
		//setup page properties
		page.setElfFileName(this.elfLocation);
		// Mode is a bit set: a value is passed only when its field bit is on and it is non-null.
		if (this.adspProcLocation != null && (((this.mode & RunConfigurationDialogModes.ADSP_PROC_FIELD) > 0)))
			page.setAdspProcLocation(this.adspProcLocation);
		// Copying into an ArrayList gives the page a resizable list, not a fixed-size view of the
		// array.
		if (this.sharedLibraries != null && (((this.mode & RunConfigurationDialogModes.SHARED_LIBRARY_FIELD) > 0)))
			page.setSharedLibraries(new ArrayList<String>(Arrays.asList(this.sharedLibraries)), true);
		
		page.setBinariesFound(this.binariesFound);

	}
	
	/*
	 * (non-Javadoc) Method declared on IWizard.
	 */
	public boolean performFinish() {

		//collect all data provided by the user and its discoveries
		this.elfLocation = page.getElfLocation();
		// Finish overwrites the preset values, so after a cancel the getters still return what was
		// set before opening.
		this.adspProcLocation = page.getAdspProcLocation();
		this.sharedLibraries = page.getSharedLibraries();

		selectedDeviceNameID = page.getSelectedDeviceNameID();
		return true;
	}
	

	public String getAdspProcLocation() {
		return this.adspProcLocation;
	}

	public String getElfLocation() {
		return this.elfLocation;
	}



	public String[] getSharedLibraries() {
		return sharedLibraries;
	}

	/**
	 * Null until the wizard is finished.
	 */
	public String[] getSelectedDeviceNameID() {
		return selectedDeviceNameID;
	}


	public void setElfLocation(String elfLocation) {
		this.elfLocation = elfLocation;
	}

	public void setBinariesFound(List<IBinary> binaries) {
		binariesFound = binaries;
		
	}

	public void setAdspProcLocation(String defAdsp) {
		adspProcLocation = defAdsp;
		
	}

	public void setSharedLibraries(String[] strings) {
		this.sharedLibraries = strings;
		
	}

}
