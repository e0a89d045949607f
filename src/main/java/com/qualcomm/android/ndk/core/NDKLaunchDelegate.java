/*
 * Launches a CDT launch configuration either on a connected device or on a local simulator, chosen
 * by a boolean attribute. The device path finds the device by name and pushes a test signature
 * file and any listed shared objects. It then pushes the executable to /data and starts it through
 * "adb -s <device> shell" as a launch process. The simulator path copies shared objects locally,
 * collects environment variables from the selected build configuration and writes default.cfg
 * pointing at the built .dll. It then runs a setup script whose output is streamed to a console,
 * and finally starts the simulator and registers it with the launch.
 */
package com.qualcomm.android.ndk.core;

import com.qualcomm.android.ndk.core.ui.LaunchConfigurationAttributesName;
import com.qualcomm.ide.core.IDECorePlugin;
import com.qualcomm.ide.core.device.Device;
import com.qualcomm.ide.core.device.DeviceDatabase;
import com.qualcomm.ide.hlos.IHLOS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.launch.AbstractCLaunchDelegate;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Every input comes from launch configuration attributes on each call; the class has no fields, so
 * no state carries over between launches.
 */
public class NDKLaunchDelegate extends AbstractCLaunchDelegate {

    /**
     * The launch framework creates the delegate with no arguments; nothing is prepared here
     * because each launch reads its own configuration.
     */
    public NDKLaunchDelegate() {

    }

    @Override
    public void launch(ILaunchConfiguration config, String mode, ILaunch launch,
        IProgressMonitor monitor) throws CoreException {

        // A configuration without this attribute reads as false, so launches go to the device path
        // by default.
        boolean runOnSim = config.getAttribute(LaunchConfigurationAttributesName.RUN_ON_SIMULATOR,
            false);

        if (runOnSim) {
            runOnSimulator(mode, config, launch, monitor);
        } else {
            try {
                runOnTarget(mode, config, launch, monitor);
            } catch (com.qualcomm.ide.core.exceptions.CoreException e) {
                // The plugin's own CoreException type is converted to the Eclipse CoreException
                // that launch declares, keeping only its message, at WARNING severity.
                throw new CoreException(new Status(IStatus.WARNING, NDK.PLUGIN_ID, e.getMessage()));
            }
        }
    }

    /**
     * The order of steps matters: root is requested before any directory is created or file
     * copied, shared objects go before the executable, and the process starts only after every
     * push. A missing device or HLOS throws, while a missing test signature or a failed
     * shared-object copy is only logged and collected as a warning.
     */
    private void runOnTarget(String mode, ILaunchConfiguration config, ILaunch launch,
        IProgressMonitor monitor) throws CoreException, com.qualcomm.ide.core.exceptions.CoreException {

        /*
         * Retrieve device name from launch configuration attribute. The HLOS object is retrieved
         * from the device identified by this name.
         */
        String deviceName = config.getAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_NAME,
            ""); //$NON-NLS-1$
        Device device = null;
        IHLOS deviceHLOS = null;
        // Matching is by exact name, and the first valid device whose name equals the attribute is
        // used; an empty attribute matches only a device with an empty name.
        Device[] connectedDevices = DeviceDatabase.getDefault().getValidDevices();

        for (int deviceIndex = 0; deviceIndex < connectedDevices.length; deviceIndex++) {
            if (connectedDevices[deviceIndex].getName().equals(deviceName)) {
                device = connectedDevices[deviceIndex];
                break;
            }
        }
        if (device != null) {
            deviceHLOS = (IHLOS) device.getHLOS();
        } else {
            // No valid device has the configured name, so nothing can be pushed or run.
            throw new CoreException(new Status(IStatus.WARNING, NDK.PLUGIN_ID,
                CoreMessages.NDKLaunchDelegate_DEVICE_WITH_NAME + " " + deviceName + " " + //$NON-NLS-1$ //$NON-NLS-2$
                    CoreMessages.NDKLaunchDelegate_NOT_FOUND));
        }

