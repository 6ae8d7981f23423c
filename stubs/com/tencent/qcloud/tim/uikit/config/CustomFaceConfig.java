// Stand-in for TUIKit's custom emoji settings (com.tencent.qcloud.tim.uikit.config): the
// stand-in's chat input has no emoji panel.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
