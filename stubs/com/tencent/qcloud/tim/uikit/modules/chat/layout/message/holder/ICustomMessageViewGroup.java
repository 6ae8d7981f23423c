// Stand-in for TUIKit's custom-row container (ICustomMessageViewGroup): the app adds its own view
// for a custom message.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageItemView(View view);
}
