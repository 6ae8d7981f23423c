package com.selsalor.gilgamesh.master.view.loadView;

import android.content.Context;
import android.view.View;

/**
 * Swaps a view in place for another layout and back again. restoreView puts back the view returned
 * by getView, and getCurrentLayout reports whichever one is on screen.
 */
public interface IVaryViewHelper {

    /**
     * Get current layout.
     *
     * @return current layout
     */
    public View getCurrentLayout();

    /**
     * Restore to origin view.
     */
    public void restoreView();

    /**
     * Show desired layout with resource id.
     *
     * @param layoutId desired layout id
     */
    public void showLayout(int layoutId);

    /**
     * Show desired layout with view.
     *
     * @param view which is to be displayed
     */
    public void showLayout(View view);

    /**
     * Inflate view with resource id.
     *
     * @param layoutId resource id
     * @return inflated view
     */
    public View inflate(int layoutId);

    /**
     * Get vary view's context.
     *
     * @return context of vary view
     */
    public Context getContext();

    /**
     * Get origin view.
     *
     * @return origin view
     */
    public View getView();
}
