// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit), written from this app's calls: the
// logged-in user's conversation list, which clear() empties.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;

public class ConversationProvider {

    public void clear() {
        TIMManager manager = TIMManager.getInstance();
        for (TIMConversation conversation : manager.getConversationList()) {
            manager.deleteConversationAndLocalMsgs(conversation.getType(), conversation.getPeer());
        }
    }
}
