/*
 * Static helpers give a RecyclerView a layout manager (vertical or horizontal linear, grid or
 * flexbox) and optional item decorations for dividers or spacing. Most init methods build a
 * manager and hand it to setLayoutManager, which also fixes the size, turns off nested scrolling
 * and installs NoAlphaItemAnimator2. The dash-line and flex variants set the manager directly and
 * skip those settings. The short divider overloads funnel into the six-argument initLinearV or
 * initLinearH with transparent, R.dimen.dip0 defaults. Decorations are appended, never replaced,
 * so repeated calls on one RecyclerView stack them.
 */
package com.selsalor.jzgx.patients.common.utils;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.selsalor.jzgx.patients.common.R;
import com.selsalor.jzgx.patients.common.widget.NoAlphaItemAnimator2;
import com.selsalor.jzgx.patients.common.widget.recyclerline.HorizontalDividerItemDecoration;
import com.selsalor.jzgx.patients.common.widget.recyclerline.VerticalDividerItemDecoration;

public class RecyclerViewUtils {

    /**
     * 添加一个上下间距的线条
     *
     * @param context
     * @param recyclerView
     */
    public static void initLinearNotLineV(Context context, RecyclerView recyclerView) {
        // Transparent color with R.dimen.dip0 size and margins gives a vertical list with no
        // visible line. Every argument passed on here is a resource ID, not a pixel or color
        // value.
        initLinearV(context, recyclerView, R.color.TRANSPARENT, R.dimen.dip0, R.dimen.dip0, R.dimen.dip0);
    }

    /**
     * 添加一个上下间距的线条
     *
     * @param context
     * @param recyclerView
     */
    public static void initLinearNotLineV(Context context, RecyclerView recyclerView, int leftMargin, int rightMargin) {
        // leftMargin and rightMargin must be dimension resource IDs such as R.dimen.dip0, because
        // they end up in marginResId, not raw pixel counts.
        initLinearV(context, recyclerView, R.color.TRANSPARENT, R.dimen.dip0, leftMargin, rightMargin);
    }

    /**
     * 添加一个上下间距的线条
     *
     * @param context
     * @param recyclerView
     */
    public static void initLinearHaveLineV(Context context, RecyclerView recyclerView) {
        // Visible gray line sized by R.dimen.dip1 between rows, running the full width.
        initLinearV(context, recyclerView, R.color.COLOR_GRAY_EEEEEE, R.dimen.dip1, R.dimen.dip0, R.dimen.dip0);
    }

    /**
     * 添加一个上下间距的线条
     *
     * @param context
     * @param recyclerView
     */
    public static void initLinearHaveLineV(Context context, RecyclerView recyclerView, int leftMargin, int rightMargin) {
        // Same gray R.dimen.dip1 line, inset on each side by the given margin resource IDs.
        initLinearV(context, recyclerView, R.color.COLOR_GRAY_EEEEEE, R.dimen.dip1, leftMargin, rightMargin);
    }

    /**
     * 添加item的线条
     *
     * @param context
     * @param recyclerView
     * @param color
     * @param size
     */
    public static void initLinearV(Context context, RecyclerView recyclerView, int color, int size) {
        // color is a color resource and size a dimension resource; margins default to
        // R.dimen.dip0.
        initLinearV(context, recyclerView, color, size, R.dimen.dip0, R.dimen.dip0);
    }

