/*
 * Tests the two template process runners by the build environment variables they store in each
 * configuration of the project example. setUp gives that project Debug and Release configurations.
 * process passes string arguments as ProcessArguments, and variables reads back every
 * configuration's contributed environment the way a later launch does. The tests can therefore
 * compare whole maps for both configurations at once.
 */
package com.qualcomm.android.ndk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.verify;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateGeneratorTest {

    /**
     * The inherited PATH is expected after a colon at the end of every stored PATH.
     */
    static final String SYSTEM_PATH = ":" + System.getenv("PATH");
    /**
     * The NDK toolchain prefix; the host folder and bin are appended to it.
     */
    static final String TOOLCHAINS = "/opt/ndk/toolchains/arm-linux-androideabi-4.9/prebuilt/";

    @TempDir
    Path tmp;
    TestPlatform platform;
    IProject project;

    @BeforeEach
    void setUp() throws Exception {
        platform = new TestPlatform(tmp);
        platform.write("example/configurations.properties", "configurations=Debug,Release\n");
        project = platform.project("example");
    }

    @AfterEach
    void tearDown() {
        platform.close();
    }

    /**
     * Arguments go in order: project name, NDK root, then, for FastRPC, the SDK root, tools root
     * and Q6 version.
     */
    private void process(ProcessRunner runner, String... values) throws ProcessFailureException {
        ProcessArgument[] args = Arrays.stream(values).map(ProcessArgument::new).toArray(ProcessArgument[]::new);
        runner.process(null, args, "example", new NullProgressMonitor());
    }

    /**
     * The variables of each configuration, as a later launch reads them.
     */
    private Map<String, Map<String, String>> variables() {
        ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, false);
        Map<String, Map<String, String>> variables = new TreeMap<String, Map<String, String>>();
        for (String configuration : new String[] { "Debug", "Release" }) {
            // Each variable name maps to its value, and if a name repeats the first is kept; the
            // TreeMap sorts them so a failure prints in order.
            IEnvironmentVariable[] set = CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment()
                .getVariables(description.getConfigurationById(configuration));
            variables.put(configuration, Arrays.stream(set).collect(
                Collectors.toMap(IEnvironmentVariable::getName, IEnvironmentVariable::getValue, (a, b) -> a, TreeMap::new)));
        }
        return variables;
    }

    private Map<String, Map<String, String>> inBoth(Map<String, String> expected) {
        return Map.of("Debug", expected, "Release", expected);
    }

    @Test
    void fastRpcSetsTheHexagonEnvironmentInEveryConfiguration() throws Exception {
        // The inputs carry a double slash and surrounding spaces, and the expected values show
        // both removed: "/opt//ndk" becomes /opt/ndk and "  /opt/hexagon-sdk " becomes
        // /opt/hexagon-sdk.
        process(new FastRPCExampleGenerator(), "example", "/opt//ndk", "  /opt/hexagon-sdk ", "/opt/tools", "v66");

        assertEquals(inBoth(Map.of(
            "ANDROID_NDK_TOOLS_ROOT", "/opt/ndk",
            "HEXAGON_SDK_ROOT", "/opt/hexagon-sdk",
            "HEXAGON_TOOLS_ROOT", "/opt/tools",
            "HEXAGON_Q6_VERSION", "v66",
            "PATH", "/opt/tools/qc/bin/:/opt/tools/qc/lib/iss/:/opt/tools/gnu/bin/:" + TOOLCHAINS
                + "windows-x86_64/bin:/opt/hexagon-sdk/tools/MinGw/bin" + SYSTEM_PATH)), variables());
    }

    @Test
    void simpleAndroidPrependsTheToolchainOfTheHost() throws Exception {
        // os.name is changed to pick the host and restored in finally, so later tests see the real
        // value.
        String os = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Windows 11");
            process(new SimpleAndroidExampleGenerator(), "example", "/opt//ndk");
            assertEquals(inBoth(Map.of("ANDROID_NDK_TOOLS_ROOT", "/opt/ndk",
                "PATH", TOOLCHAINS + "windows-x86_64/bin" + SYSTEM_PATH)), variables());

            System.setProperty("os.name", "Linux");
            // A second run over the same project leaves only the Linux entry in PATH, so the
            // stored values replace the earlier ones rather than adding to them.
            process(new SimpleAndroidExampleGenerator(), "example", "/opt/ndk");
            assertEquals(inBoth(Map.of("ANDROID_NDK_TOOLS_ROOT", "/opt/ndk",
                "PATH", TOOLCHAINS + "linux-x86_64/bin" + SYSTEM_PATH)), variables());
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    void aFailureToStoreTheDescriptionIsAProcessFailure() throws Exception {
        // Every refresh of the project fails; since the workspace returns this same mock for
        // example, both runners meet the failure.
        doThrow(new CoreException(Status.error("workspace is read-only"))).when(project).refreshLocal(anyInt(), any());

        for (ProcessRunner runner : new ProcessRunner[] { new FastRPCExampleGenerator(), new SimpleAndroidExampleGenerator() }) {
            ProcessFailureException e = assertThrows(ProcessFailureException.class,
                () -> process(runner, "example", "/opt/ndk", "/opt/sdk", "/opt/tools", "v66"));
            assertEquals("workspace is read-only", e.getMessage());
        }
        // One log entry per runner, as each writes its failure to the plug-in log besides
        // throwing.
        verify(platform.log, org.mockito.Mockito.times(2)).log(org.mockito.ArgumentMatchers.<IStatus>any());
    }
}
