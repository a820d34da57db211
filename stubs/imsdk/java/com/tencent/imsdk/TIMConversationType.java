// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from this app's calls:
// the kinds of conversation the app opens (group chat rooms only).
package com.tencent.imsdk;

public enum TIMConversationType {
    /**
     * Only Group exists here; the SDK also has C2C, System and Invalid.
     */
    Group
}
