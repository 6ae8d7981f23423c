/*
 * Base for fragments that call loadData lazily, once per attach, the first time they are visible
 * and their layout is inflated. Visibility can come from onCreateView, onResume, onHiddenChanged
 * for show and hide transactions, and setUserVisibleHint for pager pages. Each of these can call
 * onVisibleChanged, which either retries until the view exists or calls lazyLoad. onAttach re-arms
 * the first-show flag, so loadData can run again after a re-attach. The class also switches child
 * fragments by hiding and showing them, forwards status views to an optional LoadViewHelper, and
 * offers keyboard and toast helpers.
 */
package com.selsalor.gilgamesh.master.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.master.view.loadView.LoadViewHelper;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Fragment基类
 */

public abstract class CustomBaseFragment extends RxFragment {

    /**
     * 是否已经触发过可见性变化
     */
    protected boolean mIsVisibleChanged = false;
    /**
     * Fragment中View是否已经添加完毕
     */
    protected boolean mIsViewLoaded;
    /**
     * 是否在ViewPager中使用
     */
    private boolean mIsInViewPager;
    /**
     * 是否是第一次显示当前Fragment
     */
    protected boolean mIsFirstShow;
    protected View mainView;
    protected Activity mContext;
    protected Bundle mSavedInstanceState;

    /**
     * Child fragment last shown by smartFragmentReplace; it is hidden before the next one is
     * shown.
     */
    private Fragment currentFragment;

    /**
     * Counts the fragments of the manager this fragment belongs to; with no manager or no list the
     * count is 0, so the fragment still counts as single.
     */
    protected boolean isSingleFragment() {
        FragmentManager manager = getFragmentManager();
        int size = manager != null && manager.getFragments() != null ? manager.getFragments().size() : 0;
        return size <= 1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context is an Activity.
        mContext = (Activity) context;
        // Re-armed on every attach so lazyLoad can call loadData once more after a re-attach.
        mIsFirstShow = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        mainView = inflater.inflate(getContentLayout(), container, false);
        // Set before the visibility check below so onVisibleChanged goes straight to lazyLoad
        // instead of scheduling a retry.
        mIsViewLoaded = true;
        initView(savedInstanceState);

        // A fragment alone in its manager that has had no visibility event yet gets one here; the
        // last clause makes the condition true whenever the fragment is not hidden.
        if (isSingleFragment() && !mIsVisibleChanged && (getUserVisibleHint() || isVisible() || !isHidden())) {
            onVisibleChanged(true);
        }
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose own visibility and every ancestor's visibility hold triggers a
        // load on resume.
        if (isAdded() && isVisibleToUser(this)) {
            onVisibleChanged(true);
        }
    }

    /**
     * Walks up the parent chain, and every ancestor must also be a CustomBaseFragment or the cast
     * throws. A pager page is judged by its user-visible hint, any other fragment by isVisible,
     * and a child counts as visible only when all its ancestors do.
     */
    private boolean isVisibleToUser(CustomBaseFragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (fragment.getParentFragment() != null) {
            boolean isVisible = isVisibleToUser((CustomBaseFragment) fragment.getParentFragment());
            boolean fragmentVisible = fragment.isInViewPager() ? fragment.getUserVisibleHint() : fragment.isVisible();
            return isVisible && fragmentVisible;
        }
        return fragment.isInViewPager() ? fragment.getUserVisibleHint() : fragment.isVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any call marks this fragment as a pager page, so isVisibleToUser reads the hint instead
        // of isVisible from then on.
        mIsInViewPager = true;
        onVisibleChanged(isVisibleToUser);
    }

    public boolean isInViewPager() {
        return mIsInViewPager;
    }


    @SuppressLint("CheckResult")
    protected void onVisibleChanged(final boolean isVisibleToUser) {
        // Set even for a hidden event, which stops onCreateView from sending its own initial
        // visible event later.
        mIsVisibleChanged = true;
        if (isVisibleToUser) {
            // Example: setUserVisibleHint(true) arrives before onCreateView, so this re-runs every
            // 10 ms on the main thread until mIsViewLoaded is set. The retry chain ends when the
            // fragment is destroyed.
            if (!mIsViewLoaded) {
                // View尚未创建完成，延迟后重试
                Observable.just(10)
                        .delay(10, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe((integer -> onVisibleChanged(isVisibleToUser)));
            } else {
                lazyLoad();
            }
        }
    }

    protected void lazyLoad() {
        // Together the two flags mean loadData runs at most once per attach and never before the
        // layout is inflated.
        if (mIsFirstShow && mIsViewLoaded) {
            mIsFirstShow = false;
            loadData();
        }
    }

    protected abstract void loadData();


    @LayoutRes
    protected abstract int getContentLayout();

    protected abstract void initView(Bundle savedInstanceState);

    public LoadViewHelper viewHelper;

    public void showErrorView() {
        showErrorView("加载失败，点击重试");
    }

    public void showErrorView(String hint) {
        // Errors reuse the helper's empty state with -1 as the image id; without a helper every
        // status method does nothing.
        if (viewHelper != null) viewHelper.showEmpty(hint, -1);
    }


    public void showEmptyView() {
        if (viewHelper != null) viewHelper.showEmpty();
    }

    public void showEmptyView(View emptyView) {
        if (viewHelper != null) viewHelper.showEmpty(emptyView);
    }

    public void showEmptyView(String hint, int imgResId) {
        if (viewHelper != null) viewHelper.showEmpty(hint, imgResId);
    }


    public void showEmpty(String hint, int imgResId) {
        if (viewHelper != null) viewHelper.showEmpty(hint, imgResId);
    }

    public void showLoadingView() {
        if (viewHelper != null) viewHelper.showLoading();
    }

    public void restoreView() {
        if (viewHelper != null) viewHelper.restore();
    }

    /**
     * Hides the previously shown child and shows the given one. If no fragment is tagged with the
     * given fragment's simple class name, the fragment is added under that tag. Passing the
     * fragment already shown does nothing. If the add throws IllegalStateException, nothing is
     * committed and currentFragment is unchanged.
     */
    public void smartFragmentReplace(int layoutId, Fragment currentFragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (this.currentFragment != null) {
            if (this.currentFragment == currentFragment) {
                return;
            }
            transaction.hide(this.currentFragment);
        }
        String fragmentName = currentFragment.getClass().getSimpleName();
        if (fragmentManager.findFragmentByTag(fragmentName) != null) {
            transaction.show(currentFragment);
        } else {
            try {
                transaction.add(layoutId, currentFragment, fragmentName);
            } catch (IllegalStateException e) {
                // 添加失败时放弃本次切换
                e.printStackTrace();
                return;
            }
        }
        transaction.commit();
        this.currentFragment = currentFragment;
    }


    public void hideKeyboard() {
        // With no focused view holding a window token there is nothing to hide, so the call is
        // skipped.
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(getActivity().getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
    }

    public void showToast(String text) {
        ToastUtils.show(getContext(), text);
    }
}
