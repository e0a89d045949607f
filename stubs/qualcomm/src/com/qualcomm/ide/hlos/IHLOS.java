/*
 * Stand-in for the IDE core's HLOS interface: the commands the NDK plug-in sends to a device's
 * high-level operating system.
 */
package com.qualcomm.ide.hlos;

import com.qualcomm.ide.core.exceptions.CoreException;

public interface IHLOS {

    void runAsRoot(String device) throws CoreException;

    void mkdir(String device, String path) throws CoreException;

    /**
     * Copies the files into the destination folder of the device; false when one could not be
     * copied.
     */
    boolean copyFiles(String[] files, String destination, String device);

    /**
     * Copies the programs into the destination folder of the device and makes them executable.
     */
    void pushExecutable(String[] files, String destination, String device) throws CoreException;
}
