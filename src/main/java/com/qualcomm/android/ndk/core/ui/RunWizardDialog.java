package com.qualcomm.android.ndk.core.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class RunWizardDialog extends WizardDialog {

    /**
     * The label for the Finish button; the default is replaced by the constructor argument.
     */
    private String finishLabel = IDialogConstants.FINISH_LABEL;

    /**
     * Constructor for a Run dialog.
     * 
     * @param parentShell the parent shell
     * @param newWizard the wizard this dialog is working on
     * @param finishLabel the label of the finish button
     */
    public RunWizardDialog(Shell parentShell, IWizard newWizard, String finishLabel) {
        super(parentShell, newWizard);
        this.finishLabel = finishLabel;
    }

    @Override
    public void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // The Finish button exists only after the superclass has created the button bar, so it is
        // relabelled afterwards.
        Button finishButton = getButton(IDialogConstants.FINISH_ID);
        finishButton.setText(finishLabel);
    }
}
