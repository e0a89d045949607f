/*
 * Replaces the platform's static entry points with Mockito static mocks for the life of one
 * instance. The workspace resolves project names to mocks over folders under root, and
 * NDK.getDefault gives a mock whose log is the log field. DebugPlugin gives the launch manager
 * mock and records each process handed to newProcess, ConsolePlugin gives the console manager
 * mock, and the IDE core's state location is root/.state. Tests build one in setUp and close it in
 * tearDown; launch runs the real NDKLaunchDelegate on a configuration backed by a map.
 */
package com.qualcomm.android.ndk.core;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.qualcomm.ide.core.IDECorePlugin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.mockito.MockedStatic;

/**
 * Stands in for the running platform's static entry points (workspace, launch manager, plug-in
 * activators, console manager) around the project's own code, with projects as folders under a
 * temporary folder and devices as folders of the adb stand-in.
 */
public class TestPlatform implements AutoCloseable {

    /**
     * Read once from the ADB_DEVICES_DIR environment variable when the class loads; each subfolder
     * is a connected device.
     */
    public static final Path DEVICES = Path.of(System.getenv("ADB_DEVICES_DIR"));

    public final Path root;
    public final Path stateLocation;
    public final ILog log = mock(ILog.class);
    public final ILaunchManager launchManager = mock(ILaunchManager.class);
    public final IConsoleManager consoleManager = mock(IConsoleManager.class);
    /**
     * Holds each Process passed to DebugPlugin.newProcess, in call order; tests read the program's
     * output from it.
     */
    public final List<Process> processes = new ArrayList<Process>();
    /**
     * Keeps one mock per name, so stubbing done on a project in a test, such as a failing
     * refreshLocal, is seen by code that looks the project up through the workspace.
     */
    private final Map<String, IProject> projects = new HashMap<String, IProject>();
    private final List<MockedStatic<?>> statics = new ArrayList<MockedStatic<?>>();

    public TestPlatform(Path root) throws IOException {
        this.root = root;
        this.stateLocation = Files.createDirectories(root.resolve(".state"));
        // Otherwise, devices left by an earlier test would still count as connected.
        removeDevices();

        IWorkspaceRoot workspaceRoot = mock(IWorkspaceRoot.class);
        when(workspaceRoot.getProject(anyString())).thenAnswer(i -> project(i.getArgument(0)));
        IWorkspace workspace = mock(IWorkspace.class);
        when(workspace.getRoot()).thenReturn(workspaceRoot);
        open(ResourcesPlugin.class).when(ResourcesPlugin::getWorkspace).thenReturn(workspace);

        NDK ndk = mock(NDK.class);
        when(ndk.getLog()).thenReturn(log);
        // CALLS_REAL_METHODS keeps NDK.log's real code while getDefault is stubbed, so logged
        // statuses reach the log mock. This mock is registered by hand because open uses the
        // default answer.
        MockedStatic<NDK> ndkStatic = mockStatic(NDK.class, CALLS_REAL_METHODS);
        statics.add(ndkStatic);
        ndkStatic.when(NDK::getDefault).thenReturn(ndk);

        DebugPlugin debugPlugin = mock(DebugPlugin.class);
        when(debugPlugin.getLaunchManager()).thenReturn(launchManager);
        MockedStatic<DebugPlugin> debug = open(DebugPlugin.class);
        debug.when(DebugPlugin::getDefault).thenReturn(debugPlugin);
        // Records the Process, which is the second argument, and returns null, so the delegate
        // gets no IProcess back.
        debug.when(() -> DebugPlugin.newProcess(any(), any(), any())).thenAnswer(i -> {
            processes.add(i.getArgument(1));
            return null;
        });

        // A real CCorePlugin made with new, not a mock, so CDT's own code runs behind getDefault.
        CCorePlugin cdt = new CCorePlugin();
        open(CCorePlugin.class).when(CCorePlugin::getDefault).thenReturn(cdt);
        ConsolePlugin consolePlugin = mock(ConsolePlugin.class);
        when(consolePlugin.getConsoleManager()).thenReturn(consoleManager);
        when(consoleManager.getConsoles()).thenReturn(new IConsole[0]);
        open(ConsolePlugin.class).when(ConsolePlugin::getDefault).thenReturn(consolePlugin);

        IDECorePlugin ideCore = mock(IDECorePlugin.class);
        when(ideCore.getStateLocation()).thenReturn(IPath.fromOSString(stateLocation.toString()));
        open(IDECorePlugin.class).when(IDECorePlugin::getDefault).thenReturn(ideCore);
    }

