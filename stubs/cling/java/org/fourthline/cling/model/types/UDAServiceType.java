// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// a standard (UPnP Device Architecture) service type, version 1.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
