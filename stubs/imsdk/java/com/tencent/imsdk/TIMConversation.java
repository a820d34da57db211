// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from this app's calls and the
// chat view of the TUIKit stand-in: a group conversation of the logged-in user. Its messages
// are the group's on the in-memory server; reading and sending need membership of the group.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** The group's messages, oldest first. */
    public void getMessage(TIMValueCallBack<List<TIMMessage>> callBack) {
        // Every message comes back at once with no count or paging, where the SDK's getMessage
        // takes a count and a last message to page back from.
        synchronized (IMServer.LOCK) {
            IMServer.Group group = IMServer.joined(peer);
            if (group != null) {
                IMServer.succeed(callBack, new ArrayList<>(group.messages));
                return;
            }
        }
        IMServer.fail(callBack, IMServer.ERR_NOT_MEMBER, "not a member of group " + peer);
    }

    /** Sends msg to the group as the logged-in user. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        synchronized (IMServer.LOCK) {
            IMServer.Group group = IMServer.joined(peer);
            if (group != null) {
                msg.setSender(IMServer.loginUser);
                group.messages.add(msg);
                IMServer.succeed(callBack, msg);
                return;
            }
        }
        IMServer.fail(callBack, IMServer.ERR_NOT_MEMBER, "not a member of group " + peer);
    }
}
