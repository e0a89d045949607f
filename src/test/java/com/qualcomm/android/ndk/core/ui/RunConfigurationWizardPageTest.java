/*
 * Checks when the Run button of the run configuration wizard may finish, and what the wizard hands
 * back after finishing. DeviceDatabase.getDefault is mocked statically so that phone, with a fixed
 * id, is the only valid device. open builds the wizard and its dialog for a mode made of field
 * flags, and each test then fills the page through its setters.
 */
package com.qualcomm.android.ndk.core.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.qualcomm.ide.core.device.Device;
import com.qualcomm.ide.core.device.DeviceDatabase;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class RunConfigurationWizardPageTest {

    MockedStatic<DeviceDatabase> database;
    /**
     * JUnit makes a new instance for each test method, so each test gets its own shell, disposed
     * in tearDown.
     */
    Shell shell = new Shell();
    RunWizardDialog dialog;

    @BeforeEach
    void setUp() throws Exception {
        Device phone = mock(Device.class);
        when(phone.getName()).thenReturn("phone");
        when(phone.getId()).thenReturn("8f3a21c0");
        DeviceDatabase devices = mock(DeviceDatabase.class);
        when(devices.getValidDevices()).thenReturn(new Device[] { phone });
        // The static mock holds on this thread until closed in tearDown; left open, the next
        // test's mockStatic would fail.
        database = mockStatic(DeviceDatabase.class);
        database.when(DeviceDatabase::getDefault).thenReturn(devices);
    }

    @AfterEach
    void tearDown() {
        shell.dispose();
        database.close();
    }

    private RunConfigurationWizard open(int mode) {
        RunConfigurationWizard wizard = new RunConfigurationWizard(mode, "Run", "calc");
        wizard.setElfLocation("");
        dialog = new RunWizardDialog(shell, wizard, "Run");
        // create builds the shell and pages without open, which would block in its event loop.
        dialog.create();
        return wizard;
    }

    @Test
    void finishNeedsTheExecutableAndInAdspModeTheAdspFolder() {
        // With both flags set, the ADSP folder is required besides the executable.
        RunConfigurationWizard wizard = open(RunConfigurationDialogModes.ADSP_PROC_FIELD | RunConfigurationDialogModes.SHARED_LIBRARY_FIELD);
        Button finish = Dialogs.find(dialog.getShell(), Button.class, "Run");
        assertFalse(finish.isEnabled());

        wizard.page.setElfFileName("/work/calc");
        assertFalse(finish.isEnabled());

        wizard.page.setAdspProcLocation("/opt/adsp_proc");
        assertTrue(finish.isEnabled());
        // A blank executable name counts as none.
        wizard.page.setElfFileName("  ");
        assertFalse(finish.isEnabled());
    }

    @Test
    void finishGivesTheChosenDeviceNameAndId() {
        RunConfigurationWizard wizard = open(RunConfigurationDialogModes.TARGET_FIELD);
        wizard.page.setElfFileName("/work/calc");
        Combo target = Dialogs.find(dialog.getShell(), Combo.class, null);
        target.select(Arrays.asList(target.getItems()).indexOf("phone"));

        // A Selection event on Run acts as a click, so the wizard finishes with phone chosen.
        Dialogs.find(dialog.getShell(), Button.class, "Run").notifyListeners(SWT.Selection, new Event());

        assertArrayEquals(new String[] { "phone", "8f3a21c0" }, wizard.getSelectedDeviceNameID());
        // In this mode, which has only the target field, no shared libraries are given.
        assertArrayEquals(null, wizard.getSharedLibraries());
    }
}
