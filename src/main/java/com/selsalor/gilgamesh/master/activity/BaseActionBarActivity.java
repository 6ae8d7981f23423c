/*
 * Base screen that places subclass content under a title bar with a back button and a row of
 * right-side action views. onCreate inflates the shared layout, binds the bar, then runs
 * getIntentData, loadViewLayout, the status bar setup, findViews, logicData and addListener in
 * that order; onNewIntent repeats every step except the status bar setup. The overridden
 * setContentView methods put subclass layouts into the fl_basis frame, and findView searches only
 * that content. The empty and loading helpers pass through to viewHelper, and do nothing until a
 * subclass assigns one.
 */
package com.selsalor.gilgamesh.master.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.view.loadView.LoadViewHelper;

/**
 * <p>
 * ActionBar右侧View只需放在这里即可，或者直接addRightView
 * </p>
 */
public abstract class BaseActionBarActivity extends BaseActivity {

    // ********************* 控件定义
    private LinearLayout llParentRoot;
    private RelativeLayout rl_mainTitle;
    private View actionBarBottomLine;
    private TextView tvCentreMain;
    private ImageView ivLeftBack;
    private LinearLayout llRightLayout;

    private FrameLayout flBasis;
    /**
     * Content view most recently given to setContentView; findView searches it, so it stays null
     * until loadViewLayout sets content.
     */
    private View inflate;

    /**
     * Left null here; subclasses such as BaseFrameActivity assign it, and until then every show
     * and restore method below does nothing.
     */
    public LoadViewHelper viewHelper;

    protected Context mContext;

    // ********************* 数据类型定义
    private boolean isShowStateBar = true;
    /**
     * 状态栏配置中使用的开关
     */
    protected boolean isJackingView = false;
    private int navigationAtHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly: the override below would add to flBasis, which is
        // not yet bound at this point and would throw.
        super.setContentView(R.layout.activity_action_bar_base);
        mContext = this;
        llParentRoot = (LinearLayout) super.findViewById(R.id.llParentRoot);
        rl_mainTitle = (RelativeLayout) super.findViewById(R.id.rl_mainTitle);
        actionBarBottomLine = super.findViewById(R.id.actionBarBottomLine);
        tvCentreMain = (TextView) super.findViewById(R.id.tv_main);
        ivLeftBack = (ImageView) super.findViewById(R.id.iv_leftBack);
        llRightLayout = (LinearLayout) super.findViewById(R.id.ll_rightLayout);
        flBasis = (FrameLayout) super.findViewById(R.id.fl_basis);

        rl_mainTitle.setBackgroundResource(R.color.white);
        MotionEventUtils.motionEvent(ivLeftBack);

        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        setIntent(getIntent());
        getIntentData();
        // loadViewLayout runs before initRootView, so a subclass can call setShowStateBar in
        // getIntentData or loadViewLayout and have it read in time.
        loadViewLayout();

        initRootView();
        findViews();
        logicData();
        addListener();
    }

    /**
     * 根据isShowStateBar配置状态栏样式
     */
    private void initRootView() {
        // The branch is chosen once per onCreate; the first branch uses a white color resource and
        // the second a black one.
        if (isShowStateBar) {
            ImmersionBar.with(BaseActionBarActivity.this).a().a(true, 0.2F).b(true).a(false).a(isJackingView, 2).a(R.color.white).b();
        } else {
            ImmersionBar.with(BaseActionBarActivity.this).a().a(true, 0.2F).a(false).c(R.color.black).b(false).b();
        }
    }

    /**
     * 收到新的Intent时重新加载页面数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIntentData();
        // Subclass layouts go through setContentView, which clears flBasis first, so a new intent
        // replaces the content instead of stacking a second copy.
        loadViewLayout();

        findViews();
        logicData();
        addListener();
    }

    protected void getIntentData() {
    }

    protected abstract void loadViewLayout();

    protected abstract void findViews();

    protected abstract void logicData();

    protected abstract void addListener();

    // ************************* 对外API
    public RelativeLayout getMainRelativeLayout() {
        return rl_mainTitle;
    }

    public TextView getMainTitle() {
        return tvCentreMain;
    }

    public View getActionBarBottomLine() {
        return actionBarBottomLine;
    }

    public ImageView getLeftBack() {
        return ivLeftBack;
    }

    /**
     * Takes effect only when called before initRootView runs in onCreate; later calls change
     * nothing on screen.
     */
    protected void setShowStateBar(boolean isShowStateBar) {
        this.isShowStateBar = isShowStateBar;
    }

    public void addRightView(int resIconId, String text, OnRightViewListener listener) {
        // Inserting at the current child count puts each new view after the ones already added, so
        // views keep the order of the calls.
        int rightIndex = llRightLayout.getChildCount();
        llRightLayout.addView(inflateRightView(resIconId, text, listener), rightIndex);
    }

    public void addRightPicView(int resIconId, OnRightViewListener listener) {
        // Null text makes the text part hidden, so only the icon shows.
        addRightView(resIconId, null, listener);
    }

    public void addRightTextView(String text, OnRightViewListener listener) {
        // An icon id of 0 hides the image part, so only the text shows.
        addRightView(0, text, listener);
    }

    private View inflateRightView(int resIconId, String text, OnRightViewListener listener) {
        View v = this.getLayoutInflater().inflate(R.layout.inflate_right_action_bar_base, null, false);
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        TextView tv = (TextView) v.findViewById(R.id.tv);


        // The listener must not be null: it is called for each part that is shown and on every
        // click.
        if (resIconId == 0) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(resIconId);
            listener.onImageView(iv);
        }

        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            listener.onTextView(tv);
        }

        MotionEventUtils.motionEvent(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return v;
    }

    /**
     * 默认布局
     */
    public void showEmptyView() {
        if (viewHelper != null)
            viewHelper.showEmpty();
    }

    /**
     * 自定义layout布局
     */
    public void showEmptyView(View view) {
        if (viewHelper != null)
            viewHelper.showEmpty(view);
    }

    public void showEmptyView(String remind, int resEmptyIconId) {
        if (viewHelper != null)
            viewHelper.showEmpty(remind, resEmptyIconId);
    }

    public void showEmptyView(int resEmptyIconId) {
        if (viewHelper != null)
            viewHelper.showEmpty(resEmptyIconId);
    }

    public void showLoadingView() {
        if (viewHelper != null)
            viewHelper.showLoading();
    }

    public void restoreView() {
        if (viewHelper != null)
            viewHelper.restore();
    }


    // ***************************** Override ***********************
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated without a parent and then routed through setContentView(View), so both
        // overloads end in flBasis.
        inflate = getLayoutInflater().inflate(layoutResID, null);
        setContentView(inflate);
    }

    @Override
    public void setContentView(View view) {
        // Clearing first keeps exactly one content view in the frame.
        flBasis.removeAllViews();
        inflate = view;
        flBasis.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 通过id获取一个控件 例如：TextView textView = findView(R.id.textView)
     *
     * @param id 控件id
     * @param <T>
     * @return 一个控件对象
     */
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong target type throws ClassCastException at the caller;
        // calling before any content is set throws because inflate is null.
        return (T) inflate.findViewById(id);
    }


    /**
     * Callbacks for a right-side view: onImageView and onTextView run once while the view is
     * built, and onClick runs on each tap.
     */
    public interface OnRightViewListener {
        /**
         * 点击事件
         */
        void onClick(View v);

        /**
         * 文本，当icon为文本时该方法才会调用
         */
        void onTextView(TextView v);

        /**
         * 图标，当icon为图标时该方法才会调用
         */
        void onImageView(ImageView v);
    }

}
