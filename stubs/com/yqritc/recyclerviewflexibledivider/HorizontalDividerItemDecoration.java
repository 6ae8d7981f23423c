// Stand-in for RecyclerView-FlexibleDivider's HorizontalDividerItemDecoration (see
// FlexibleDividerDecoration): a line under each row.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    HorizontalDividerItemDecoration(a builder) {
        super(builder);
    }

    @Override
    void setOffset(Rect outRect, int size) {
        outRect.bottom = size;
    }

    @Override
    Rect bounds(View child, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        return new Rect(child.getLeft() + marginStart, top, child.getRight() - marginEnd, top + size);
    }

    /**
     * Unlike the library's builders, this one has no showLastDivider call, so the last row never
     * gets a line.
     */
    public static class a extends Builder<a> {
        public a(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration c() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
