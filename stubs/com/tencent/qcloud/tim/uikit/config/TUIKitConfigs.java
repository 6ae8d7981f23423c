// Stand-in for TUIKit's settings (com.tencent.qcloud.tim.uikit.config.TUIKitConfigs). The SDK,
// emoji and general settings name an account and features of Tencent's cloud kit that the
// stand-in does not have, so they change nothing here.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.TIMSdkConfig;

public class TUIKitConfigs {

    public TUIKitConfigs setSdkConfig(TIMSdkConfig config) {
        return this;
    }

    public TUIKitConfigs setCustomFaceConfig(CustomFaceConfig config) {
        return this;
    }

    public TUIKitConfigs setGeneralConfig(GeneralConfig config) {
        return this;
    }
}
