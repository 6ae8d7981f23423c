/*
 * Configures RecyclerViews as vertical lists, horizontal lists or grids with divider decorations.
 * Short overloads fill in default color and dimension resources and delegate to one full method
 * per layout. That method builds the layout manager, sets fixed size and disables nested
 * scrolling, then attaches dividers. Each call adds new decorations, so calling twice on the same
 * view stacks dividers.
 */
package com.selsalor.gilgamesh.master.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selsalor.gilgamesh.master.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

public class RecyclerViewUtils {

    //------------------------------------------------------------------------垂直方向的
    public static void initLinearNotLineV(Context context, RecyclerView recyclerView)  {
        initLinearNotLineV(context, recyclerView, R.color.fate_000000, R.dimen.fate_dp0);
    }
    /**
     * The NotLine and HaveLine variants both end in the same initLinearV and differ only in the
     * defaults from their short overloads.
     */
    public static void initLinearNotLineV(Context context, RecyclerView recyclerView,  @ColorRes int colorId, @DimenRes int lineId) {
        initLinearV(context, recyclerView, colorId, lineId, R.dimen.fate_dp0, R.dimen.fate_dp0);
    }

    public static void initLinearHaveLineV(Context context, RecyclerView recyclerView)  {
        initLinearHaveLineV(context, recyclerView, R.color.fate_eeeeee, R.dimen.fate_dp1);
    }
    public static void initLinearHaveLineV(Context context, RecyclerView recyclerView, @ColorRes int colorId, @DimenRes int lineId) {
        initLinearV(context, recyclerView, colorId, lineId, R.dimen.fate_dp0, R.dimen.fate_dp0);
    }

    public static void initLinearV(Context context, RecyclerView recyclerView, @ColorRes int colorId, @DimenRes int lineId)  {
        initLinearV(context, recyclerView, colorId, lineId, R.dimen.fate_dp0, R.dimen.fate_dp0);
    }

    /**
     * colorId is resolved through ContextCompat.getColor, while lineId, left and right are passed
     * on as resource ids, not pixel values.
     */
    public static void initLinearV(Context context, RecyclerView recyclerView,
                                   @ColorRes int colorId, @DimenRes int lineId,
                                   @DimenRes int left, @DimenRes int right) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        //*****优化
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list dispatches no nested scroll events to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // A horizontal divider decoration separates the rows of this vertical list; left and right
        // go to the builder's b call.
        recyclerView.addItemDecoration( new HorizontalDividerItemDecoration.a(context)
                .a(ContextCompat.getColor(context, colorId))
                .c(lineId)
                .b(left,right)
                .c());
    }

    //------------------------------------------------------------------------水平方向的
    public static void initLinearH(Context context, RecyclerView recyclerView)  {
        initLinearH(context, recyclerView, R.color.fate_000000, R.dimen.fate_dp0);
    }
    public static void initLinearH(Context context, RecyclerView recyclerView, @ColorRes int colorId, @DimenRes int lineId) {
        initLinearH(context, recyclerView, colorId, lineId, R.dimen.fate_dp0, R.dimen.fate_dp0);
    }
    /**
     * Mirrors initLinearV with horizontal orientation and a vertical divider decoration, taking
     * top and bottom in place of left and right.
     */
    public static void initLinearH(Context context, RecyclerView recyclerView,
                                   @ColorRes int colorId, @DimenRes int lineId,
                                   @DimenRes int top, @DimenRes int bottom) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        //*****优化
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration( new VerticalDividerItemDecoration.a(context)
                .a(ContextCompat.getColor(context, colorId))
                .c(lineId)
                .b(top, bottom)
                .c());
    }

    //------------------------------------------------------------------------网格方向的

    public static void initGrid(Context context, RecyclerView recyclerView,
                                int spanCount, @ColorRes int colorId, @DimenRes int lineId) {
        // The same color and size style both divider sets, and all four offsets default to
        // fate_dp0.
        initGrid(context, recyclerView, spanCount,
                colorId, lineId,
                R.dimen.fate_dp0, R.dimen.fate_dp0,
                colorId, lineId,
                R.dimen.fate_dp0, R.dimen.fate_dp0);
    }

    public static void initGrid(Context context, RecyclerView recyclerView,
                               int spanCount, @ColorRes int colorId, @DimenRes int lineId,
                               @DimenRes int top, @DimenRes int bottom) {
        // top and bottom feed the offset pair of both divider sets, not just one.
        initGrid(context, recyclerView, spanCount,
                colorId, lineId,
                top, bottom,
                colorId, lineId,
                top, bottom);
    }
    /**
     * The names are crossed: colorId, lineId, left and right style the
     * HorizontalDividerItemDecoration, while the horizontal-prefixed ones style the
     * VerticalDividerItemDecoration.
     */
    public static void initGrid(Context context, RecyclerView recyclerView,
                                int spanCount, @ColorRes int colorId, @DimenRes int lineId,
                                @DimenRes int left, @DimenRes int right,
                                @ColorRes int horizontalColorId, @DimenRes int horizontalLineId,
                                @DimenRes int horizontalLeft, @DimenRes int horizontalRight) {
        // GridLayoutManager is vertical by default, so spanCount is the number of columns per row;
        // for example, spanCount 3 puts items 0 to 2 in the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        //*****优化
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration( new HorizontalDividerItemDecoration.a(context)
                .a(ContextCompat.getColor(context, colorId))
                .c(lineId)
                .b(left,right)
                .c());
        // Only this builder gets an extra a() call before c(), unlike the other decorations in
        // this class.
        recyclerView.addItemDecoration( new VerticalDividerItemDecoration.a(context)
                .a(ContextCompat.getColor(context, horizontalColorId))
                .c(horizontalLineId)
                .b(horizontalLeft,horizontalRight)
                .a()
                .c());
    }

}
