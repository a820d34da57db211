// Stand-in for Cling (org.fourthline.cling), written from the calls of this app's com.hn.screen:
// an action to run through ControlPoint.execute, told whether it succeeded.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;

public abstract class ActionCallback {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public abstract void success(ActionInvocation invocation);

    /**
     * Takes no UpnpResponse argument here, unlike Cling's failure(invocation, operation,
     * defaultMsg).
     */
    public abstract void failure(ActionInvocation invocation, String defaultMsg);
}
