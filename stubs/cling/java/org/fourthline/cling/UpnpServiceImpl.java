// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// the UPnP stack, a registry and a control point over the stand-in network.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

public class UpnpServiceImpl {
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    /**
     * Constructing starts no networking here, whereas Cling's service brings up its router and
     * registry when built.
     */
    public UpnpServiceImpl(RegistryListener... listeners) {
        for (RegistryListener listener : listeners) {
            registry.addListener(listener);
        }
    }

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }
}
