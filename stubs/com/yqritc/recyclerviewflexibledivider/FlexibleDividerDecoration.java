// Stand-in for RecyclerView-FlexibleDivider (com.yqritc.recyclerviewflexibledivider, obfuscated
// builder names, not served for support 28): a solid line of one colour and size after each row
// (horizontal) or each column (vertical), with margins at its two ends.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    final Paint paint = new Paint();
    final int size;
    final int marginStart;
    final int marginEnd;
    final boolean showLastDivider;

    FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        size = dimen(builder, builder.sizeRes);
        marginStart = dimen(builder, builder.marginStartRes);
        marginEnd = dimen(builder, builder.marginEndRes);
        showLastDivider = builder.showLastDivider;
    }

    private static int dimen(Builder<?> builder, int res) {
        return res == 0 ? 0 : builder.context.getResources().getDimensionPixelSize(res);
    }

    /**
     * No line after the last item unless the builder asked for one.
     */
    boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1);
    }

    abstract void setOffset(Rect outRect, int size);

    abstract Rect bounds(View child, RecyclerView parent);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (hasDivider(view, parent)) setOffset(outRect, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (size > 0 && hasDivider(child, parent)) c.drawRect(bounds(child, parent), paint);
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final Context context;
        int color;
        int sizeRes;
        int marginStartRes;
        int marginEndRes;
        boolean showLastDivider;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Colour of the line (a colour value, not a resource id).
         */
        public B a(int color) {
            this.color = color;
            return (B) this;
        }

        /**
         * Thickness, a dimen resource id.
         */
        public B c(int sizeRes) {
            this.sizeRes = sizeRes;
            return (B) this;
        }

        /**
         * Margins at the two ends of the line, dimen resource ids.
         */
        public B b(int marginStartRes, int marginEndRes) {
            this.marginStartRes = marginStartRes;
            this.marginEndRes = marginEndRes;
            return (B) this;
        }
    }
}