        // The device was found but supplied no HLOS, which leaves no way to issue the mkdir, copy
        // and push commands below.
        if (deviceHLOS == null) {
            throw new CoreException(new Status(IStatus.WARNING, NDK.PLUGIN_ID,
                CoreMessages.NDKLaunchDelegate_UNABLE_TO_ISSUE_COMMANDS_TO_DEVICE + " " + deviceName + " " + CoreMessages.NDKLaunchDelegate_HLOS_NOT_FOUND)); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Get the list of shared object files to be copied to device.
        List<String> empty = null;
        String[] sharedObjects = null;
        // The attribute is read with a null default, so a configuration without it leaves
        // sharedObjects null and skips the whole copy block.
        Object sharedObjectsObject = config.getAttribute(
            LaunchConfigurationAttributesName.SHARED_OBJECTS, empty);

        // Only a List value is copied into the array; any other attribute type leaves
        // sharedObjects null, the same as no shared objects.
        if ((sharedObjectsObject != null) && (sharedObjectsObject instanceof List)) {
            @SuppressWarnings("unchecked")
            List<String> sharedObjectsList = (List<String>) sharedObjectsObject;

            sharedObjects = new String[sharedObjectsList.size()];
            for (int i = 0; i < sharedObjectsList.size(); i++) {
                sharedObjects[i] = sharedObjectsList.get(i);
            }
        }

        // Collects one line per non-fatal problem; the text reaches the build console only if it
        // is non-blank once the process has been started.
        String warningMessages = ""; //$NON-NLS-1$

        // Initialize monitoring of various steps
        monitor.beginTask("Running NDK application", 3); //$NON-NLS-1$
        IProject project = LaunchUtils.getProject(config);
        IPath exePath = LaunchUtils.getExecutablePath(config, project);
        String exeAbsPath = exePath.toPortableString();
        File wd = getWorkingDirectory(config);
        String wdString = wd.getAbsolutePath();

        // Construct command to be run on device/emulator
        ArrayList<String> cmd = new ArrayList<String>();

        // Issued before any mkdir or copy, so every later device command in this method follows
        // it.
        deviceHLOS.runAsRoot(deviceName);
        monitor.worked(20);

        if (sharedObjects != null && sharedObjects.length > 0) {
            // The test signature goes into this fixed directory on the device, which is created
            // before the copy.
            deviceHLOS.mkdir(deviceName, "/system/lib/rfsa/adsp"); //$NON-NLS-1$

            String deviceID = config.getAttribute(LaunchConfigurationAttributesName.NDK_DEVICE_ID,
                ""); //$NON-NLS-1$
            String location = IDECorePlugin.getDefault().getStateLocation().append(deviceName)
                .toPortableString();
            // The signature path is built from the plugin state location, the device name and the
            // device ID; for example, device "dev1" with ID "1234" gives <state
            // location>/dev1/testsig-1234.so.
            String testSigLocation = location + "/" + "testsig" + "-"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            testSigLocation = testSigLocation + deviceID + ".so"; //$NON-NLS-1$

            // Check testsig file for existence and then only try to push the same.
            if (!new File(testSigLocation).exists()) {
                // A missing signature file does not stop the launch: it is logged, added to the
                // warnings, and the shared objects are still pushed.
                String error = CoreMessages.NDKLaunchDelegate_CANNOT_OUSH_TESTSIG_FILE_NOT_PRESENT
                    + " " + testSigLocation; //$NON-NLS-1$

                NDK.log(new Exception(error));

                warningMessages = warningMessages + error + "\n"; //$NON-NLS-1$
            }

            else {
                deviceHLOS.copyFiles(new String[] { testSigLocation },
                    "/system/lib/rfsa/adsp", deviceName); //$NON-NLS-1$
            }

            String sharedObjectsLocation = config.getAttribute(
                LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, ""); //$NON-NLS-1$

            // Backslashes become forward slashes so that a Windows-style entry forms a device
            // path, for example "\data\libs" becomes "/data/libs".
            sharedObjectsLocation = sharedObjectsLocation.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$

            deviceHLOS.mkdir(deviceName, sharedObjectsLocation);

            String cwd = config.getAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", ""); //$NON-NLS-1$ //$NON-NLS-2$

            // Relative shared-object names resolve against the CDT working-directory attribute, or
            // against the project location when that attribute is empty or blank.
            if (cwd == null || cwd.trim().length() <= 0) {
                cwd = project.getLocation().toString(); // project directory
            }

            for (String filename : sharedObjects) {

                File f = new File(filename);

                if (!f.isAbsolute()) {
                    // For example, cwd "/home/p" and "libfoo.so" give "/home/p/libfoo.so" where
                    // the separator is "/"; absolute names pass through unchanged.
                    filename = cwd + File.separator + filename;
                }

                // Copy to .so file to a particular dir
                boolean success = deviceHLOS.copyFiles(new String[] { filename },
                    sharedObjectsLocation, deviceName);

                // A failed copy is logged and added to the warnings, and the remaining shared
                // objects are still tried.
                if (!success) {
                    try {
                        String error = CoreMessages.NDKLaunchDelegate_UNABLE_TO_PUSH_FILE + " " + //$NON-NLS-1$
                            filename + " " + CoreMessages.NDKLaunchDelegate_TO_LOCATION + " " + //$NON-NLS-1$ //$NON-NLS-2$
                            sharedObjectsLocation + " " + CoreMessages.NDKLaunchDelegate_IN_DEVICE + " " + //$NON-NLS-1$ //$NON-NLS-2$
                            deviceName;

                        NDK.log(new Exception(error));

                        warningMessages = warningMessages + error + "\n"; //$NON-NLS-1$
                    } catch (Exception e) {

                    }
                }
            }
        }

        // Push the executable file to device
        deviceHLOS.pushExecutable(new String[] { exeAbsPath }, "/data", deviceName);

        monitor.worked(30);

        // The device command uses only the file name because the executable was pushed into /data;
        // for example, a local build/app runs as /data/app.
        File exe = new File(exeAbsPath);
        String exeName = exe.getName();

        String args = config.getAttribute("org.eclipse.cdt.launch.PROGRAM_ARGUMENTS", //$NON-NLS-1$
            ""); //$NON-NLS-1$

        // The full command has the form "adb -s dev1 shell /data/app arg1 arg2", with the device
        // name selecting the target.
        cmd.add("adb"); //$NON-NLS-1$
        cmd.add("-s"); //$NON-NLS-1$
        cmd.add(deviceName);
        cmd.add("shell"); //$NON-NLS-1$
        StringBuilder sb = new StringBuilder().append("/data/").append(exeName); //$NON-NLS-1$

        cmd.add(sb.toString());

        if (args != null && args != "" && !args.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            // Splits on every single space, newline or tab, so "a  b" yields "a", "" and "b", and
            // quoted text is not kept together as one argument.
            String[] argArray = args.split("[ \n\t]"); //$NON-NLS-1$

            for (String arg : argArray) {
                cmd.add(arg);
            }
        }

        // Run the process
        runProcess(launch, config, cmd, wdString);

        // Warnings are shown only after runProcess has started the program.
        if ((warningMessages != null) && (warningMessages.trim().length() > 0)) {
            writeToConsole(project, warningMessages);
        }

        cmd.clear();
        monitor.done();
    }

