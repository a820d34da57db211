// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// the AVTransport action that starts playing the renderer's URI.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        // Unlike Cling's Play, this sets no InstanceID (0) or Speed ("1") input.
        super(new ActionInvocation(service, "Play"));
    }
}
