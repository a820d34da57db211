// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// searches the stand-in network (the renderers announced on it) into the registry, and sends
// actions to the device that owns the service. Both answer at once, on the caller's thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.standin.MediaRendererStandIn;

public class ControlPoint {
    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search() {
        for (Device device : MediaRendererStandIn.announcedDevices()) {
            registry.addDevice(device);
        }
    }

    /**
     * Cling's execute returns a Future for the call; this one returns nothing.
     */
    public void execute(ActionCallback callback) {
        ActionInvocation invocation = callback.getActionInvocation();
        MediaRendererStandIn renderer = MediaRendererStandIn.find(invocation.getService().getDevice());
        String error = renderer == null ? "device not reachable" : renderer.invoke(invocation);
        if (error == null) {
            callback.success(invocation);
        } else {
            callback.failure(invocation, error);
        }
    }
}
