// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, obfuscated names, not
// served for this build): see SmartRefreshLayout. This is the base of header views.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;

public abstract class InternalAbstract extends FrameLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onStateChanged(@NonNull j refreshLayout, @NonNull b oldState, @NonNull b newState) {
    }
}
