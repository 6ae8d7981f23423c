// Stand-in for RecyclerView-FlexibleDivider's VerticalDividerItemDecoration (see
// FlexibleDividerDecoration): a line right of each column item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    VerticalDividerItemDecoration(a builder) {
        super(builder);
    }

    @Override
    void setOffset(Rect outRect, int size) {
        outRect.right = size;
    }

    @Override
    Rect bounds(View child, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
        return new Rect(left, child.getTop() + marginStart, left + size, child.getBottom() - marginEnd);
    }

    public static class a extends Builder<a> {
        public a(Context context) {
            super(context);
        }

        /**
         * Draws a line after the last item too.
         */
        public a a() {
            showLastDivider = true;
            return this;
        }

        public VerticalDividerItemDecoration c() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
