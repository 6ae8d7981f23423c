// Stand-in for TRTC's video view (com.tencent.rtmp.ui.TXCloudVideoView): a plain FrameLayout;
// the TRTC stand-in renders no video into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
