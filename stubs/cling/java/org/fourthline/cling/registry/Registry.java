// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// the devices found so far (one per UDN) and the listeners told of new ones.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Registry {
    private final List<Device> devices = new ArrayList<>();
    private final List<RegistryListener> listeners = new ArrayList<>();

    public synchronized void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    /** Adds a found device unless one with its UDN is known, and tells the listeners. */
    public void addDevice(Device device) {
        List<RegistryListener> told;
        synchronized (this) {
            for (Device known : devices) {
                if (known.getIdentity().getUdn().equals(device.getIdentity().getUdn())) {
                    return;
                }
            }
            devices.add(device);
            told = new ArrayList<>(listeners);
        }
        // Listeners run on the calling thread here, while Cling hands each call to its registry
        // listener executor.
        for (RegistryListener listener : told) {
            listener.remoteDeviceAdded(this, device);
        }
    }
}