    /**
     * 添加item的线条
     *
     * @param context
     * @param recyclerView
     * @param leftMargin
     * @param rightMargin
     */
    public static void initLinearV(Context context, RecyclerView recyclerView, int color, int size, int leftMargin, int rightMargin) {
        // Each call builds a new manager and appends a new divider. Calling it twice on one
        // RecyclerView therefore draws two dividers per gap.
        LinearLayoutManager mainManager = new LinearLayoutManager(context);
        mainManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainManager.setSmoothScrollbarEnabled(true);
        mainManager.setAutoMeasureEnabled(true);
        // Routed through setLayoutManager so the fixed-size, nested-scrolling and animator
        // settings apply as well.
        setLayoutManager(recyclerView, mainManager);

        // ContextCompat.getColor resolves the color resource to an ARGB int here, while sizeResId
        // and marginResId hand resource IDs to the builder.
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, color)).sizeResId(size).marginResId(leftMargin, rightMargin).build();
        recyclerView.addItemDecoration(divider);
    }

    public static void initLinearH(Context context, RecyclerView recyclerView) {
        // Horizontal list without a visible divider: transparent color, with R.dimen.dip0 size and
        // margins.
        initLinearH(context, recyclerView, R.color.TRANSPARENT, R.dimen.dip0, R.dimen.dip0, R.dimen.dip0);
    }

    public static void initLinearH(Context context, RecyclerView recyclerView, int color, int size) {
        initLinearH(context, recyclerView, color, size, R.dimen.dip0, R.dimen.dip0);
    }

    /**
     * 设置item分割线
     */
    public static void initLinearH(Context context, RecyclerView recyclerView, int color, int size, int leftMargin, int rightMargin) {
        // Mirror of initLinearV for horizontal scrolling: items run left to right, and
        // VerticalDividerItemDecoration places the lines between columns.
        LinearLayoutManager mainManager = new LinearLayoutManager(context);
        mainManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mainManager.setSmoothScrollbarEnabled(true);
        mainManager.setAutoMeasureEnabled(true);
        setLayoutManager(recyclerView, mainManager);

        VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, color)).sizeResId(size).marginResId(leftMargin, rightMargin).build();
        recyclerView.addItemDecoration(divider);
    }

    /**
     * 垂直方向网格布局
     */
    public static void initVerticalGridLayoutManager(RecyclerView recyclerView, Context mContext, int spanCount) {
        // The trailing false keeps normal, non-reversed order, and spanCount is the number of
        // columns.
        setLayoutManager(recyclerView, createGridLayoutManager(mContext, spanCount, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 水平方向网格布局
     */
    public static void initHorizontalGridLayoutManager(RecyclerView recyclerView, Context mContext, int spanCount) {
        // With horizontal orientation, spanCount counts rows instead of columns.
        setLayoutManager(recyclerView, createGridLayoutManager(mContext, spanCount, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * NestedScrollView嵌套RecyclerView适配
     *
     * @param recyclerView
     * @param linearLayoutManager
     */
    private static void setLayoutManager(RecyclerView recyclerView, RecyclerView.LayoutManager linearLayoutManager) {
        // Tells RecyclerView that adapter changes don't alter its own size, so item updates can
        // skip remeasuring it.
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, an enclosing NestedScrollView does the scrolling instead of
        // the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fresh NoAlphaItemAnimator2 is created each time and replaces any animator set earlier.
        recyclerView.setItemAnimator(new NoAlphaItemAnimator2());
    }

    /**
     * 网格布局
     */
    public static void initDefaultGridLayoutManager(RecyclerView recyclerView, Context context, int spanCount) {
        // Vertical grid with spanCount columns, built by the two-argument createGridLayoutManager.
        setLayoutManager(recyclerView, createGridLayoutManager(context, spanCount));
    }

    /**
     * 带间距的网格布局
     */
    public static void initGridLayoutManagerWithMargin(RecyclerView recyclerView, Context context,
                                                       final int gridColumn,
                                                       final int rowSpace,
                                                       final int columnSpace) {

        // Splits columnSpace so every cell gives up the same width and every gap equals
        // columnSpace. Example with gridColumn 3 and columnSpace 30: columns 0, 1 and 2 get
        // left/right offsets of 0/20, 10/10 and 20/0. Each cell loses 20 px and each gap is 20+10
        // or 10+20 = 30. A gridColumn of zero throws ArithmeticException from the division and
        // modulo.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The layout position gives the column through position % gridColumn.
                final RecyclerView.LayoutParams mLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                final int position = mLayoutParams.getViewLayoutPosition();
                // An adapter must be attached when offsets are computed; its item count drives the
                // last-row test.
                int itemCount = parent.getAdapter().getItemCount();
                // 通过位置判断是否为每行的最后一列
                boolean isLastColumn = (position + 1) % gridColumn == 0;
                boolean isLastRow = false;
                // An item counts as last row when fewer than gridColumn items follow it. For
                // example, with itemCount 6 and gridColumn 3, positions 3, 4 and 5 have 2, 1 and 0
                // items after them, so they get no bottom rowSpace.
                if ((itemCount - (position + 1)) < gridColumn) {
                    // 通过位置判断是否是最后一行
                    isLastRow = true;
                }
                // Integer division drops any remainder. For example, gridColumn 3 with columnSpace
                // 10 gives rightOffset 6, so the per-column step is 4.
                final int rightOffset = (gridColumn - 1) * columnSpace / gridColumn;
                final int leftOffset = (position % gridColumn) * (columnSpace - rightOffset);
                outRect.set(leftOffset, 0, isLastColumn ? 0 : rightOffset - leftOffset,
                        isLastRow ? 0 : rowSpace);
            }
        });
        // gridColumn is used both as the span count and in the offset math above, so the computed
        // columns match the real ones.
        setLayoutManager(recyclerView, createGridLayoutManager(context, gridColumn));

    }


    public static GridLayoutManager createGridLayoutManager(Context mContext, int spanCount) {
        // Two-argument constructor: vertical orientation, not reversed.
        GridLayoutManager mainManager = new GridLayoutManager(mContext, spanCount);
        mainManager.setSmoothScrollbarEnabled(true);
        mainManager.setAutoMeasureEnabled(true);
        return mainManager;
    }


    /**
     * 水平线条
     *
     * @param context
     * @param recyclerView
     * @param sizeWithDipResId
     * @param colorResId
     * @param lineMarginLeftResId
     * @param lineMarginRightResId
     */
    public static void addHorizontalDivider(Context context,
                                            RecyclerView recyclerView,
                                            int colorResId,
                                            int sizeWithDipResId,
                                            int lineMarginLeftResId,
                                            int lineMarginRightResId) {
        // Only adds a decoration and leaves the layout manager alone, so pair it with one of the
        // init methods.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, colorResId))
                .sizeResId(sizeWithDipResId).marginResId(lineMarginLeftResId, lineMarginRightResId).build();
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * 垂直线条
     *
     * @param context
     * @param recyclerView
     * @param sizeWithDipResId
     * @param colorResId
     * @param lineMarginLeftResId
     * @param lineMarginRightResId
     */
    public static void addVerticalDivider(Context context,
                                          RecyclerView recyclerView,
                                          int colorResId,
                                          int sizeWithDipResId,
                                          int lineMarginLeftResId,
                                          int lineMarginRightResId) {
        // Unlike addHorizontalDivider, this builder is also given showLastDivider().
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, colorResId))
                .sizeResId(sizeWithDipResId).marginResId(lineMarginLeftResId, lineMarginRightResId).showLastDivider().build();
        recyclerView.addItemDecoration(itemDecoration);
    }

    public static void addHotChoiceDivider(RecyclerView recyclerView, Context context, int countNum) {
        /**
         * RecyclerView添加间距
         */
        int mItemHorSpace = ScreenUtils.dp2px(context, 1);
        // mItemHorSpace is one dp converted to pixels. Positions where position % countNum == 0
        // (the first column) take half of it on the right, and all others take half on the left.
        // Every item gets the full space below. Integer halving drops an odd remainder, and a
        // countNum of zero throws ArithmeticException.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = mItemHorSpace;

                // 第偶数个在左侧 间距在右侧
                if (parent.getChildLayoutPosition(view) % countNum == 0) {
                    outRect.right = mItemHorSpace / 2;
                } else {
                    // 第奇数个在右侧 间距在左侧
                    outRect.left = mItemHorSpace / 2;
                }
            }
        });

    }

    /**
     * 设计间距
     *
     * @param recyclerView
     */
    public static void addItemDecoration(RecyclerView recyclerView, Context context, int spanCount, int leftDp, int topDp, int rightDp, int bottomDp) {
        // dp values are converted to pixels once, when the decoration is created, not on each
        // layout pass.
        int mItemLeftSpace = ScreenUtils.dp2px(context, leftDp);
        int mItemRightSpace = ScreenUtils.dp2px(context, rightDp);
        int mItemTopSpace = ScreenUtils.dp2px(context, topDp);
        int mItemBottomSpace = ScreenUtils.dp2px(context, bottomDp);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = mItemBottomSpace;
                outRect.top = mItemTopSpace;

                // 第偶数个在左侧 间距在右侧
                if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                    // First-column items (position % spanCount == 0) take half of mItemLeftSpace
                    // on their right, and all others take half of mItemRightSpace on their left.
                    // For example, leftDp converting to 10 px gives a right offset of 5.
                    outRect.right = mItemLeftSpace / 2;
                } else {
                    // 第奇数个在右侧 间距在左侧
                    outRect.left = mItemRightSpace / 2;
                }
            }
        });
    }

    /**
     * 创建网格布局管理器
     *
     * @param context
     * @param spanCount
     * @param orientation
     * @param reverseLayout
     * @return
     */
    public static GridLayoutManager createGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // Orientation and reverseLayout are chosen by the caller. Orientation takes the
        // LinearLayoutManager constants, which GridLayoutManager inherits.
        GridLayoutManager mainManager = new GridLayoutManager(context, spanCount, orientation, reverseLayout);
        mainManager.setSmoothScrollbarEnabled(true);
        mainManager.setAutoMeasureEnabled(true);
        return mainManager;
    }

    /**
     * 虚线
     *
     * @param context
     * @param recyclerView
     * @param stroke 虚线宽度
     * @param color
     */
    public static void initLinearDashLine(Context context, RecyclerView recyclerView, int stroke, int color) {
        LinearLayoutManager mainManager = new LinearLayoutManager(context);
        mainManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainManager.setSmoothScrollbarEnabled(true);
        mainManager.setAutoMeasureEnabled(true);
        // Set directly instead of through setLayoutManager, so fixed size, nested scrolling and
        // the item animator keep whatever values they already had.
        recyclerView.setLayoutManager(mainManager);

        Paint p = new Paint();
        // stroke is in pixels and color is a color int here, not a resource ID as in the other
        // helpers.
        p.setStrokeWidth(stroke);
        p.setColor(color);
        p.setAntiAlias(true);
        // Dashes of 8 px on and 8 px off, starting at phase 0.
        p.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
        // The builder receives the whole Paint, so no color, size or margin resources apply to
        // this divider.
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(context)
                .paint(p).build();
        recyclerView.addItemDecoration(divider);
    }

    public static void initFlex(Context context, RecyclerView recyclerView) {
        // Items flow in rows and wrap, packed to the start of each line and aligned to the top.
        // This manager also bypasses setLayoutManager.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
    }
}
