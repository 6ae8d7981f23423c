// Stand-in for TUIKit's message-list look (MessageLayoutUI.Properties): none of it is set, so
// every property has its default (no avatar size, no bubble drawables, 0 = unset).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.graphics.drawable.Drawable;

public class MessageLayoutUI {

    public static class Properties {
        private static final Properties INSTANCE = new Properties();

        public static Properties getInstance() {
            return INSTANCE;
        }

        public int[] getAvatarSize() {
            return null;
        }

        public Drawable getLeftBubble() {
            return null;
        }

        public Drawable getRightBubble() {
            return null;
        }

        public int getLeftNameVisibility() {
            return 0;
        }

        public int getRightNameVisibility() {
            return 0;
        }

        public int getNameFontColor() {
            return 0;
        }

        public int getNameFontSize() {
            return 0;
        }
    }
}
