/*
 * Stand-in for the IDE core's device listener: told by the DeviceDatabase stand-in when a device
 * comes or goes.
 */
package com.qualcomm.ide.core.device;

public interface IDeviceListener {

    /**
     * Called with the device that came (DeviceDatabase.DEVICE_ADDED) or went
     * (DeviceDatabase.DEVICE_REMOVED).
     */
    void handleEvent(Device device, int eventType);

    /**
     * The event types wanted, as a bit mask of the DeviceDatabase event constants.
     */
    int getType();
}
