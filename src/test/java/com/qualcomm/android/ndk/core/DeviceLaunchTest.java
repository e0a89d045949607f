package com.qualcomm.android.ndk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.qualcomm.android.ndk.core.ui.LaunchConfigurationAttributesName;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

class DeviceLaunchTest {

    @TempDir
    Path tmp;
    TestPlatform platform;
    Path phone;
    Map<String, Object> attributes = new HashMap<String, Object>();

    @BeforeEach
    void setUp() throws Exception {
        platform = new TestPlatform(tmp);
        phone = TestPlatform.device("phone");
        // The script prints each argument on its own line in brackets, so the output shows how the
        // argument string was split: "one two\tthree" gives [one], [two] and [three].
        Path program = platform.write("calc/calc", "#!/bin/sh\nfor a; do echo \"[$a]\"; done\n");
        platform.write("calc/libs/libcalc.so", "shared object");
        attributes.put("org.eclipse.cdt.launch.PROJECT_ATTR", "calc");
        attributes.put("org.eclipse.cdt.launch.PROGRAM_NAME", program.toString());
        attributes.put("org.eclipse.cdt.launch.PROGRAM_ARGUMENTS", "one two\tthree");
        attributes.put(LaunchConfigurationAttributesName.NDK_DEVICE_NAME, "phone");
        attributes.put(LaunchConfigurationAttributesName.NDK_DEVICE_ID, "phone");
        // The path is relative to the project folder: the failed-push message below shows
        // libs/missing.so resolved against tmp/calc.
        attributes.put(LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of("libs/libcalc.so"));
        attributes.put(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, "/vendor/lib/rfsa/adsp");
    }

    @AfterEach
    void tearDown() {
        platform.close();
    }

    /**
     * Exactly one process must have been started; readAllBytes reads its output to the end, after
     * the script exits.
     */
    private String output() throws Exception {
        assertEquals(1, platform.processes.size());
        return new String(platform.processes.get(0).getInputStream().readAllBytes());
    }

    @Test
    void runsTheProgramOnTheDeviceAfterPushingTestsigAndSharedObjects() throws Exception {
        // The testsig is read from the IDE core's state location (.state here), under the device's
        // folder, and pushed to /system/lib/rfsa/adsp.
        platform.write(".state/phone/testsig-phone.so", "testsig");

        TestPlatform.launch(attributes);

        assertEquals("[one]\n[two]\n[three]\n", output());
        assertTrue(Files.exists(phone.resolve("vendor/lib/rfsa/adsp/libcalc.so")));
        assertTrue(Files.exists(phone.resolve("system/lib/rfsa/adsp/testsig-phone.so")));
        assertTrue(Files.isExecutable(phone.resolve("data/calc")));
        verify(platform.log, never()).log(org.mockito.ArgumentMatchers.any());
    }

    @Test
    void anUnknownDeviceFailsWithNotFound() {
        // No device folder is named ghost, so the launch stops with a WARNING status before any
        // process starts.
        attributes.put(LaunchConfigurationAttributesName.NDK_DEVICE_NAME, "ghost");

        CoreException e = assertThrows(CoreException.class, () -> TestPlatform.launch(attributes));

        assertEquals(IStatus.WARNING, e.getStatus().getSeverity());
        assertEquals("Device with name ghost not found.", e.getMessage());
        assertTrue(platform.processes.isEmpty());
    }

    @Test
    void aMissingTestsigAndAFailedPushAreWarningsAndTheProgramStillRuns() throws Exception {
        attributes.put(LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of("libs/missing.so", "libs/libcalc.so"));

        TestPlatform.launch(attributes);

        assertEquals("[one]\n[two]\n[three]\n", output());
        assertTrue(Files.exists(phone.resolve("vendor/lib/rfsa/adsp/libcalc.so")));
        ArgumentCaptor<IStatus> logged = ArgumentCaptor.forClass(IStatus.class);
        // Exactly two warnings, in order: the missing testsig, since this test writes none, then
        // the push of missing.so. libcalc.so, listed after it, is still pushed, and the program
        // still runs.
        verify(platform.log, times(2)).log(logged.capture());
        assertTrue(logged.getAllValues().get(0).getMessage().contains("testsig-phone.so"));
        assertTrue(logged.getAllValues().get(1).getMessage()
            .startsWith("Unable to push file " + tmp.resolve("calc") + "/libs/missing.so to location /vendor/lib/rfsa/adsp"));
        verify(platform.consoleManager).addConsoles(org.mockito.ArgumentMatchers.any());
    }
}
