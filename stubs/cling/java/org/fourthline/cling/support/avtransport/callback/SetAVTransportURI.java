// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// the AVTransport action that tells a renderer which URI to play.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri) {
        super(new ActionInvocation(service, "SetAVTransportURI"));
        // Only CurrentURI is set, while Cling's also sets InstanceID 0 and CurrentURIMetaData.
        actionInvocation.setInput("CurrentURI", uri);
    }
}
