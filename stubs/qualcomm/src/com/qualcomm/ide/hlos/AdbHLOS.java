/*
 * Stand-in for the IDE core's Android HLOS: does each command with adb (found on the PATH) on the
 * named device.
 */
package com.qualcomm.ide.hlos;

import com.qualcomm.ide.core.exceptions.CoreException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdbHLOS implements IHLOS {

    public void runAsRoot(String device) throws CoreException {
        adb(device, "root"); //$NON-NLS-1$
    }

    public void mkdir(String device, String path) throws CoreException {
        adb(device, "shell", "mkdir", "-p", path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public boolean copyFiles(String[] files, String destination, String device) {
        try {
            for (String file : files) {
                adb(device, "push", file, destination); //$NON-NLS-1$
            }
            return true;
        } catch (CoreException e) {
            return false;
        }
    }

    public void pushExecutable(String[] files, String destination, String device) throws CoreException {
        for (String file : files) {
            adb(device, "push", file, destination); //$NON-NLS-1$
            adb(device, "shell", "chmod", "755", destination + "/" + new File(file).getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
    }

    /**
     * Runs adb on the device and returns what it printed; a CoreException with that output when
     * adb fails.
     */
    public static String adb(String device, String... command) throws CoreException {
        List<String> cmd = new ArrayList<String>(Arrays.asList("adb")); //$NON-NLS-1$
        if (device != null) {
            cmd.addAll(Arrays.asList("-s", device)); //$NON-NLS-1$
        }
        cmd.addAll(Arrays.asList(command));
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream()) {
                String output = new String(in.readAllBytes());
                if (process.waitFor() != 0) {
                    throw new CoreException(String.join(" ", cmd) + ": " + output.trim()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                return output;
            }
        } catch (IOException e) {
            throw new CoreException(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CoreException(e.getMessage());
        }
    }
}
