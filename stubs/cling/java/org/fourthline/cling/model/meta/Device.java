// Stand-in for Cling (org.fourthline.cling), written from this app's calls: a UPnP device, its
// identity, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.util.Arrays;
import java.util.List;

public class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
    private final DI identity;
    private final DeviceDetails details;
    private final List<S> services;

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public Device(DI identity, DeviceDetails details, S... services) {
        this.identity = identity;
        this.details = details;
        this.services = Arrays.asList(services);
        for (S service : services) {
            service.setDevice(this);
        }
    }

    public DI getIdentity() {
        return identity;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The service of that type, or null. */
    public S findService(ServiceType serviceType) {
        // Only this device's own services are searched; Cling's search also covers embedded
        // devices.
        for (S service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
