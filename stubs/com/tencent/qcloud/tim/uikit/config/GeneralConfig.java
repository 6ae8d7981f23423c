// Stand-in for TUIKit's general settings (com.tencent.qcloud.tim.uikit.config): the defaults.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
