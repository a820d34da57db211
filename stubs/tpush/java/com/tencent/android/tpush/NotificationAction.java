// Stand-in for the push SDK (com.tencent.android.tpush): what a notification did (XGPushClickedResult.getActionType), written from this app's calls.
package com.tencent.android.tpush;

public enum NotificationAction {
    clicked(0), delete(2);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
