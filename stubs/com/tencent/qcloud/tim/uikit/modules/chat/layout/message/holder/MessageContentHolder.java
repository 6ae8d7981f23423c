// Stand-in for TUIKit's message row (com.tencent.qcloud.tim.uikit.modules.chat.layout.message.
// holder.MessageContentHolder): a row of avatar, content and avatar. A custom message's content is
// what the app's draw listener adds (without the kit's avatars); any other message is a bubble
// with its text, on the right for the user's own, faded while sending. The avatars show
// iconLeftUrl (the peer) and iconRightUrl (the user).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Collections;

public class MessageContentHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
    public static String iconLeftUrl = "";
    public static String iconRightUrl = "";

    private final UserIconView leftIcon;
    private final UserIconView rightIcon;
    private final FrameLayout content;
    private final TextView bubble;

    public MessageContentHolder(ViewGroup parent) {
        super(new LinearLayout(parent.getContext()));
        Context context = parent.getContext();
        int unit = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = (LinearLayout) itemView;
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(unit, unit, unit, unit);
        leftIcon = avatar(context, unit * 5);
        rightIcon = avatar(context, unit * 5);
        content = new FrameLayout(context);
        bubble = new TextView(context);
        bubble.setPadding(unit, unit, unit, unit);
        bubble.setTextColor(Color.parseColor("#222222"));
        row.addView(leftIcon);
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightIcon);
    }

    private static UserIconView avatar(Context context, int size) {
        UserIconView icon = new UserIconView(context);
        icon.setBackgroundColor(Color.parseColor("#CCCCCC"));
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return icon;
    }

    public void bind(final MessageInfo info, final int position, final MessageLayout.OnItemClickListener clicks,
                     IOnCustomMessageDrawListener drawer) {
        content.removeAllViews();
        boolean custom = info.getTIMMessage() != null && info.getTIMMessage().getElement(0) instanceof TIMCustomElem;
        if (custom && drawer != null) {
            leftIcon.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            drawer.onDraw(this, info);
        } else {
            leftIcon.setVisibility(info.isSelf() ? View.INVISIBLE : View.VISIBLE);
            rightIcon.setVisibility(info.isSelf() ? View.VISIBLE : View.INVISIBLE);
            leftIcon.setImageDrawable(null);
            rightIcon.setImageDrawable(null);
            leftIcon.setIconUrls(Collections.singletonList(iconLeftUrl));
            rightIcon.setIconUrls(Collections.singletonList(iconRightUrl));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(bubble.getPaddingLeft());
            shape.setColor(Color.parseColor(info.isSelf() ? "#A8D4FF" : "#EEEEEE"));
            bubble.setBackground(shape);
            bubble.setText(info.getExtra());
            // Only a message that is still sending is marked, by fading. A failed send looks the
            // same as a delivered one in this stub, unlike TUIKit, which shows a failure mark next
            // to the row.
            bubble.setAlpha(info.getStatus() == MessageInfo.MSG_STATUS_SENDING ? 0.5f : 1f);
            content.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, info.isSelf() ? Gravity.END : Gravity.START));
        }
        // TUIKit counts rows from 1 (its row 0 is the loading header).
        itemView.setOnLongClickListener(v -> {
            if (clicks != null) {
                clicks.onMessageLongClick(v, position + 1, info);
            }
            return true;
        });
        View.OnClickListener iconClick = v -> {
            if (clicks != null) {
                clicks.onUserIconClick(v, position + 1, info);
            }
        };
        leftIcon.setOnClickListener(iconClick);
        rightIcon.setOnClickListener(iconClick);
    }

    @Override
    public void addMessageItemView(View view) {
        content.addView(view);
    }
}
