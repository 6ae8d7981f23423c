/*
 * Swaps a host view for empty or loading states and back again. Each show method inflates or
 * receives a layout and hands it to an IVaryViewHelper, which is a VaryViewHelper wrapping the
 * view when the helper is built from a View. restore asks the helper to put the original view back
 * and then stops the loading animation. The only state kept between calls is the last loading
 * animation and the click listeners.
 */
package com.selsalor.gilgamesh.master.view.loadView;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.R;

public class LoadViewHelper {

    private IVaryViewHelper helper;
    View.OnClickListener clickErrorListener, clickEmptyListener;

    private AnimationDrawable mAnimation;//加载动画

    public LoadViewHelper(final View view) {
        this(new VaryViewHelper(view));
    }

    public LoadViewHelper(IVaryViewHelper helper) {
        this.helper = helper;
    }

    public void showEmpty() {
        showEmpty("没有内容", -1);
    }

    public void showEmpty(String msg, int id) {
        View layout = helper.inflate(R.layout.inflate_load_view_helper_empty);
        ImageView iv_empty = layout.findViewById(R.id.iv_load_empty);
        TextView tv_empty = layout.findViewById(R.id.tv_load_empty_msg);
        // The text view is null-checked, but iv_empty is used unchecked below whenever an image id
        // is given.
        if (null != tv_empty && !TextUtils.isEmpty(msg)) {
            tv_empty.setText(msg);
        }
        // -1 means no image id; showEmpty() passes it, which leaves the layout's own image in
        // place.
        if (id != -1) {
            iv_empty.setImageResource(id);
        }
        // The empty listener is read at call time, so setOnClickEmptyListener must run before this
        // call to take effect. The int and View overloads never attach it.
        if (clickEmptyListener != null) {
            layout.setOnClickListener(clickEmptyListener);
        }
        helper.showLayout(layout);
    }

    public void showEmpty(View layout) {
        if (layout != null)
            helper.showLayout(layout);
    }

    public void showEmpty(int layoutId) {
        View layout = helper.inflate(layoutId);
        helper.showLayout(layout);
    }

    public void showLoading(String msg) {
        View layout = helper.inflate(R.layout.inflate_load_view_helper_loading);
        View iv_loadPic = layout.findViewById(R.id.iv_loadPic);
        TextView tv_loadData = layout.findViewById(R.id.tv_loadData);
        if (!TextUtils.isEmpty(msg)) {
            tv_loadData.setText(msg);
        }
        // Each call replaces mAnimation, so restore stops only the most recent loading animation.
        mAnimation = (AnimationDrawable) iv_loadPic.getBackground();
        // Starting is posted to the view's queue instead of running inline, after which the layout
        // is shown.
        iv_loadPic.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });
        helper.showLayout(layout);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(View layout) {
        if (layout != null)
            helper.showLayout(layout);
    }

    public void showLoading(int layoutId) {
        View layout = helper.inflate(layoutId);
        helper.showLayout(layout);
    }

    public void restore() {
        helper.restoreView();
        if (mAnimation != null) {
            mAnimation.stop();
        }
    }


    public void setOnClickErrorListener(View.OnClickListener clickErrorListener) {
        this.clickErrorListener = clickErrorListener;
    }

    public void setOnClickEmptyListener(View.OnClickListener clickEmptyListener) {
        this.clickEmptyListener = clickEmptyListener;
    }

}
