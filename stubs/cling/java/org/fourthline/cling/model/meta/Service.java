// Stand-in for Cling (org.fourthline.cling), written from this app's calls: a service of a
// device, named by its type; actions on it go through the ControlPoint.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service<D extends Device, S extends Service> {
    private final ServiceType serviceType;
    private D device;

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public D getDevice() {
        return device;
    }

    /**
     * Can be set again here; Cling throws IllegalStateException once a device is already set.
     */
    void setDevice(D device) {
        this.device = device;
    }
}
