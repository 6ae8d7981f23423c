/*
 * A pull-to-refresh header like LoadingHeader, built on InternalAbstract and driven by a single
 * state callback instead of position callbacks. onStateChanged maps each new state to a status
 * text and either starts or resets the frame animation. States not listed in the switch leave the
 * header unchanged.
 */
package com.selsalor.gilgamesh.master.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.R;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class LoadingHeader2 extends InternalAbstract implements g {

    private View view;

    public LoadingHeader2(Context context) {
        // The shorter constructors chain into the three-argument one, so init() runs exactly once
        // per instance.
        this(context, null);
    }

    public LoadingHeader2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingHeader2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private LinearLayout ll_head;//头部回弹布局
    private ImageView iv_loading;
    private TextView tv_loading;
    private AnimationDrawable mAnimation;

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.inflate_loading_head, this, false);
        addView(view);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        mAnimation = (AnimationDrawable) iv_loading.getBackground();

        // In the layout editor preview the header shows the loading text, and at runtime it starts
        // with the pull prompt.
        tv_loading.setText(isInEditMode() ? "加载中..." : "下拉刷新");
    }

    @Override
    public void onStateChanged(@NonNull j refreshLayout, @NonNull b oldState, @NonNull b newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                tv_loading.setText("下拉刷新");

                //复位初始动画图
                if (mAnimation != null && mAnimation.isRunning()) {
                    mAnimation.selectDrawable(0);
                    mAnimation.stop();
                }
                break;
            case Refreshing:
            case RefreshReleased:
                tv_loading.setText("加载中...");

                // Both the released and refreshing states start the animation through post(),
                // which defers start() until the view's queue runs it.
                iv_loading.post(new Runnable() {
                    @Override
                    public void run() {
                        mAnimation.start();
                    }
                });


                break;
            case ReleaseToRefresh:
                tv_loading.setText("释放刷新");

                break;
        }
    }


}
