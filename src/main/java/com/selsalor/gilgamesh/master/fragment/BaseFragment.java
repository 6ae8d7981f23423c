/*
 * Base fragment that keeps its root view across view recreation, defers a first data load until
 * the fragment is visible to the user, and tracks a combined visibility state. Visibility is true
 * only when three things hold: the parent (the started activity, or an enclosing BaseFragment's
 * own visibility), the fragment's isVisible, and its user-visible hint. Lifecycle, hidden-state,
 * hint and window-attach callbacks each trigger a recheck. A child BaseFragment registers itself
 * as its parent's listener, so changes in the parent cascade down to it. The class also wraps a
 * LoadViewHelper for loading, empty and error states, switches child fragments, and handles the
 * keyboard and toasts.
 */
package com.selsalor.gilgamesh.master.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.master.view.loadView.LoadViewHelper;

public abstract class BaseFragment extends Fragment implements View.OnAttachStateChangeListener, OnFragmentVisibilityChangedListener {
    protected View mainView;
    public LoadViewHelper viewHelper;
    protected boolean isInit = false;
    protected boolean isLoad = false;
    /**
     * Called at most once per instance, the first time the view exists and the user-visible hint
     * is true.
     */
    protected abstract void lazyLoad();
    /**
     * Called from isCanLoadData on every later check once lazyLoad has run, whatever the hint is.
     */
    protected void stopLoad() {

    }
    public abstract void loadData();
    public abstract View getAndInitView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void resetData();

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds and caches the view. isInit must be set before isCanLoadData,
        // which returns early otherwise, so that a hint which arrived earlier still triggers
        // lazyLoad here.
        if (mainView == null) {
            mainView = getAndInitView(mInflater, container, savedInstanceState);
            loadData();
            isInit = true;
            isCanLoadData();
            resetData();
            return mainView;
        } else {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned for reuse.
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
            return mainView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here as well lets the cached view be handed to a new container by the next
        // onCreateView.
        if (mainView != null) {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
        }
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint() && !isLoad) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    public void onInvisible() {
    }

    public void onVisible() {
    }

    public void showErrorView() {
        showErrorView("加载失败，点击重试");
    }

    public void showErrorView(String text) {
        if (viewHelper != null) {
            viewHelper.showEmpty(text, -1);
        }
    }

    public void showEmptyView() {
        if (viewHelper != null) {
            viewHelper.showEmpty();
        }
    }

    public void showEmptyView(View view) {
        if (viewHelper != null) {
            viewHelper.showEmpty(view);
        }
    }

    public void showEmptyView(String str, int icon) {
        if (viewHelper != null) {
            viewHelper.showEmpty(str, icon);
        }
    }

    public void showEmpty(String str, int icon) {
        if (viewHelper != null) {
            viewHelper.showEmpty(str, icon);
        }
    }

    public void showLoadingView() {
        if (viewHelper != null) {
            viewHelper.showLoading();
        }
    }

    public void restoreView() {
        if (viewHelper != null) {
            viewHelper.restore();
        }
    }

    private Fragment currentFragment;

    public void smartFragmentReplace(int containerId, Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (currentFragment != null) {
            // Switching to the fragment already shown commits nothing.
            if (currentFragment == fragment) {
                return;
            }
            fragmentTransaction.hide(currentFragment);
        }
        //获取将要显示fragment的tag
        String tag = fragment.getClass().getSimpleName();
        // The tag is the class's simple name, so an instance whose class is already registered
        // under that tag is shown rather than added; this keeps one fragment per class in the
        // child manager.
        if (fm.findFragmentByTag(tag) != null) {
            fragmentTransaction.show(fragment);
        } else {
            try {
                fragmentTransaction.add(containerId, fragment, tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }
        }
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    public void hideKeyboard() {
        // Hides the keyboard only when some view has focus and is attached to a window; the decor
        // view's token identifies that same window.
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getActivity().getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
    }

    public void showToast(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    private OnFragmentVisibilityChangedListener mListener;
    private BaseFragment mParentFragment;
    /**
     * Stays false until onStart, so a fragment with no BaseFragment parent is not visible before
     * its activity starts.
     */
    private boolean mParentActivityVisible = false;
    private boolean mVisible = false;

    @Override
    public void onAttach(Context context) {
        info("onAttach");
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            mParentFragment = (BaseFragment) fragment;
            // The parent keeps a single listener, so it notifies only the child attached most
            // recently; onDetach clears it.
            mParentFragment.setOnVisibilityChangedListener(this);
        }
        checkVisibility(true);
    }

    public void setOnVisibilityChangedListener(OnFragmentVisibilityChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetach() {
        info("onDetach");
        if (mParentFragment != null) {
            mParentFragment.setOnVisibilityChangedListener(null);
        }
        super.onDetach();
        checkVisibility(false);
        mParentFragment = null;
    }

    @Override
    public void onStart() {
        info("onStart");
        super.onStart();
        onActivityVisibilityChanged(true);
    }

    @Override
    public void onStop() {
        info("onStop");
        super.onStop();
        onActivityVisibilityChanged(false);
    }


    /**
     * Stores the flag before rechecking, since checkVisibility reads it for fragments without a
     * BaseFragment parent.
     */
    protected void onActivityVisibilityChanged(boolean visible) {
        mParentActivityVisible = visible;
        checkVisibility(visible);
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        checkVisibility(visible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        info("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility(!hidden);
        // Showing a hidden fragment calls resetData and onResume directly, and hiding it calls
        // onPause, since hide and show transactions leave the fragment's lifecycle state as it is.
        if(!hidden){
            resetData();
            onResume();
        }else{
            onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        info("setUserVisibleHint = " + isVisibleToUser);
        // super runs first so that isCanLoadData and checkVisibility read the new hint.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
        checkVisibility(isVisibleToUser);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        info("onViewAttachedToWindow");
        checkVisibility(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        info("onViewDetachedFromWindow");
        // The listener is added again by onViewCreated when a new view is made.
        v.removeOnAttachStateChangeListener(this);
        checkVisibility(false);
    }

    /**
     * 可见需同时满足：父级可见、Fragment 自身可见、用户可见提示为 true。
     */
    protected void checkVisibility(boolean parentVisible) {
        // Recomputes only when the argument differs from the stored state: an already visible
        // fragment ignores a true, and a hidden one ignores a false. For example, with mVisible
        // false, onStart passes true; with no parent fragment, the activity visible, isVisible
        // true and the hint true, mVisible turns true and onVisible runs.
        if (parentVisible == mVisible) return;
        boolean parent = mParentFragment == null ? mParentActivityVisible : mParentFragment.isFragmentVisible();
        boolean self = super.isVisible();
        boolean hint = getUserVisibleHint();
        boolean visible = parent && self && hint;
        info(String.format("==> checkVisibility = %s  ( parent = %s, super = %s, hint = %s )", visible, parent, self, hint));
        // Listeners and onVisible/onInvisible fire only on an actual change, never twice for the
        // same state.
        if (visible != mVisible) {
            mVisible = visible;
            onVisibilityChanged(mVisible);
        }
    }

    protected void onVisibilityChanged(boolean visible) {
        info("==> onFragmentVisibilityChanged = " + visible);
        if (mListener != null)
            mListener.onFragmentVisibilityChanged(visible);
        if (visible){
            onVisible();
        }else{
            onInvisible();
        }
    }

    public boolean isFragmentVisible() {
        return mVisible;
    }

    private void info(String msg) {
        // 不输出日志
    }
}
