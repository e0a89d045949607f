/*
 * Stand-in for the IDE core's device database: the valid devices are those that `adb devices`
 * reports, and while listeners are registered it asks adb every second and tells them when a
 * device comes or goes.
 */
package com.qualcomm.ide.core.device;

import com.qualcomm.ide.core.exceptions.CoreException;
import com.qualcomm.ide.hlos.AdbHLOS;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceDatabase {

    public static final int DEVICE_ADDED = 1;
    public static final int DEVICE_REMOVED = 2;

    private static final long POLL_MILLIS = 1000;
    private static final DeviceDatabase DEFAULT = new DeviceDatabase();

    private final List<IDeviceListener> listeners = new CopyOnWriteArrayList<IDeviceListener>();
    private Set<String> known = new LinkedHashSet<String>();
    private Thread poller;

    public static DeviceDatabase getDefault() {
        return DEFAULT;
    }

    public Device[] getValidDevices() throws CoreException {
        List<Device> devices = new ArrayList<Device>();
        for (String serial : serials()) {
            devices.add(new Device(serial));
        }
        return devices.toArray(new Device[devices.size()]);
    }

    public synchronized void addListener(IDeviceListener listener) throws CoreException {
        if (poller == null) {
            known = serials();
            poller = new Thread(this::poll, "adb device poller"); //$NON-NLS-1$
            poller.setDaemon(true);
            poller.start();
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(IDeviceListener listener) throws CoreException {
        listeners.remove(listener);
        if (listeners.isEmpty() && poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private void poll() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(POLL_MILLIS);
                Set<String> now = serials();
                for (String serial : now) {
                    if (!known.contains(serial)) {
                        fire(new Device(serial), DEVICE_ADDED);
                    }
                }
                for (String serial : known) {
                    if (!now.contains(serial)) {
                        fire(new Device(serial), DEVICE_REMOVED);
                    }
                }
                known = now;
            } catch (InterruptedException e) {
                return;
            } catch (CoreException e) {
                // adb did not answer this time: ask again at the next poll
            }
        }
    }

    private void fire(Device device, int eventType) {
        for (IDeviceListener listener : listeners) {
            if ((listener.getType() & eventType) != 0) {
                listener.handleEvent(device, eventType);
            }
        }
    }

    /**
     * The serials of the devices that adb lists as ready ("device" state).
     */
    private static Set<String> serials() throws CoreException {
        Set<String> serials = new LinkedHashSet<String>();
        for (String line : AdbHLOS.adb(null, "devices").split("\n")) { //$NON-NLS-1$ //$NON-NLS-2$
            String[] fields = line.trim().split("\\s+"); //$NON-NLS-1$
            if (fields.length == 2 && fields[1].equals("device")) { //$NON-NLS-1$
                serials.add(fields[0]);
            }
        }
        return serials;
    }
}
