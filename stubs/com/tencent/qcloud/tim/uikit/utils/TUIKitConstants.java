// Stand-in for TUIKit's constants (com.tencent.qcloud.tim.uikit.utils.TUIKitConstants): the
// folders downloaded pictures and voice messages go to, under the app's files folder once
// TUIKit.init has run.
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    public static String IMAGE_DOWNLOAD_DIR;
    public static String RECORD_DOWNLOAD_DIR;
}
