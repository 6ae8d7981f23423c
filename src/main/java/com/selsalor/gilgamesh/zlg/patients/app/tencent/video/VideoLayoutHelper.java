/*
 * Computes lists of RelativeLayout.LayoutParams for placing video views in a parent of a given
 * pixel size. The three arrangements are one full-screen entry with six small side windows, a 2x2
 * grid, and a 3x3 grid. All gaps and sizes are given in dp and converted to pixels by dpToPx, so
 * the layouts scale with screen density. Each call builds new params objects, so the entries of a
 * returned list can be handed to different views without sharing state.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent.video;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class VideoLayoutHelper {


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 is 27.5, which becomes 28.
     */
    public static int dpToPx(Context mContext, float dp) {

        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 全屏主画面，右侧和左侧各三个小窗口
     */
    public static ArrayList<RelativeLayout.LayoutParams> createRemoteViewParams(Context mContext, int width, int height) {
        ArrayList<RelativeLayout.LayoutParams> retList = new ArrayList<>();

        // Entry 0 fills the parent. Entries 1 to 3 form the right column and entries 4 to 6 the
        // left column.
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        retList.add(mainParams);
        int r = dpToPx(mContext, 10);
        int xGap = dpToPx(mContext, 15);
        int topoffset = dpToPx(mContext, 50);
        int vwidth = dpToPx(mContext, 120);
        int vheight = dpToPx(mContext, 180);
        int h = 0;
        // Each window is 120x180 dp, placed xGap from the right edge and stacked downward with a
        // gap of r between windows. At density 1 the tops are 60, 250 and 440, and with a width of
        // 1080 every leftMargin is 945.
        for (; h < 3; ++h) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(vwidth, vheight);
            param.leftMargin = width - xGap - vwidth;
            param.topMargin = r * (1 + h) + topoffset + h * vheight;
            retList.add(param);
        }
        //固定位置
        for (h = 0; h < 3; ++h) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(vwidth, vheight);
            param.leftMargin = xGap;
            param.topMargin = r * (1 + h) + topoffset + h * vheight;
            retList.add(param);
        }
        return retList;
    }


    /**
     * 2x2 四宫格
     */
    public static ArrayList<RelativeLayout.LayoutParams> createCornerParams(Context mContext, int width, int height) {
        int r = dpToPx(mContext, 10);
        int topBottomOffset = dpToPx(mContext, 50);
        ArrayList<RelativeLayout.LayoutParams> retList = new ArrayList<>();
        // Tiles split the width left after two outer gaps, and the height left after two gaps and
        // the bottom offset. At density 1 with 1080x1920 this gives vw = 530 and vh = 925, so the
        // two columns meet with no gap between them.
        int vw = (width - (r << 1)) / 2;
        int vh = (height - (r << 1) - topBottomOffset) / 2;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(vw, vh);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.topMargin = r;
        params1.leftMargin = r;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(vw, vh);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.topMargin = r;
        params2.rightMargin = r;
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(vw, vh);
        params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom tiles are anchored to the parent's bottom with the extra offset added, which
        // keeps that strip free below the grid.
        params3.bottomMargin = r + topBottomOffset;
        params3.leftMargin = r;
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(vw, vh);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.bottomMargin = r + topBottomOffset;
        params4.rightMargin = r;
        retList.add(params1);
        retList.add(params2);
        retList.add(params3);
        retList.add(params4);
        return retList;
    }

    /**
     * 3x3 九宫格
     */
    public static ArrayList<RelativeLayout.LayoutParams> createGridParams(Context mContext, int width, int height) {
        int r = dpToPx(mContext, 10);
        int topBottomOffset = dpToPx(mContext, 50);
        ArrayList<RelativeLayout.LayoutParams> retList = new ArrayList<>();
        // Thirds of the same space. At density 1 with 1080x1920 this gives vw = 353 and vh = 616.
        int vw = (width - (r << 1)) / 3;
        int vh = (height - (r << 1) - topBottomOffset) / 3;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(vw, vh);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.topMargin = r;
        params1.leftMargin = r;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(vw, vh);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.topMargin = r;
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(vw, vh);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params3.topMargin = r;
        params3.rightMargin = r;
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(vw, vh);
        params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params4.leftMargin = r;
        // The middle row sits one tile height below the top row's margin. Its columns come from
        // left, centre and right rules, as in the top row.
        params4.topMargin = r + vh;
        // Has no vertical rule, so it keeps RelativeLayout's default top alignment, and its
        // topMargin places it in the middle row.
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(vw, vh);
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.topMargin = r + vh;
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(vw, vh);
        params6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params6.topMargin = r + vh;
        params6.rightMargin = r;
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(vw, vh);
        params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params7.bottomMargin = r + topBottomOffset;
        params7.leftMargin = r;
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(vw, vh);
        params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params8.bottomMargin = r + topBottomOffset;
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(vw, vh);
        params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params9.bottomMargin = r + topBottomOffset;
        params9.rightMargin = r;
        // Entries are added row by row, each row from left to right, starting at the top.
        retList.add(params1);
        retList.add(params2);
        retList.add(params3);
        retList.add(params4);
        retList.add(params5);
        retList.add(params6);
        retList.add(params7);
        retList.add(params8);
        retList.add(params9);
        return retList;
    }

}