    /**
     * Writes the message plus a newline to a CDT build console started for the project. Any
     * exception is swallowed and shows only as a false return, which the caller does not check.
     */
    private boolean writeToConsole(IProject project, String message) {
        try {
            // Uses the same console id as the setup-script console in runOnSimulator, under a
            // different display name.
            IConsole console = CCorePlugin.getDefault().getBuildConsole(
                "com.qualcomm.ndk.core", CoreMessages.NDKLaunchDelegate_RUNNING_PROJECT, null); //$NON-NLS-1$

            console.start(project);
            ConsoleOutputStream consoleOutputStream = console.getOutputStream();

            consoleOutputStream.write(message.getBytes());
            consoleOutputStream.write("\n".getBytes()); //$NON-NLS-1$
            consoleOutputStream.flush();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The steps run in a fixed order: local shared-object copy, build configuration lookup, checks
     * of the SDK root and ADSP paths, default.cfg generation, the setup script, then the
     * simulator. The first failed copy aborts the launch. Any IOException is logged and rethrown
     * as an ERROR CoreException.
     */
    private void runOnSimulator(String mode, ILaunchConfiguration config, ILaunch launch,
        IProgressMonitor monitor) throws CoreException {
        // The inherited PATH, unless the selected configuration sets one.
        String path_old = System.getenv("PATH"); //$NON-NLS-1$
        String hexToolsRoot = null;
        String hexagonSDKRoot = null;
        // Used unless the selected configuration defines HEXAGON_Q6_VERSION; it picks the library
        // subdirectory added to the simulator's path.
        String hexagonQ6Version = "v5"; //$NON-NLS-1$

        try {

            // Get the list of shared object files to be copied to device.
            List<String> empty = null;
            String[] sharedObjects = null;
            Object sharedObjectsObject = config.getAttribute(
                LaunchConfigurationAttributesName.SHARED_OBJECTS, empty);

            if ((sharedObjectsObject != null) && (sharedObjectsObject instanceof List)) {
                @SuppressWarnings("unchecked")
                List<String> sharedObjectsList = (List<String>) sharedObjectsObject;

                sharedObjects = new String[sharedObjectsList.size()];
                for (int i = 0; i < sharedObjectsList.size(); i++) {
                    sharedObjects[i] = sharedObjectsList.get(i);
                }
            }

            if (sharedObjects != null && sharedObjects.length > 0) {
                String sharedObjectsLocation = config.getAttribute(
                    LaunchConfigurationAttributesName.SHARED_OBJECTS_LOCATION, ""); //$NON-NLS-1$

                sharedObjectsLocation = sharedObjectsLocation.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$

                // Unlike the device path, relative names are not resolved against a working
                // directory, and the first copy that fails throws instead of being collected as a
                // warning.
                for (String filename : sharedObjects) {

                    // Copy to .so file to a particular dir
                    String res = copyFileTo(filename, sharedObjectsLocation);

                    if (res != null) {
                        throw new CoreException(new Status(
                            IStatus.WARNING,
                            NDK.PLUGIN_ID,
                            CoreMessages.NDKLaunchDelegate_UNABLE_TO_COPY + " " + filename + " " + CoreMessages.NDKLaunchDelegate_TO + " " + sharedObjectsLocation + "\n" + CoreMessages.NDKLaunchDelegate_REASON + " " + res)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    }
                }
            }

            // Look up the project and its build configurations
            IEnvironmentVariable[] envList = null;
            String projName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", //$NON-NLS-1$
                ""); //$NON-NLS-1$
            // The project comes from the standard CDT project attribute; an unknown name still
            // yields a handle, and the null check below treats it as having no configurations.
            IProject projHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
            IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(projHandle);
            // A deleted project, or one without managed build, has no build configurations.
            IConfiguration[] projectConfigs = buildInfo == null ? new IConfiguration[0] : buildInfo
                .getManagedProject().getConfigurations();

            // fetch the environment variables for this configuration
            String selectedConfig = config.getAttribute(
                LaunchConfigurationAttributesName.DLL_CONFIG_TO_RUN, ""); //$NON-NLS-1$

            // An empty selection is an error because both the build directory and the environment
            // variables come from that configuration name.
            if ((selectedConfig == null) || (selectedConfig == "") || (selectedConfig.equals(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                throw new CoreException(new Status(
                    IStatus.ERROR,
                    NDK.PLUGIN_ID,
                    CoreMessages.NDKLaunchDelegate_PLEASE_SELECT_DLL_TO_RUN_ON_SIM));
            }

            monitor.worked(10);
            // Only the first configuration with the selected name is used. If none matches,
            // envList stays null and hexagonSDKRoot stays null, so the check below throws before
            // envList is ever iterated.
            for (IConfiguration cdtConfig : projectConfigs) {
                if (cdtConfig.getName().equals(selectedConfig)) {
                    ICProjectDescription prjd = CoreModel.getDefault().getProjectDescription(
                        projHandle, true);
                    ICConfigurationDescription configDescriptor = prjd
                        .getConfigurationById(cdtConfig.getId());

                    // fetch all the environement variables
                    IContributedEnvironment ice = CCorePlugin.getDefault()
                        .getBuildEnvironmentManager().getContributedEnvironment();

                    envList = ice.getVariables(configDescriptor);

                    // A later variable with the same name overwrites an earlier one; a PATH entry
                    // replaces the inherited process PATH.
                    for (IEnvironmentVariable env : envList) {
                        if (env.getName().equals("PATH")) { //$NON-NLS-1$
                            path_old = env.getValue();
                        }

                        if (env.getName().equals("HEXAGON_TOOLS_ROOT")) { //$NON-NLS-1$
                            hexToolsRoot = env.getValue();
                        }

                        if (env.getName().equals("HEXAGON_SDK_ROOT")) { //$NON-NLS-1$
                            hexagonSDKRoot = env.getValue();
                        }

                        if (env.getName().equals("HEXAGON_Q6_VERSION")) //$NON-NLS-1$
                        {
                            hexagonQ6Version = env.getValue();
                        }
                    }
                    break;
                }
            }

            // Getting past this check means a configuration matched, so envList is non-null in the
            // loops below.
            if (hexagonSDKRoot == null) {
                throw new CoreException(new Status(IStatus.ERROR, NDK.PLUGIN_ID,
                    CoreMessages.NDKLaunchDelegate_PLEASE_SET_SDK_PATH));
            }

            monitor.worked(10);

            String adsp_proc_location = config.getAttribute(
                LaunchConfigurationAttributesName.ADSP_PROC_LOCATION, ""); //$NON-NLS-1$


            String elfLocation = config.getAttribute(
                "org.eclipse.cdt.launch.PROGRAM_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$

            // Both the ADSP location and the program name are required, since both feed the setup
            // script and the simulator command.
            if ((adsp_proc_location == null)
                || (adsp_proc_location.equals("")) || (elfLocation == null) || (elfLocation.equals(""))) { //$NON-NLS-1$ //$NON-NLS-2$ 
                throw new CoreException(new Status(IStatus.ERROR, NDK.PLUGIN_ID,
                    CoreMessages.NDKLaunchDelegate_PROVIDE_ADSP_PROC_LOCATION));

            }
            /* Run the default.cfg and fetch output in the console */
            String projectLocation = projHandle.getLocationURI().getPath().toString();
            File defaultCfgFile = new File(projectLocation + "/default.cfg"); //$NON-NLS-1$

            // default.cfg lives in the project root and is created if absent; its contents are
            // always overwritten below.
            if (defaultCfgFile.exists()) {
                // do nothing if the file already exists
            } else {
                defaultCfgFile.createNewFile();
            }

            // populate the file

            String dllFileName = null;
            // The build directory is <project>/<configuration name>. If it does not exist,
            // listFiles returns null and the no-.dll error follows.
            File buildDir = new File(projectLocation + "/" + selectedConfig); //$NON-NLS-1$

            File[] files = buildDir.listFiles();

            if (files != null) {
                // If several .dll files are present, the last one listed wins, and the order of
                // listFiles is unspecified.
                for (File f : files) {
                    if (f.getName().endsWith(".dll")) //$NON-NLS-1$
                    {
                        dllFileName = f.getName();
                    }
                }
            }

            if (dllFileName == null) {
                Exception e = new Exception(
                    CoreMessages.NDKLaunchDelegate_NO_DLL_FOUND_IN_CONFIGURATION
                        + " " + selectedConfig + " (" + new File(projectLocation).getAbsolutePath() + "\\" + selectedConfig + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                NDK.log(e);
                throw new CoreException(new Status(IStatus.ERROR, NDK.PLUGIN_ID, e.getMessage()));
            }

            // Built with backslashes under the SDK root; the setup script receives ptl.dll from
            // this directory.
            String PTLLocation = hexagonSDKRoot + "\\tools\\ptl\\WinNT_Release\\"; //$NON-NLS-1$

            IPath relpath_to_ptl_dll;
            // default.cfg names the project by a path relative to the PTL directory; on Windows,
            // project C:/work/proj and PTL C:/sdk/tools/ptl/WinNT_Release/ give
            // ../../../../work/proj.
            relpath_to_ptl_dll = new Path(projectLocation).makeRelativeTo(new Path(PTLLocation));
            FileWriter fw = new FileWriter(defaultCfgFile);
            fw.write("file://" + relpath_to_ptl_dll + "/" + selectedConfig + "/" + dllFileName + "?main"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            fw.flush();
            fw.close();

            monitor.worked(10);

            // invoke default.cfg
            String hexagonScriptBase = adsp_proc_location + "/avs/aDSPSim/"; //$NON-NLS-1$
            String preCommandToRun = hexagonScriptBase
                + "adsptest-cfg.cmd" + " --xtest0 " + PTLLocation + "ptl.dll " + " --xtest_args0 " + defaultCfgFile.getAbsolutePath() + " --run-tests 0 " + " --dummy 0 " + " --- --dsp_clock 83"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            // The command is split on runs of spaces, so none of the paths in it may contain a
            // space.
            ProcessBuilder pb = new ProcessBuilder(preCommandToRun.split(" +")); //$NON-NLS-1$
            // The script's environment gets the configuration's variables, then "Path" is set to
            // the configuration PATH or to the inherited one.
            Map<String, String> processEnv = pb.environment();
            for (IEnvironmentVariable env : envList) {
                processEnv.put(env.getName(), env.getValue());
            }

            processEnv.put("Path", path_old); //$NON-NLS-1$

            // The script runs with its own directory as working directory.
            pb.directory(new File(hexagonScriptBase));
            // The script's errors go to the console with its output, so that neither pipe fills up.
            pb.redirectErrorStream(true);
            Process p1 = pb.start();
            IConsole console = CCorePlugin.getDefault().getBuildConsole(
                "com.qualcomm.ndk.core", CoreMessages.NDKLaunchDelegate_RUNNING_ADSPTEST_CFG_CMD, null); //$NON-NLS-1$
            console.start(projHandle);
            BufferedReader br = new BufferedReader(new InputStreamReader(p1.getInputStream()));
            String line = null;
            ConsoleOutputStream consoleOutputStream = console.getOutputStream();
            // Reading until the script's output stream closes blocks this method, so the simulator
            // is started only after the setup script has finished writing.
            while ((line = br.readLine()) != null) {
                consoleOutputStream.write(line.getBytes());
                consoleOutputStream.write("\n".getBytes()); //$NON-NLS-1$
                consoleOutputStream.flush();
            }

            monitor.worked(35);

            /* invoke the actual simulator run */

            String simulatorArguments = config.getAttribute(
                LaunchConfigurationAttributesName.SIMULATOR_ARGUMENTS, ""); //$NON-NLS-1$

            // file hardcoded
            String requiredElfFile = new Path(adsp_proc_location).toPortableString()
                + "/build/ms/M8974AAAAAAAAQ1234_reloc.elf"; //$NON-NLS-1$

            // The symbol file is added only if it exists and its path is not already inside the
            // simulator arguments, so no second --symfile is added when the user already passed
            // it.
            File f = new File(requiredElfFile);
            if (!f.exists()) {
                requiredElfFile = ""; //$NON-NLS-1$
            } else {
                // check for --symfile is already present or not
                if ((requiredElfFile != "") && (!requiredElfFile.equals(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                    if (simulatorArguments.contains(requiredElfFile)) {
                        requiredElfFile = ""; //$NON-NLS-1$
                    }
                }
            }

            if ((requiredElfFile != null) && (requiredElfFile != "") && (!requiredElfFile.equals(""))) { //$NON-NLS-1$ //$NON-NLS-2$ 
                requiredElfFile = "--symfile " + requiredElfFile; //$NON-NLS-1$
            }

            // When requiredElfFile or simulatorArguments is empty, the extra spaces it leaves are
            // absorbed by the split on runs of spaces below.
            String commandToRun = hexToolsRoot
                + "/qc/bin/hexagon-sim.exe " + "--rtos " + adsp_proc_location + "/avs/aDSPSim/osam.cfg " + "--cosim_file " + adsp_proc_location + "/avs/aDSPSim/adsptest.cfg " + requiredElfFile //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                + " " + simulatorArguments + " " + elfLocation //$NON-NLS-1$ //$NON-NLS-2$
                + " " + "-G 9200"; //$NON-NLS-1$ //$NON-NLS-2$

            // explicit set otherwise it picks the earlier value
            pb = pb.command(commandToRun.split(" +")); //$NON-NLS-1$
            // Unlike the setup script, the simulator keeps stdout and stderr as separate streams
            // for the debug process created below.
            pb.redirectErrorStream(false);

            Map<String, String> map = pb.environment();

            // The platform path separator joins the PATH entries, ";" on Windows.
            String pathSeparator = System.getProperty("path.separator"); //$NON-NLS-1$
            // Set up additional required environment variables
            map.put("ADSP_LIBRARY_PATH", adsp_proc_location + "/platform/media"); //$NON-NLS-1$ //$NON-NLS-2$

            // Update the path to include Hexagon_tools bin directory and adsptest dll and bin
            // directories
            path_old = hexToolsRoot
                + "/qc/lib/iss/" + hexagonQ6Version + pathSeparator + path_old + pathSeparator; //$NON-NLS-1$
            // With ADSP root A, tools root T, version v5 and old path P on Windows, the result is
            // "A/avs/aDSPSim/dll;A/avs/aDSPSim/bin;T/qc/lib/iss/v5;P;;", so the ADSP directories
            // are searched first.
            path_old = adsp_proc_location + "/avs/aDSPSim/dll" + pathSeparator + adsp_proc_location + "/avs/aDSPSim/bin" //$NON-NLS-1$ //$NON-NLS-2$
                + pathSeparator + path_old + pathSeparator;

            // Add other environment variables
            for (IEnvironmentVariable env : envList) {
                processEnv.put(env.getName(), env.getValue());
            }

            // "Path" is set last so it holds the extended search path built above.
            map.put("Path", path_old); //$NON-NLS-1$

            Process p = pb.start();

            // The simulator is registered with the launch and not waited on, so launch returns
            // while it is still running.
            DebugPlugin.newProcess(launch, p,
                renderProcessLabel(CoreMessages.NDKLaunchDelegate_RUNNING_PROJECT_ON_SIMULATOR));
        } catch (IOException e) {
            // Covers failures creating or writing default.cfg, reading the script output and
            // starting either process.
            NDK.log(e);
            throw new CoreException(new Status(IStatus.ERROR, NDK.PLUGIN_ID, e.getMessage()));
        }

    }

    /**
     * Starts the command through the CDT spawner with the environment from getEnvironment(config),
     * then registers the process with the launch under a label made from the joined command.
     */
    private void runProcess(ILaunch launch, ILaunchConfiguration config, List<String> cmd,
        String workingDirectory) throws CoreException {
        Process proc;
        try {
            proc = ProcessFactory.getFactory().exec(cmd.toArray(new String[cmd.size()]),
                getEnvironment(config));

            String command = ""; //$NON-NLS-1$

            // Each part gets a leading space, so the label reads " adb -s dev1 shell /data/app".
            for (String part : cmd.toArray(new String[cmd.size()])) {
                command += " " + part; //$NON-NLS-1$
            }

            DebugPlugin.newProcess(launch, proc, renderProcessLabel(command));
        } catch (IOException e) {
            // The IOException is kept as the cause so that its stack trace stays with the status.
            throw new CoreException(new Status(IStatus.ERROR,
                NDK.PLUGIN_ID, IStatus.OK, e.getMessage(), e));
        }
    }

    /**
     * Copies the contents of a file into a file of the same name in the destination directory.
     * Creates the destination file if it does not exist, else overwrites the contents of the
     * existing file.
     * 
     * @param srcFile
     * @param dstDir
     * @return null on success, else the error message
     */
    private String copyFileTo(String srcFile, String dstDir) {

        try {
            // The destination keeps only the source's last name segment; for example,
            // "/x/libfoo.so" copied into "/tmp/libs" writes "/tmp/libs/libfoo.so". The destination
            // directory must already exist, otherwise FileNotFoundException supplies the returned
            // message.
            File oldFile = new File(srcFile);
            String oldFileName = oldFile.getName();
            File newFile = new File(dstDir + "/" + oldFileName); //$NON-NLS-1$

            // try-with-resources closes both streams even when a read or write fails partway.
            try (InputStream in = new FileInputStream(oldFile);
                OutputStream out = new FileOutputStream(newFile)) {

                // Transfer bytes from in to out
                byte[] buffer = new byte[1024];
                int length;

                // read returns -1 at end of file, which ends the loop; data moves in chunks of at
                // most 1024 bytes.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }

        catch (FileNotFoundException e) {
            return e.getMessage();
        }

        catch (IOException e) {
            return e.getMessage();
        }

        return null;
    }

    @Override
    protected String getPluginID() {
        return NDK.PLUGIN_ID;
    }
}
