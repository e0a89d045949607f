/*
 * Stand-in for the IDE core's device: a device that adb reports, named by its adb serial, which
 * also serves as its id.
 */
package com.qualcomm.ide.core.device;

import com.qualcomm.ide.hlos.AdbHLOS;
import com.qualcomm.ide.hlos.IHLOS;

public class Device {

    private final String serial;

    public Device(String serial) {
        this.serial = serial;
    }

    public String getName() {
        return serial;
    }

    public String getId() {
        return serial;
    }

    /**
     * The operating system of the device, reached through adb.
     */
    public IHLOS getHLOS() {
        return new AdbHLOS();
    }
}
