/*
 * A pull-to-refresh header for PtrFrameLayout that shows a frame animation and a status text. Once
 * registered as a UI handler, it gets a callback for each step of a pull. Position changes switch
 * the text between the pull and release prompts, refresh begin shows the loading text and starts
 * the animation, and completion and reset stop it. Every constructor runs init(), so the child
 * views and the animation exist before any callback.
 */
package com.selsalor.gilgamesh.master.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class LoadingHeader extends FrameLayout implements PtrUIHandler {
    private View view;

    public LoadingHeader(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public LoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private LinearLayout ll_head;//头部回弹布局
    private ImageView iv_loading;
    private TextView tv_loading;
    private AnimationDrawable mAnimation;

    private void init() {
        // Inflating with attachToRoot set to false and then calling addView attaches the layout
        // once. The ImageView's background must be an AnimationDrawable, or the cast below throws
        // ClassCastException.
        view = LayoutInflater.from(getContext()).inflate(R.layout.inflate_loading_head, this, false);
        addView(view);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        mAnimation = (AnimationDrawable) iv_loading.getBackground();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        //复位初始动画图
        mAnimation.selectDrawable(0);
        // Selecting frame 0 before stop() leaves the first frame showing for the next pull.
        mAnimation.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        //刷新时一直显示
        ll_head.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        ll_head.setVisibility(VISIBLE);
        tv_loading.setText("加载中...");
        // Posting defers start() to the ImageView's message queue, so the animation begins once
        // the view can draw it.
        iv_loading.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        //停止帧动画
        mAnimation.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        ptrIndicator.getLastPosY();
        // Compares the pull distance with the refresh threshold. Below it, in the prepare status,
        // the text asks the user to pull; above it, while still touched, it asks the user to
        // release. An exact match changes nothing.
        if (currentPos < mOffsetToRefresh) {
            if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                tv_loading.setText("下拉刷新");

            }
        } else if (currentPos > mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                tv_loading.setText("释放刷新");

            }
        }
    }
}
