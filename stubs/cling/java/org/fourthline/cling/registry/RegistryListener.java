// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// told of each device that a search finds.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public interface RegistryListener {
    /**
     * Cling's listener also has removal, update, local-device and shutdown callbacks.
     */
    void remoteDeviceAdded(Registry registry, Device device);
}
