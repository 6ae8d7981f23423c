package com.selsalor.gilgamesh.master.recyleviewadapter.wrapper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.DensityUtils;

/**
 * Footer of a paged list. State 1: another page may follow, and canLoad() is true. Any other state
 * (3 after the last page or a failed page) ends paging; a tap then calls OnErrorListener so the
 * caller can reload.
 */
public class LoadMoreView extends TextView {
    private static final int STATE_MORE = 1;
    private int state = 3;
    private OnErrorListener errorListener;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        int padding = DensityUtils.dip2px(12);
        setPadding(0, padding, 0, padding);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state != STATE_MORE && errorListener != null) {
                    errorListener.onErrorListener();
                }
            }
        });
        setState(state);
    }

    public void setState(int state) {
        this.state = state;
        setText(state == STATE_MORE ? "正在加载..." : "没有更多了，点击重新加载");
    }

    public boolean canLoad() {
        return state == STATE_MORE;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface OnErrorListener {
        void onErrorListener();
    }
}
