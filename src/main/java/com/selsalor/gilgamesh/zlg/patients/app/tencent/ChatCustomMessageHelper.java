/*
 * Sets up the instant-messaging chat screen and draws this app's custom message cards.
 * customizeChatLayout hides the title bar, trims the input panel's actions and registers
 * CustomMessageDrawListener on the message list. For each custom message, onDraw reads the first
 * element's bytes as JSON into CustomMessageData and picks a layout by its msgId. bindCommonView
 * then copies the kit's shared avatar, name, spinner and bubble settings onto that layout, and
 * bindConsultView fills the consultation card. Click handlers on the cards open WebActivity with
 * the report link, or DescribeActivity with the order id.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.activity.WebActivity;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.DescribeActivity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.CustomMessageData;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Arrays;

/**
 * Holds no state of its own. Each call to customizeChatLayout installs a new
 * CustomMessageDrawListener on the given layout.
 */
public class ChatCustomMessageHelper {

    public static void customizeChatLayout(ChatLayout layout) {
        //隐藏标题栏
        layout.getTitleBar().setVisibility(View.GONE);
        //设置自定义消息渲染
        layout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDrawListener());

        // Passing false to a disable call keeps that action and true removes it. Camera capture
        // and the photo album stay, while file sending and video recording are removed.
        InputLayout inputLayout = layout.getInputLayout();
        //聊天页面保留 拍摄此项
        inputLayout.disableCaptureAction(false);
        //聊天页面屏蔽 文件此项
        inputLayout.disableSendFileAction(true);
        //聊天页面保留 相册此项
        inputLayout.disableSendPhotoAction(false);
        //聊天页面屏蔽 视频此项
        inputLayout.disableVideoRecordAction(true);
    }

    /**
     * 自定义消息渲染时，可以使用{@link ICustomMessageViewGroup#addMessageItemView(View)}
     * 将自定义消息view塞进父控件内，实现自定义消息的项的展示
     */
    public static class CustomMessageDrawListener implements IOnCustomMessageDrawListener {

        /**
         * No view is added to parent when msgId matches no case, or when the JSON parses to null.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup parent, final MessageInfo messageInfo) {
            TIMMessage timMessage = messageInfo.getTIMMessage();
            // Only element 0 is read, and it is cast to TIMCustomElem, so the listener relies on
            // the custom payload being the first element.
            TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
            String jsonData = new String(elem.getData());
            // Gson returns null for empty or blank JSON, which the next line turns into an early
            // return. Malformed JSON throws JsonSyntaxException instead.
            final CustomMessageData data = new Gson().fromJson(jsonData, CustomMessageData.class);
            if (data == null) return;
            //根据自定义消息类型加载不同的布局
            switch (data.getMsgId()) {
                // Report card: the visible text is the report name, a full-width colon, then the
                // URL, and only the URL part is styled.
                case 2001:
                    final String reportName = data.getReportName();
                    final String reportUrl = data.getReportUrl();
                    //报告信息
                    View reportView = LayoutInflater.from(Configuration.getContext()).inflate(R.layout.itme_inquiry_report, null, false);
                    // Only the report and consult cards go through bindCommonView, so both layouts
                    // must contain every view id it looks up.
                    bindCommonView(reportView, messageInfo);
                    TextView tvContent = reportView.findViewById(R.id.tvContent);
                    // Example: a name "Blood test" (10 chars) and a URL "r/1.pdf" (7 chars) give
                    // an 18-char string. The spans below then run from 18 - 7 = 11 to 18, exactly
                    // the URL.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(reportName + "：" + reportUrl);

                    ssb.setSpan(new UnderlineSpan(), ssb.length() - reportUrl.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The italic span is EXCLUSIVE_INCLUSIVE, so text inserted at its end would
                    // also be italic. The underline and colour spans are EXCLUSIVE_EXCLUSIVE.
                    ssb.setSpan(new StyleSpan(Typeface.ITALIC), ssb.length() - reportUrl.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4A8EFF")), ssb.length() - reportUrl.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvContent.setText(ssb);

                    LinearLayout llContent = reportView.findViewById(R.id.llContent);
                    // The click target is the bubble llContent, the same view bindCommonView gives
                    // a background. The rest of the card is not clickable.
                    llContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts WebActivity from the first entry of
                            // BaseActivity.onLineActivityList, which is an Activity. That is why
                            // no NEW_TASK flag is added here, unlike the consult card's click.
                            Activity onLineActivity = BaseActivity.onLineActivityList.get(0);
                            Intent intent = new Intent();
                            intent.setClass(onLineActivity, WebActivity.class);
                            // The extras use the keys "title" and "url", and a receiving screen
                            // must read those same keys.
                            intent.putExtra("title", reportName);
                            intent.putExtra("url", reportUrl);
                            onLineActivity.startActivity(intent);
                        }
                    });
                    parent.addMessageItemView(reportView);
                    break;
                // This card is added without bindCommonView, so it gets no avatar, name, spinner
                // or bubble handling.
                case 1010:
                    View view = LayoutInflater.from(Configuration.getContext()).inflate(R.layout.itme_inquiry_order_end, null, false);
                    parent.addMessageItemView(view);
                    break;
                case 3005:
                    // Logged at error level every time a consult card is drawn.
                    LogUtils.e("问诊信息");
                    View consultInfoView = LayoutInflater.from(Configuration.getContext()).inflate(R.layout.item_p_info_msg, null, false);
                    bindCommonView(consultInfoView, messageInfo);
                    bindConsultView(consultInfoView, data);
                    parent.addMessageItemView(consultInfoView);
                    break;
                default:
                    break;
            }
        }

        /**
         * Repeats the kit's per-message chrome on a custom layout: which avatar shows, avatar
         * size, name visibility and text, sending spinner and bubble background. All of these
         * settings are read from the shared MessageLayoutUI.Properties singleton.
         */
        private void bindCommonView(View view, MessageInfo msg) {
            final MessageLayoutUI.Properties messageProperties = MessageLayoutUI.Properties.getInstance();
            UserIconView leftUserIcon = view.findViewById(R.id.left_user_icon_view);
            UserIconView rightUserIcon = view.findViewById(R.id.right_user_icon_view);
            TextView nameTv = view.findViewById(R.id.user_name_tv);
            LinearLayout contentLayout = view.findViewById(R.id.msg_content_ll);
            LinearLayout bubbleLayout = view.findViewById(R.id.llContent);
            ProgressBar progressBar = view.findViewById(R.id.message_sending_pb);

            // Own messages show the right avatar and others show the left one. Both icons are
            // still configured below, whichever is hidden.
            if (msg.isSelf()) {
                leftUserIcon.setVisibility(View.GONE);
                rightUserIcon.setVisibility(View.VISIBLE);
            } else {
                leftUserIcon.setVisibility(View.VISIBLE);
                rightUserIcon.setVisibility(View.GONE);
            }

            // Doctor and patient default images are shown until an avatar URL loads, with corner
            // radius 5 on both.
            leftUserIcon.setDefaultImageResId(R.drawable.icon_default_doc);
            rightUserIcon.setDefaultImageResId(R.drawable.icon_head_patients_s);
            leftUserIcon.setRadius(5);
            rightUserIcon.setRadius(5);


            // The size applies only when exactly two values are stored, width then height. For
            // example, {40, 40} sets both icons to 40 by 40 pixels. Otherwise the layout's own
            // size stays.
            if (messageProperties.getAvatarSize() != null && messageProperties.getAvatarSize().length == 2) {
                ViewGroup.LayoutParams leftUserIconParams = leftUserIcon.getLayoutParams();
                leftUserIconParams.width = messageProperties.getAvatarSize()[0];
                leftUserIconParams.height = messageProperties.getAvatarSize()[1];
                leftUserIcon.setLayoutParams(leftUserIconParams);
                ViewGroup.LayoutParams rightUserIconParams = rightUserIcon.getLayoutParams();
                rightUserIconParams.width = messageProperties.getAvatarSize()[0];
                rightUserIconParams.height = messageProperties.getAvatarSize()[1];
                rightUserIcon.setLayoutParams(rightUserIconParams);
            }


            // The avatar URLs come from static fields on MessageContentHolder, so every card bound
            // here shares the same two avatars. Empty values keep the default images.
            if (!TextUtils.isEmpty(MessageContentHolder.iconRightUrl)) {
                rightUserIcon.setIconUrls(Arrays.asList(MessageContentHolder.iconRightUrl));
            }
            if (!TextUtils.isEmpty(MessageContentHolder.iconLeftUrl)) {
                leftUserIcon.setIconUrls(Arrays.asList(MessageContentHolder.iconLeftUrl));
            }


            leftUserIcon.invokeInformation(msg);
            rightUserIcon.invokeInformation(msg);

            if (msg.isSelf()) {
                // A stored value of 0 hides the own name. Any other value is passed to
                // setVisibility unchanged.
                if (messageProperties.getRightNameVisibility() == 0) {
                    nameTv.setVisibility(View.GONE);
                } else {
                    nameTv.setVisibility(messageProperties.getRightNameVisibility());
                }
                // With the name gone, the content block's top margin becomes 6 pixels for own
                // messages and 17 for others. These are raw values written straight into the
                // RelativeLayout params.
                if (nameTv.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    lp.topMargin = 6;
                    contentLayout.setLayoutParams(lp);
                }
            } else {
                if (messageProperties.getLeftNameVisibility() == 0) {
                    // With no stored setting, the sender name of others shows only in group chats.
                    if (msg.isGroup()) {
                        nameTv.setVisibility(View.VISIBLE);
                    } else {
                        nameTv.setVisibility(View.GONE);
                    }
                } else {
                    nameTv.setVisibility(messageProperties.getLeftNameVisibility());
                }
                if (nameTv.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    lp.topMargin = 17;
                    contentLayout.setLayoutParams(lp);
                }
            }

            // Zero means unset for both colour and size, so the layout's own name styling stays.
            if (messageProperties.getNameFontColor() != 0) {
                nameTv.setTextColor(messageProperties.getNameFontColor());
            }
            if (messageProperties.getNameFontSize() != 0) {
                nameTv.setTextSize(messageProperties.getNameFontSize());
            }


            // The name falls back to the sender id when no profile is returned or its nickname is
            // empty.
            TIMUserProfile timUserProfile = TIMFriendshipManager.getInstance().queryUserProfile(msg.getFromUser());
            if (timUserProfile == null) {
                nameTv.setText(msg.getFromUser());
            } else {
                nameTv.setText(!TextUtils.isEmpty(timUserProfile.getNickName()) ? timUserProfile.getNickName() : msg.getFromUser());
            }
            // Status 1 or 4 shows the sending spinner; any other status hides it.
            if (msg.getStatus() == 1 || msg.getStatus() == 4) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }


            // For each side, a bubble drawable stored in the shared properties takes precedence
            // over the app's default bubble resource.
            if (msg.isSelf()) {
                if (messageProperties.getRightBubble() != null) {
                    bubbleLayout.setBackground(messageProperties.getRightBubble());
                } else {
                    bubbleLayout.setBackgroundResource(R.drawable.chat_bubble_myself);
                }
            } else {
                if (messageProperties.getLeftBubble() != null) {
                    bubbleLayout.setBackground(messageProperties.getLeftBubble());
                } else {
                    bubbleLayout.setBackgroundResource(R.drawable.chat_other_bg);
                }
            }
        }

        /**
         * Sets the consult fields directly from the parsed data. The icon is loaded only when
         * getIconUrl is non-empty; otherwise the layout's own image stays.
         */
        private void bindConsultView(View view, final CustomMessageData data) {
            TextView tvInfo = view.findViewById(R.id.tvInfo);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvDesc = view.findViewById(R.id.tvDesc);
            ImageView ivIcon = view.findViewById(R.id.ivIcon);
            TextView tvLastDate = view.findViewById(R.id.tvLastDate);
            TextView tvDisease = view.findViewById(R.id.tvDisease);

            tvLastDate.setText(data.getLastMedDesc());
            tvDisease.setText(data.getMedDiag());
            tvInfo.setText(data.getInfo());
            tvTitle.setText("咨询信息");
            tvDesc.setText(data.getComplain());
            if (!TextUtils.isEmpty(data.getIconUrl())) {
                GlideEngine.loadImage(ivIcon, data.getIconUrl(), null);
            }
            // Here the whole card is clickable, not just the bubble as with the report card. The
            // order id is passed under the key "idOrder".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Bundle bundle = new Bundle();
                    bundle.putString("idOrder", data.getIdOrder());
                    // the card is inflated with the application's context (Configuration.getContext())
                    Intent intent = new Intent(context, DescribeActivity.class).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
