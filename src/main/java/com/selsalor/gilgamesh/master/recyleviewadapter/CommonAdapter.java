package com.selsalor.gilgamesh.master.recyleviewadapter;

/**
 * Adapter whose rows all use one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int mLayoutId;

    public CommonAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}
