/*
 * Tests launching a program on the Hexagon simulator. setUp copies the stub SDK tree under
 * stubs/hexagon into the temporary folder. It then writes a project fastrpc whose
 * configurations.properties gives each configuration's environment, plus a DLL in the Debug
 * folder, a shared object and the program, and sets attributes that pick the simulator, Debug and
 * the ADSP proc folder. The first tests check the files the launch writes and the single simulator
 * process; the rest remove one input each and expect a CoreException before any process starts.
 */
package com.qualcomm.android.ndk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.verify;

import com.qualcomm.android.ndk.core.ui.LaunchConfigurationAttributesName;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimulatorLaunchTest {

    @TempDir
    Path tmp;
    TestPlatform platform;
    Path adsp;
    Path program;
    Map<String, Object> attributes = new HashMap<String, Object>();

    @BeforeEach
    void setUp() throws Exception {
        platform = new TestPlatform(tmp);
        // This path is relative, so it is resolved against the working directory the tests run in.
        Path hexagon = Path.of("stubs/hexagon");
        try (Stream<Path> files = Files.walk(hexagon)) {
            // Casting the method reference to Iterable lets for-each walk the stream, which the
            // try then closes.
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(file)) {
                    Path copy = tmp.resolve("hexagon").resolve(hexagon.relativize(file));
                    Files.createDirectories(copy.getParent());
                    // COPY_ATTRIBUTES keeps the permission bits, so the stub scripts stay
                    // executable.
                    Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        adsp = tmp.resolve("hexagon/adsp_proc");
        String tools = tmp.resolve("hexagon/tools").toString();
        // Release sets no HEXAGON_SDK_ROOT, which the Release test relies on; the inherited-PATH
        // test removes both Debug.env.PATH lines together.
        platform.write("fastrpc/configurations.properties", String.join("\n",
            "configurations=Debug,Release",
            "Debug.artifactExtension=dll",
            "Debug.env.HEXAGON_SDK_ROOT=/opt/hexagon-sdk",
            "Debug.env.HEXAGON_TOOLS_ROOT=" + tools,
            "Debug.env.HEXAGON_Q6_VERSION=v66",
            "Debug.env.PATH=" + tools + "/qc/bin",
            "Debug.env.PATH.prepend=:",
            "Release.artifactExtension=dll",
            "Release.env.HEXAGON_TOOLS_ROOT=" + tools));
        // This is the only file with the dll extension in the Debug folder; deleting it gives "No
        // DLL found in configuration Debug".
        platform.write("fastrpc/Debug/libcalc_skel.dll", "dll");
        platform.write("fastrpc/libs/libcalc.so", "shared object");
        program = platform.write("fastrpc/calc_q6.elf", "elf");
        attributes.put(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR, true);
        attributes.put("org.eclipse.cdt.launch.PROJECT_ATTR", "fastrpc");
        attributes.put("org.eclipse.cdt.launch.PROGRAM_NAME", program.toString());
        attributes.put(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, "Debug");
        attributes.put(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, adsp.toString());
        attributes.put(LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of(tmp.resolve("fastrpc/libs/libcalc.so").toString()));
        attributes.put(LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, adsp + "/platform/media");
    }

    @AfterEach
    void tearDown() {
        platform.close();
    }

    /**
     * Matches by prefix because a message may carry more after it, such as the reason after
     * "Reason: ". It also requires that no process was started, and uses the full message as the
     * failure text.
     */
    private void assertFailsWith(String message) {
        CoreException e = assertThrows(CoreException.class, () -> TestPlatform.launch(attributes));
        assertTrue(e.getMessage().startsWith(message), e.getMessage());
        assertTrue(platform.processes.isEmpty());
    }

    @Test
    void runsTheConfiguredDllOnTheSimulatorWithTheConfigurationsEnvironment() throws Exception {
        TestPlatform.launch(attributes);

        assertTrue(Files.exists(adsp.resolve("platform/media/libcalc.so")));
        // default.cfg is written in the project folder and ends with the DLL's path in the
        // configuration folder followed by ?main.
        assertTrue(Files.readString(tmp.resolve("fastrpc/default.cfg")).endsWith("/Debug/libcalc_skel.dll?main"));
        assertTrue(Files.readString(adsp.resolve("avs/aDSPSim/adsptest.cfg")).contains("libcalc_skel.dll"));
        verify(platform.consoleManager).addConsoles(any());
        assertEquals(1, platform.processes.size());
        String simulated = new String(platform.processes.get(0).getInputStream().readAllBytes());
        // The stub simulator names the program and the Q6 version, here v66 from
        // Debug.env.HEXAGON_Q6_VERSION, which shows that the configuration's environment reached
        // it.
        assertTrue(simulated.contains("simulating " + program + " on Hexagon v66"), simulated);
        assertTrue(simulated.contains("hexagon-sim: done"), simulated);
    }

    @Test
    void aConfigurationWithoutPathRunsWithTheInheritedOne() throws Exception {
        Path configurations = tmp.resolve("fastrpc/configurations.properties");
        // The regex also matches Debug.env.PATH.prepend, so both lines go and Debug sets no PATH
        // at all.
        Files.writeString(configurations, Files.readString(configurations).replaceAll("Debug\\.env\\.PATH.*\n", ""));
        TestPlatform.launch(attributes);
        assertEquals(1, platform.processes.size());
    }

    @Test
    void aScriptWritingMuchToItsErrorStreamDoesNotHoldUpTheLaunch() throws Exception {
        // Replaces the stub script with one that writes 20000 lines to its error stream, more than
        // a pipe buffer usually holds. The launch ends within 8 seconds only if that stream is
        // read while the script runs; timeout 10 bounds the script itself.
        platform.write("hexagon/adsp_proc/avs/aDSPSim/adsptest-cfg.cmd",
            "#!/bin/sh\nyes 'adsptest-cfg: warning' | timeout 10 head -n 20000 >&2\n");
        assertTimeout(Duration.ofSeconds(8), () -> TestPlatform.launch(attributes));
        assertEquals(1, platform.processes.size());
    }

    @Test
    void withoutADllConfigurationItFails() {
        // An empty string counts as no configuration chosen.
        attributes.put(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, "");
        assertFailsWith("Please select the DLL configuration to run on the simulator.");
    }

    @Test
    void aConfigurationWithoutHexagonSdkRootFails() {
        attributes.put(LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, "Release");
        assertFailsWith("Please set HEXAGON_SDK_ROOT");
    }

    @Test
    void withoutAnAdspProcLocationItFails() {
        attributes.put(LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, "");
        assertFailsWith("Please provide the ADSP proc location and the program to run.");
    }

    @Test
    void aConfigurationFolderWithoutDllFails() throws Exception {
        Files.delete(tmp.resolve("fastrpc/Debug/libcalc_skel.dll"));
        assertFailsWith("No DLL found in configuration Debug");
    }

    @Test
    void aSharedObjectThatCannotBeCopiedFails() {
        // This absolute path does not exist; unlike a failed push to a device, a failed copy stops
        // the launch.
        attributes.put(LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of("/nowhere/libgone.so"));
        assertFailsWith("Unable to copy /nowhere/libgone.so to " + adsp + "/platform/media\nReason: ");
    }
}
