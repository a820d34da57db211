// Stand-in for the TV that the app casts to, which is a device: a UPnP media renderer with an
// AVTransport service. Once announced on the stand-in network (a static list that
// ControlPoint.search reads) a search finds it; it records the URIs it is told to play and
// whether it plays. withdraw() takes it off the network (unreachable from then on).
package org.fourthline.cling.standin;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;

import java.util.ArrayList;
import java.util.List;

public class MediaRendererStandIn {
    private static final List<MediaRendererStandIn> NETWORK = new ArrayList<>();

    private final Device<DeviceIdentity, Device, Service> device;
    private String uri;
    private final List<String> uris = new ArrayList<>();
    private boolean playing;

    public MediaRendererStandIn(String udn, String friendlyName) {
        device = new Device<DeviceIdentity, Device, Service>(new DeviceIdentity(new UDN(udn)),
                new DeviceDetails(friendlyName), new Service(new UDAServiceType("AVTransport")));
    }

    public static List<Device> announcedDevices() {
        List<Device> devices = new ArrayList<>();
        synchronized (NETWORK) {
            for (MediaRendererStandIn renderer : NETWORK) {
                devices.add(renderer.device);
            }
        }
        return devices;
    }

    /** The announced renderer that is this device, or null. */
    public static MediaRendererStandIn find(Device device) {
        synchronized (NETWORK) {
            for (MediaRendererStandIn renderer : NETWORK) {
                if (renderer.device == device) {
                    return renderer;
                }
            }
        }
        return null;
    }

    public void announce() {
        synchronized (NETWORK) {
            if (!NETWORK.contains(this)) {
                NETWORK.add(this);
            }
        }
    }

    public void withdraw() {
        synchronized (NETWORK) {
            NETWORK.remove(this);
        }
    }

    public Device<DeviceIdentity, Device, Service> getDevice() {
        return device;
    }

    public synchronized String getUri() {
        return uri;
    }

    /** Every URI it was told to play, in order. */
    public synchronized List<String> getUris() {
        return new ArrayList<>(uris);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Carries out an AVTransport action: null when done, else why it failed. */
    public synchronized String invoke(ActionInvocation invocation) {
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                uri = invocation.getInput("CurrentURI");
                uris.add(uri);
                playing = false;
                return null;
            case "Play":
                if (uri == null) {
                    return "no media to play";
                }
                playing = true;
                return null;
            case "Stop":
                playing = false;
                return null;
            default:
                return "invalid action " + invocation.getActionName();
        }
    }
}
