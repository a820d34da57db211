// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat view, written for the app's
// ChatFragment. It lists the messages of the conversation that setChatInfo names ("sender: text",
// oldest first) and sends what is typed in its input when the send button is pressed.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

public class ChatLayout extends LinearLayout {
    private final LinearLayout messageList;
    private final EditText input;
    private final Button sendButton;
    private TIMConversation conversation;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(VERTICAL);
        scroll.addView(messageList);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> send());
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sendButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChatInfo(ChatInfo chatInfo) {
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        load();
    }

    public EditText getInput() {
        return input;
    }

    public Button getSendButton() {
        return sendButton;
    }

    /** One TextView a message. */
    public LinearLayout getMessageList() {
        return messageList;
    }

    private void load() {
        final TIMConversation shown = conversation;
        // The whole history is fetched in one call and the list rebuilt from it, and it is fetched
        // again only by setChatInfo or after this view's own send succeeds, so messages arriving
        // from others are not shown until then; TUIKit's ChatLayout loads history a page at a time
        // and adds incoming messages as they arrive.
        shown.getMessage(new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                toast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (shown != conversation) {
                    return;
                }
                messageList.removeAllViews();
                for (TIMMessage message : messages) {
                    TextView line = new TextView(getContext());
                    line.setText(message.getSender() + ": " + message.getText());
                    messageList.addView(line);
                }
            }
        });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (conversation == null || text.isEmpty()) {
            return;
        }
        conversation.sendMessage(new TIMMessage(text), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                toast(desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                input.setText("");
                load();
            }
        });
    }

    private void toast(String desc) {
        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
    }
}
