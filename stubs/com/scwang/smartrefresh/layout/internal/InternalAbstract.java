// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, obfuscated names, not
// served for this build): see SmartRefreshLayout. This is the base of header views.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class InternalAbstract extends FrameLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
