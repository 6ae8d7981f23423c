// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, a source module over Tencent IM): init sets
// the download folders and hands each message a peer sends to the app's IMEventListener and to
// the open chat; login and logout go to the IM stand-in.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.File;

public class TUIKit {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();
    private static IMEventListener imEventListener;
    private static boolean listening;

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }

    /**
     * Only the context is used, to set the download folders; sdkAppId and configs are ignored
     * here, while TUIKit's init starts the IM SDK with them.
     */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        File files = context.getFilesDir();
        TUIKitConstants.IMAGE_DOWNLOAD_DIR = new File(files, "image/download").getPath() + "/";
        TUIKitConstants.RECORD_DOWNLOAD_DIR = new File(files, "record/download").getPath() + "/";
        if (!listening) {
            listening = true;
            TIMManager.getInstance().addMessageListener(messages -> {
                if (imEventListener != null) {
                    imEventListener.onNewMessages(messages);
                }
                C2CChatManagerKit.getInstance().onNewMessages(messages);
                return false;
            });
        }
    }

    public static void setIMEventListener(IMEventListener listener) {
        imEventListener = listener;
    }

    public static void login(String userId, String userSig, IUIKitCallBack callBack) {
        TIMManager.getInstance().login(userId, userSig, answer(callBack));
    }

    public static void logout(IUIKitCallBack callBack) {
        TIMManager.getInstance().logout(answer(callBack));
    }

    private static TIMCallBack answer(final IUIKitCallBack callBack) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }
        };
    }
}
