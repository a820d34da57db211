// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a text message of a conversation,
// written for the chat view of the TUIKit stand-in. The server sets its sender when it is sent.
package com.tencent.imsdk;

public class TIMMessage {
    /**
     * The SDK's TIMMessage holds elements; this one holds only a text string.
     */
    private final String text;
    private String sender;

    public TIMMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getSender() {
        return sender;
    }

    void setSender(String sender) {
        this.sender = sender;
    }
}