    /**
     * Every static method of the type returns Mockito's defaults unless stubbed; the mock is kept
     * so close can release it.
     */
    private <T> MockedStatic<T> open(Class<T> type) {
        MockedStatic<T> mocked = mockStatic(type);
        statics.add(mocked);
        return mocked;
    }

    /**
     * The workspace project of that name, over the folder of that name.
     */
    public IProject project(String name) {
        // The project is its own getProject and IResource adapter, and both getFile overloads go
        // to file.
        return projects.computeIfAbsent(name, n -> {
            Path folder = root.resolve(n);
            IProject project = mock(IProject.class);
            when(project.getName()).thenReturn(n);
            when(project.exists()).thenReturn(true);
            when(project.getProject()).thenReturn(project);
            when(project.getLocation()).thenReturn(IPath.fromOSString(folder.toString()));
            when(project.getLocationURI()).thenReturn(folder.toUri());
            when(project.getAdapter(IResource.class)).thenReturn(project);
            when(project.getFile(anyString())).thenAnswer(i -> file(project, i.getArgument(0)));
            when(project.getFile(any(IPath.class))).thenAnswer(i -> file(project, i.getArgument(0).toString()));
            return project;
        });
    }

    /**
     * The location is root/project/path whether or not the file exists, and the full path takes
     * the /project/path form, e.g. /calc/main.c for main.c in calc.
     */
    private IFile file(IProject project, String path) {
        String projectName = project.getName();
        Path location = root.resolve(projectName).resolve(path);
        IFile file = mock(IFile.class);
        when(file.getName()).thenReturn(location.getFileName().toString());
        when(file.getProject()).thenReturn(project);
        when(file.getLocation()).thenReturn(IPath.fromOSString(location.toString()));
        when(file.getLocationURI()).thenReturn(location.toUri());
        when(file.getProjectRelativePath()).thenReturn(IPath.fromPortableString(path));
        when(file.getFullPath()).thenReturn(IPath.fromPortableString("/" + projectName + "/" + path));
        when(file.getAdapter(IResource.class)).thenReturn(file);
        return file;
    }

    /**
     * Writes a file of the project's folder, executable when it is a script.
     */
    public Path write(String path, String content) throws IOException {
        Path file = root.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        // Content starting with #! is made executable, and anything else is explicitly made not
        // executable.
        file.toFile().setExecutable(content.startsWith("#!"));
        return file;
    }

    /**
     * Connects a device of the adb stand-in, its file system holding /data.
     */
    public static Path device(String name) throws IOException {
        // Makes DEVICES/name/data and returns DEVICES/name, the device root.
        Files.createDirectories(DEVICES.resolve(name).resolve("data"));
        return DEVICES.resolve(name);
    }

    public static void removeDevices() throws IOException {
        if (Files.exists(DEVICES)) {
            try (Stream<Path> files = Files.walk(DEVICES)) {
                // Reverse order deletes children before their folders; DEVICES itself is kept, and
                // a failed delete goes unnoticed.
                files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(DEVICES)).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(DEVICES);
    }

    /**
     * A launch configuration, also its own working copy, whose attributes are kept in the map.
     */
    public static ILaunchConfigurationWorkingCopy configuration(Map<String, Object> attributes) {
        // Every call goes to this answer. getAttribute returns the map's value or the given
        // default, setAttribute writes into the map, and getWorkingCopy and doSave return the same
        // mock, so whatever code saves through a working copy lands in the caller's map. Any other
        // method gets Mockito's defaults.
        return mock(ILaunchConfigurationWorkingCopy.class, i -> {
            switch (i.getMethod().getName()) {
            case "getAttribute":
                // A key mapped to null returns null, not the default.
                return attributes.getOrDefault(i.getArgument(0), i.getArgument(1));
            case "hasAttribute":
                return attributes.containsKey(i.getArgument(0));
            case "setAttribute":
                attributes.put(i.getArgument(0), i.getArgument(1));
                return null;
            case "getWorkingCopy":
            case "doSave":
                return i.getMock();
            case "getAttributes":
                return attributes;
            default:
                return RETURNS_DEFAULTS.answer(i);
            }
        });
    }

    /**
     * Launches a configuration of the NDK type with those attributes, as the launch manager does.
     */
    public static void launch(Map<String, Object> attributes) throws CoreException {
        // Runs in mode run, with a mocked ILaunch and a monitor that ignores progress.
        new NDKLaunchDelegate().launch(configuration(attributes), "run", mock(ILaunch.class), new NullProgressMonitor());
    }

    public void close() {
        // Until this runs, no other static mock of the same classes can be created on this thread.
        statics.forEach(MockedStatic::close);
    }
}
