/*
 * Adds pull-to-refresh and paging on top of BaseFragment. initPtrFrameLayout wires an optional
 * pull-to-refresh frame and an optional load view, both of which call onRefresh. It also stores
 * the LoadViewHelper that the base class's show methods use. pageNo counts pages from FIRST_PAGE,
 * and the error overrides step it back. The overridden loading, empty and error methods show their
 * overlay only while the subclass reports isEmpty.
 */
package com.selsalor.gilgamesh.master.fragment;

import android.view.View;

import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.view.LoadingHeader;
import com.selsalor.gilgamesh.master.view.loadView.LoadViewHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseFrameFragment extends BaseFragment {

    protected static final int FIRST_PAGE = 1;
    protected int pageSize = 10;
    protected int pageNo = FIRST_PAGE;

    public void initPtrFrameLayout(View view) {
        frame = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        if (frame != null) {
            LoadingHeader header = new LoadingHeader(getContext());
            // The header stays expanded during a refresh until refreshComplete is called.
            frame.setKeepHeaderWhenRefresh(true);
            frame.setHeaderView(header);
            frame.addPtrUIHandler(header);

            // Horizontal drags do not start a pull.
            frame.disableWhenHorizontalMove(true);
            frame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Pulling starts a refresh only when the content cannot scroll further up.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });
        }
        View loadLayout = view.findViewById(R.id.loadLay);
        if (loadLayout != null) {
            // Tapping the error or empty view retries through the same onRefresh that
            // pull-to-refresh uses.
            viewHelper = new LoadViewHelper(loadLayout);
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

    protected void onLoadMore() {

    }

    String loadingText = "Loading...";


    public PtrFrameLayout frame;

    /**
     * Root view of the fragment, kept by subclasses that inflate it in getAndInitView.
     */
    protected View currentView;

    /**
     * Gates the overlays in the overrides below; subclasses return true when nothing is displayed
     * yet.
     */
    public abstract boolean isEmpty();

    public abstract void onRefresh();

    public void setEnable(boolean enable) {
        if (frame != null) {
            frame.setEnabled(enable);
        }
    }

    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    public boolean isFirstPage() {
        return pageNo == FIRST_PAGE;
    }

    @Override
    public void showErrorView() {
        // Rolls the page counter back after a failure: a failed page 3 sets pageNo to 2, while
        // page 1 stays 1. The counter moves even when existing content keeps the error view
        // hidden.
        if (pageNo != FIRST_PAGE) {
            pageNo--;
        }
        if (isEmpty()) {
            super.showErrorView();
        }
    }

    @Override
    public void showErrorView(String text) {
        if (pageNo != FIRST_PAGE) {
            pageNo--;
        }
        if (isEmpty()) {
            super.showErrorView(text);
        }
    }

    @Override
    public void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        }
    }

    @Override
    public void showEmpty(String str, int icon) {
        if (isEmpty()) {
            super.showEmpty(str, icon);
        }
    }

    @Override
    public void showEmptyView(View view) {
        if (isEmpty()) {
            super.showEmptyView(view);
        }
    }


    @Override
    public void showLoadingView() {
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
