package com.selsalor.gilgamesh.master.view.loadView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the given view in its parent for another layout, at the same index and with the same
 * layout params. The parent is looked up at the first swap, so the view may still be detached
 * when this is built.
 */
public class VaryViewHelper implements IVaryViewHelper {
    private final View view;
    private View currentView;
    private ViewGroup parentView;
    private ViewGroup.LayoutParams params;
    private int viewIndex;

    public VaryViewHelper(View view) {
        this.view = view;
        this.currentView = view;
    }

    private boolean init() {
        if (parentView != null) {
            return true;
        }
        parentView = (ViewGroup) view.getParent();
        if (parentView == null) {
            return false;
        }
        params = view.getLayoutParams();
        viewIndex = parentView.indexOfChild(view);
        return true;
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(int layoutId) {
        showLayout(inflate(layoutId));
    }

    @Override
    public void showLayout(View view) {
        if (!init() || currentView == view) {
            return;
        }
        parentView.removeView(currentView);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parentView.addView(view, viewIndex, params);
        currentView = view;
    }

    @Override
    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public View getView() {
        return view;
    }
}
