/*
 * Adds pull-to-refresh and paging state on top of CustomBaseFragment. initPtrFrameLayout wires an
 * optional refresh layout and an optional status-view helper, so a pull or a tap on the error or
 * empty view calls onRefresh. Subclasses report through isEmpty whether any data is shown. The
 * status-view overrides show a state only when isEmpty returns true, so a failure while earlier
 * pages are loaded keeps the list on screen.
 */
package com.selsalor.gilgamesh.master.fragment;

import android.view.View;

import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.view.LoadingHeader;
import com.selsalor.gilgamesh.master.view.loadView.LoadViewHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 可以处理分页操作的{@link CustomBaseFragment}
 */
public abstract class CustomBaseFrameFragment extends CustomBaseFragment {
    protected static final int FIRST_PAGE = 1;
    /**
     * Page to request; it starts at FIRST_PAGE, and the error handlers below step it back.
     */
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 10;

    //刷新视图
    public PtrFrameLayout frame;

    /**
     * 初始化下拉刷新控件和加载状态视图
     *
     * @param contentView 包含刷新控件和加载视图的根视图
     */
    public void initPtrFrameLayout(View contentView) {
        // Both views are looked up by id and may be absent. A missing one leaves its field null,
        // and the methods that use it then do nothing.
        frame = contentView.findViewById(R.id.ptrFrameLayout);
        if (frame != null) {
            // header
            LoadingHeader header = new LoadingHeader(getContext());

            // The header stays shown during the refresh until refreshComplete is called, and it
            // receives pull progress as a UI handler.
            frame.setKeepHeaderWhenRefresh(true);
            frame.setHeaderView(header);
            frame.addPtrUIHandler(header);
            // Horizontal drags, such as pager swipes, do not start a pull.
            frame.disableWhenHorizontalMove(true);

            frame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });
        }
        View loadLayout = contentView.findViewById(R.id.loadLay);
        if (loadLayout != null) {
            viewHelper = new LoadViewHelper(loadLayout);
            viewHelper.setOnClickErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefresh();
                }
            });
            viewHelper.setOnClickEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefresh();
                }
            });
        }
    }

    public void setEnable(boolean enable) {
        if (frame != null) {
            frame.setEnabled(enable);
        }
    }

    public void refreshComplete() {
        if (frame != null) frame.refreshComplete();
    }


    /**
     * 判断是否是第一页
     */
    public boolean isFirstPage() {
        return pageNo == FIRST_PAGE;
    }

    /**
     * 加载更多，默认不做处理
     */
    protected void onLoadMore() {

    }

    public abstract boolean isEmpty();

    public abstract void onRefresh();

    /*----------------------------加载失败时页码回退一页，数据为空时才显示状态视图-------------------------------------*/
    @Override
    public void showErrorView() {
        if (pageNo != FIRST_PAGE)
            pageNo--;
        if (isEmpty()) super.showErrorView();
    }

    @Override
    public void showErrorView(String hint) {
        // Example: a failed request for page 3 steps pageNo back to 2; on page 1 it stays at 1.
        if (pageNo != FIRST_PAGE)
            pageNo--;
        if (isEmpty()) super.showErrorView(hint);
    }

    @Override
    public void showEmptyView() {
        if (isEmpty()) super.showEmptyView();
    }

    @Override
    public void showEmpty(String hint, int imgResId) {
        if (isEmpty()) super.showEmpty(hint, imgResId);
    }

    @Override
    public void showEmptyView(View emptyView) {
        if (isEmpty()) super.showEmptyView(emptyView);
    }

    @Override
    public void showLoadingView() {
        if (isEmpty()) super.showLoadingView();
    }
}
