// Stand-in for TUIKit's chat screen (com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout): a
// title bar, the message list and the input, top to bottom. setChatInfo opens the conversation
// through the shared C2CChatManagerKit, which fills the list; the input sends through it.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

public class ChatLayout extends LinearLayout {
    private final TextView titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final C2CChatManagerKit chatManager = C2CChatManagerKit.getInstance();

    /**
     * Builds the title bar, message list and input in code, where TUIKit's ChatLayout inflates
     * them from its layout resource.
     */
    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TextView(context);
        titleBar.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleBar.setPadding(padding, padding, padding, padding);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Joins the input and the list's pull to the chat logic. */
    public void initDefault() {
        inputLayout.setTextSender(chatManager::sendMessage);
        messageLayout.setLoadOlder(chatManager::loadOlder);
    }

    public void setChatInfo(ChatInfo info) {
        titleBar.setText(info.getChatName());
        ChatProvider provider = new ChatProvider();
        messageLayout.setProvider(provider);
        chatManager.open(info, provider);
    }

    public void exitChat() {
        chatManager.close();
    }

    /**
     * A plain TextView in this stub, where TUIKit's ChatLayout returns its TitleBarLayout.
     */
    public TextView getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }
}
