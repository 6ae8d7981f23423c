/*
 * Adds pull-to-refresh, a page counter and retry placeholders to the action-bar screen. A subclass
 * calls initPtrFrameLayout after its content is set, since it looks up the refresh frame and the
 * loadLay view through findView. Pull gestures and taps on the error or empty placeholder all call
 * onRefresh, and the placeholder methods are shown only while isEmpty reports no data, so loaded
 * items are never covered.
 */
package com.selsalor.gilgamesh.master.activity;

import android.view.View;

import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.view.LoadingHeader;
import com.selsalor.gilgamesh.master.view.loadView.LoadViewHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseFrameActivity extends BaseActionBarActivity {

    //********************** 控件
    public PtrFrameLayout frame;
    // ********************** 常量
    protected static final int FIRST_PAGE = 1;
    // ********************** 变量
    protected int pageNo = FIRST_PAGE;// 当前页码
    /**
     * Page size for subclasses to use in their requests; nothing in this class reads it.
     */
    protected int pageSize = 10;// 一次加载的数量
    String loadingText = "Loading...";

    /**
     * 初始化FrameLayout
     */
    public void initPtrFrameLayout() {
        // Returns null when the layout has no ptrFrameLayout, and then pull-to-refresh is skipped
        // while the loadLay setup below still runs.
        frame = findView(R.id.ptrFrameLayout);
        if (frame != null) {

            LoadingHeader header = new LoadingHeader(baseContext);
            // The header stays visible during a refresh until refreshComplete is called.
            frame.setKeepHeaderWhenRefresh(true);
            frame.setHeaderView(header);
            frame.addPtrUIHandler(header);
            frame.disableWhenHorizontalMove(true);


            if (frame != null) {
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A refresh starts only when the content is already scrolled to its top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        onRefresh();
                    }
                });
            }

        }

        View loadLay = findView(R.id.loadLay);
        if (loadLay != null) {
            // viewHelper is created only when the layout has loadLay; otherwise the inherited
            // placeholder methods do nothing.
            viewHelper = new LoadViewHelper(loadLay);

            viewHelper.setOnClickErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });

            viewHelper.setOnClickEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }

    }

    /**
     * 设置是否可以刷新
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        if (frame != null) {
            frame.setEnabled(enable);
        }
    }
    // *************** 常用方法

    public void refreshComplete() {
        if (frame != null)
            frame.refreshComplete();
    }

    /**
     * @return true：表示当前页已经是第一页
     */
    public boolean isFirstPage() {
        return pageNo == FIRST_PAGE;
    }

    /**
     * 加载更多，子类按需重写
     */
    protected void onLoadMore() {
    }

    // 刷新回调
    public abstract void onRefresh();

    // 是否为空数据
    public abstract boolean isEmpty();


    // 加载失败时进行pageNo回退
    public void showErrorView() {

        // Rolls back a page that failed to load: a subclass that moved pageNo from 2 to 3 before
        // the failed request goes back to 2, while page 1 is never lowered.
        if (pageNo != FIRST_PAGE)
            pageNo--;
        // The failure placeholder is shown only when there is no data; otherwise loaded items
        // stay visible.
        if (isEmpty())
            super.showEmptyView("加载失败，点击重试", -1);
    }

    // 自定义文字
    public void showErrorView(String remind) {
        if (pageNo != FIRST_PAGE)
            pageNo--;
        if (isEmpty())
            super.showEmptyView(remind, -1);
    }


    @Override
    public void showEmptyView(String remind, int resEmptyIconId) {//自定义图片和文字
        // The isEmpty check is applied before delegating, so this and the overrides below do
        // nothing once data is on screen; showEmptyView(View) and showEmptyView(int) are not
        // guarded.
        if (isEmpty())
            super.showEmptyView(remind, resEmptyIconId);
    }

    @Override
    public void showEmptyView() {
        if (isEmpty())
            super.showEmptyView();
    }

    @Override
    public void showLoadingView() {
        if (isEmpty())
            super.showLoadingView();
    }

}
