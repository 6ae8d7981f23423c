// Stand-in for TUIKit's avatar view (com.tencent.qcloud.tim.uikit.component.gatherimage): an
// ImageView showing the first icon URL, or the default image, with rounded corners.
package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class UserIconView extends ImageView {

    public UserIconView(Context context) {
        super(context);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconUrls(List<String> urls) {
        if (urls != null && !urls.isEmpty() && urls.get(0) != null && !urls.get(0).isEmpty()) {
            GlideEngine.loadImage(this, urls.get(0), null);
        }
    }

    public void setDefaultImageResId(int resId) {
        setImageResource(resId);
    }

    /** Rounds the corners by radius pixels. */
    public void setRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** TUIKit's hook for an avatar drawn from the message itself; the stand-in draws none. */
    public void invokeInformation(MessageInfo info) {
    }
}
