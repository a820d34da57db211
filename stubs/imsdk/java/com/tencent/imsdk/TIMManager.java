// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from this app's calls: login
// with a user sig (checked by UserSigRule), logout, and the logged-in user's conversation list.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    /** The logged-in user's conversations; guarded by IMServer.LOCK. */
    private final List<TIMConversation> conversations = new ArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        // The sig is checked on the device by UserSigRule, where the SDK has the IM server verify
        // it.
        if (!UserSigRule.verify(identifier, userSig)) {
            IMServer.fail(callBack, IMServer.ERR_USER_SIG, "user sig is invalid or expired");
            return;
        }
        synchronized (IMServer.LOCK) {
            if (!identifier.equals(IMServer.loginUser)) {
                conversations.clear();
            }
            IMServer.loginUser = identifier;
        }
        IMServer.succeed(callBack);
    }

    public void logout(TIMCallBack callBack) {
        synchronized (IMServer.LOCK) {
            if (IMServer.loginUser == null) {
                IMServer.fail(callBack, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMServer.loginUser = null;
            conversations.clear();
        }
        IMServer.succeed(callBack);
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        synchronized (IMServer.LOCK) {
            return IMServer.loginUser;
        }
    }

    /** The conversation with peer, added to the conversation list when new. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (IMServer.LOCK) {
            for (TIMConversation conversation : conversations) {
                if (conversation.getType() == type && conversation.getPeer().equals(peer)) {
                    return conversation;
                }
            }
            TIMConversation conversation = new TIMConversation(type, peer);
            conversations.add(conversation);
            return conversation;
        }
    }

    public List<TIMConversation> getConversationList() {
        synchronized (IMServer.LOCK) {
            return new ArrayList<>(conversations);
        }
    }

    /**
     * Drops the conversation from the list; this stand-in keeps no messages on the device (they
     * stay with the group on the server). False when there was no such conversation.
     */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (IMServer.LOCK) {
            for (TIMConversation conversation : conversations) {
                if (conversation.getType() == type && conversation.getPeer().equals(peer)) {
                    return conversations.remove(conversation);
                }
            }
            return false;
        }
    }
}
