/*
 * Drives the NDK target tab of a launch configuration through its SWT widgets, with two devices
 * and a project calc whose Android configuration has no artifact extension and whose Debug one has
 * dll. setUp builds the tab in a shell and takes its controls by their position, and each test
 * loads the shared attributes map through initializeFrom. The working copies made from that map
 * write back into it, so what performApply stores is read straight from attributes. choose acts
 * like a user picking a target, and error asks the tab whether its settings are valid.
 */
package com.qualcomm.android.ndk.core.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.qualcomm.android.ndk.core.TestPlatform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NDKTargetTabTest {

    @TempDir
    Path tmp;
    TestPlatform platform;
    Shell shell;
    NDKTargetTab tab;
    /**
     * A Mockito mock, so updateButtons and the tab's other callbacks do nothing unless a test
     * gives them an answer, as the dll configuration test does.
     */
    ILaunchConfigurationDialog dialog = mock(ILaunchConfigurationDialog.class);
    Combo device;
    Combo dllConfiguration;
    Text location;
    Text adspProc;
    Text simulatorArguments;
    /**
     * Written out in full because java.util.List is imported for the lists of controls.
     */
    org.eclipse.swt.widgets.List sharedObjects;
    Map<String, Object> attributes = new HashMap<String, Object>();

    @BeforeEach
    void setUp() throws Exception {
        platform = new TestPlatform(tmp);
        TestPlatform.device("phone");
        TestPlatform.device("tablet");
        // Only Debug has the dll extension, so it is the one dll configuration offered once
        // Simulator is chosen.
        platform.write("calc/configurations.properties",
            "configurations=Android,Debug\nAndroid.artifactExtension=\nDebug.artifactExtension=dll\n");
        attributes.put("org.eclipse.cdt.launch.PROJECT_ATTR", "calc");
        attributes.put(LaunchConfigurationAttributesName.NDK_DEVICE_NAME, "phone");
        attributes.put(LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of("/lib/a.so", "/lib/b.so", "/lib/c.so"));
        shell = new Shell();
        tab = new NDKTargetTab();
        tab.setLaunchConfigurationDialog(dialog);
        tab.createControl(shell);
        // Controls are taken by position, so reordering the tab's combos or text fields breaks
        // these indexes.
        List<Combo> combos = Dialogs.all(shell, Combo.class);
        device = combos.get(0);
        dllConfiguration = combos.get(1);
        List<Text> texts = Dialogs.all(shell, Text.class);
        location = texts.get(0);
        adspProc = texts.get(1);
        simulatorArguments = texts.get(2);
        sharedObjects = Dialogs.find(shell, org.eclipse.swt.widgets.List.class, null);
    }

    @AfterEach
    void tearDown() {
        tab.dispose();
        shell.dispose();
        platform.close();
    }

    private void choose(String target) {
        // A name not among the items gives index -1, which Combo.select ignores, leaving the
        // earlier choice.
        device.select(Arrays.asList(device.getItems()).indexOf(target));
        // Sending Modify by hand runs the tab's listener for the new selection.
        device.notifyListeners(SWT.Modify, new Event());
    }

    private String error() {
        // The configuration argument is null, so the answer comes from the widgets; null means
        // valid, otherwise the message the tab would show.
        return tab.isValid(null) ? null : tab.getErrorMessage();
    }

    @Test
    void validationRequiresWhatTheChosenTargetNeeds() throws Exception {
        tab.initializeFrom(TestPlatform.configuration(attributes));
        assertEquals("phone", device.getText());
        assertEquals(null, error());
        // A location of only a space counts as missing for a device target.
        location.setText(" ");
        assertEquals(UIMessages.NDKTargetTab_PROVIDE_LOCATION_TO_PUSH_SHARED_OBJECTS, error());

        choose("Simulator");
        // Although the location is still blank, with Simulator the missing ADSP folder is what
        // gets reported.
        assertEquals(UIMessages.NDKTargetTab_PROVIDE_DSP_LOCATION, error());
        // setText sends Modify, so the tab derives the location as the folder plus /platform/media
        // and refills the dll list with the dll configurations.
        adspProc.setText(tmp.toString());
        assertEquals(tmp + "/platform/media", location.getText());
        assertArrayEquals(new String[] { "Debug" }, dllConfiguration.getItems());
        assertEquals(null, error());
        dllConfiguration.deselectAll();
        assertEquals(UIMessages.NDKTargetTab_SELECT_DLL_CONFIGURATION, error());
    }

    @Test
    void theDllConfigurationIsRestoredAndChangedAndADeletedProjectHasNone() throws Exception {
        platform.write("calc/configurations.properties",
            "configurations=Debug,Release\nDebug.artifactExtension=dll\nRelease.artifactExtension=dll\n");
        // Restoring must pick Release over Debug, the first item.
        attributes.put(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, "Release");
        ILaunchConfigurationWorkingCopy configuration = TestPlatform.configuration(attributes);
        tab.initializeFrom(configuration);
        // When the tab is activated, the launch dialog initialises it again and applies each change.
        doAnswer(i -> {
            tab.performApply(configuration);
            return null;
        }).when(dialog).updateButtons();
        // Activation initialises and, through the answer above, applies; Release must survive that
        // round trip in both the combo and the attribute.
        tab.activated(configuration);
        assertEquals("Release", dllConfiguration.getText());
        assertEquals("Release", attributes.get(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN));
        // Drops the calls made during activation, so the verify below counts only those caused by
        // the change.
        clearInvocations(dialog);
        dllConfiguration.select(0);
        dllConfiguration.notifyListeners(SWT.Modify, new Event());
        verify(dialog, atLeastOnce()).updateButtons();

        // With calc reported as missing, the tab offers no dll configurations yet keeps the chosen
        // device.
        when(platform.project("calc").exists()).thenReturn(false);
        tab.initializeFrom(TestPlatform.configuration(attributes));
        assertEquals(0, dllConfiguration.getItemCount());
        assertEquals("phone", device.getText());
    }

    @Test
    void theDeviceListFollowsDevicesComingAndGoing() throws Exception {
        tab.initializeFrom(TestPlatform.configuration(attributes));
        // The data file goes first, as Files.delete cannot remove a folder that is not empty.
        Files.delete(TestPlatform.DEVICES.resolve("phone/data"));
        Files.delete(TestPlatform.DEVICES.resolve("phone"));
        TestPlatform.device("watch");

        Display display = shell.getDisplay();
        // The device list changes while display events are dispatched, so the loop pumps them
        // until watch appears or 10 seconds pass, sleeping 20 ms when idle.
        long deadline = System.currentTimeMillis() + 10000;
        while (!Arrays.asList(device.getItems()).contains("watch") && System.currentTimeMillis() < deadline) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }

        // Sorted so that only the items, not their order, are checked: phone gone, watch added.
        assertEquals(List.of("Simulator", "tablet", "watch"), Arrays.stream(device.getItems()).sorted().toList());
        // The chosen device phone no longer exists, so the tab asks for one.
        assertEquals(UIMessages.NDKTargetTab_PLEASE_SELECT_A_DEVICE, error());
    }

    @Test
    void applyStoresTheAttributesTheLaunchReads() {
        tab.initializeFrom(TestPlatform.configuration(attributes));
        // A second working copy over the same map, so the values applied to it land in attributes.
        ILaunchConfigurationWorkingCopy applied = TestPlatform.configuration(attributes);
        tab.performApply(applied);
        assertEquals(false, attributes.get(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR));
        assertEquals("phone", attributes.get(LaunchConfigurationAttributesName.NDK_DEVICE_ID));
        // For a device the id stored is its name, and the shared objects go to this device folder.
        assertEquals("/system/lib/rfsa/adsp", attributes.get(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION));

        choose("Simulator");
        adspProc.setText(tmp.toString());
        // Runs of spaces and a line break, to check they are stored trimmed and joined by single
        // spaces.
        simulatorArguments.setText("  --timing \n  --profile   x ");
        tab.performApply(applied);
        assertEquals(true, attributes.get(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR));
        assertEquals("--timing --profile x", attributes.get(LaunchConfigurationAttributesName.SIMULATOR_ARGUMENTS));
        assertEquals("Debug", attributes.get(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN));
        assertEquals(tmp.toString(), attributes.get(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION));
        assertEquals(tmp + "/platform/media", attributes.get(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION));
        assertEquals(List.of("/lib/a.so", "/lib/b.so", "/lib/c.so"), attributes.get(LaunchConfigurationAttributesName.SHARED_OBJECTS));
    }

    @Test
    void removeTakesOutTheSelectedSharedObjects() {
        tab.initializeFrom(TestPlatform.configuration(attributes));
        // Indexes 0 and 2 are a.so and c.so, so only b.so should remain.
        sharedObjects.select(new int[] { 0, 2 });
        Dialogs.press(shell, UIMessages.NDKTargetTab_REMOVE);
        assertArrayEquals(new String[] { "/lib/b.so" }, sharedObjects.getItems());
    }
}
