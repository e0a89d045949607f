/*
 * Tests the NDK launch shortcut from a project selection and from an editor. setUp stubs the
 * launch manager for the NDK launch type so it lists the existing array and creates a
 * configuration named calc, backed by the saved map. It also statically mocks DebugUITools, so the
 * final launch is only recorded. Each test arms Dialogs.whenOpen to press Run on the dialog shown
 * during the shortcut call, then reads the attributes the shortcut stored from saved.
 */
package com.qualcomm.android.ndk.core.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.qualcomm.android.ndk.core.TestPlatform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class NDKLaunchShortcutTest {

    static final String TYPE = "com.qualcomm.ndk.launch.ndkLaunchType";

    @TempDir
    Path tmp;
    TestPlatform platform;
    MockedStatic<DebugUITools> debugUI;
    ILaunchConfigurationType type = mock(ILaunchConfigurationType.class);
    Map<String, Object> saved = new HashMap<String, Object>();
    /**
     * The answer below reads this array at call time, so a test may replace it before launching.
     */
    ILaunchConfiguration[] existing = new ILaunchConfiguration[0];

    @BeforeEach
    void setUp() throws Exception {
        platform = new TestPlatform(tmp);
        Files.createDirectories(tmp.resolve("calc"));
        // A real executable named after the project; the expected program name is calc.
        Files.copy(Path.of("/bin/true"), tmp.resolve("calc/calc"));
        // A single Debug configuration with the dll extension, which the simulator case expects as
        // the DLL configuration to run.
        platform.write("calc/configurations.properties", "configurations=Debug\nDebug.artifactExtension=dll\n");
        when(platform.launchManager.getLaunchConfigurationType(TYPE)).thenReturn(type);
        when(platform.launchManager.getLaunchConfigurations(type)).thenAnswer(i -> existing);
        // Returning calc makes the newInstance stub below match the name the shortcut asks for.
        when(platform.launchManager.generateUniqueLaunchConfigurationNameFrom("calc")).thenReturn("calc");
        ILaunchConfiguration created = TestPlatform.configuration(saved);
        when(type.newInstance(null, "calc")).thenReturn((org.eclipse.debug.core.ILaunchConfigurationWorkingCopy) created);
        debugUI = mockStatic(DebugUITools.class);
    }

    @AfterEach
    void tearDown() {
        // Both are static mocks on this thread and must be closed before the next test mocks the
        // same classes.
        debugUI.close();
        platform.close();
    }

    private void assertLaunched(Map<String, Object> expected) {
        debugUI.verify(() -> DebugUITools.launch(any(), eq("run")));
        // Only the listed attributes are compared, each with its name as the failure message.
        expected.forEach((name, value) -> assertEquals(value, saved.get(name), name));
    }

    @Test
    void aProjectWithAConnectedDeviceGetsANewConfigurationForTheDevice() throws Exception {
        // Connecting phone makes the shortcut target that device. The expected attributes carry
        // its name and id, no shared objects, /system/lib/rfsa/adsp as their location, and
        // RUN_ON_SIMULATOR false.
        TestPlatform.device("phone");
        Dialogs.whenOpen("Run", shell -> Dialogs.press(shell, "Run"));

        new NDKLaunchShortcut().launch(new StructuredSelection(platform.project("calc")), "run");

        assertLaunched(Map.of(
            "org.eclipse.cdt.launch.PROJECT_ATTR", "calc",
            "org.eclipse.cdt.launch.PROGRAM_NAME", "calc",
            LaunchConfigurationAttributesName.NDK_DEVICE_NAME, "phone",
            LaunchConfigurationAttributesName.NDK_DEVICE_ID, "phone",
            LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of(),
            LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, "/system/lib/rfsa/adsp",
            LaunchConfigurationAttributesName.RUN_ON_SIMULATOR, false));
    }

    @Test
    void anEditorWithoutDevicesReusesTheProjectsConfigurationForTheSimulator() throws Exception {
        // The existing configuration and the one newInstance creates share this map, so the preset
        // project, ADSP proc folder and shared objects are what the shortcut finds. With no device
        // folder, it targets the simulator.
        saved.putAll(Map.of("org.eclipse.cdt.launch.PROJECT_ATTR", "calc",
            LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, "/opt/adsp_proc",
            LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of("/opt/lib/libcalc.so")));
        existing = new ILaunchConfiguration[] { TestPlatform.configuration(saved) };
        // A mock file main.c in calc; the editor input adapts to it, and nothing is written to
        // disk.
        IResource source = platform.project("calc").getFile("main.c");
        IFileEditorInput input = mock(IFileEditorInput.class);
        when(input.getAdapter(IResource.class)).thenReturn(source);
        IEditorPart editor = mock(IEditorPart.class);
        when(editor.getEditorInput()).thenReturn(input);
        Dialogs.whenOpen("Run", shell -> Dialogs.press(shell, "Run"));

        new NDKLaunchShortcut().launch(editor, "run");

        // The shared objects location is derived from the ADSP proc folder: /opt/adsp_proc plus
        // /platform/media.
        assertLaunched(Map.of(
            "org.eclipse.cdt.launch.PROJECT_ATTR", "calc",
            "org.eclipse.cdt.launch.PROGRAM_NAME", "calc",
            LaunchConfigurationAttributesName.RUN_ON_SIMULATOR, true,
            LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, "Debug",
            LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, "/opt/adsp_proc",
            LaunchConfigurationAttributesName.SHARED_OBJECTS, List.of("/opt/lib/libcalc.so"),
            LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, "/opt/adsp_proc/platform/media"));
    }
}
