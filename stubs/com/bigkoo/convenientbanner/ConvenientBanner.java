// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, obfuscated API), built on the
// support ViewPager: each page's view comes from a holder the creator makes, a row of indicator
// images marks the current page, the pages turn on a timer, and a tap on a page reports its
// position.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.b.a;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    /** Where the indicator row sits along the bottom edge: the row is always centred. */
    public enum b {CENTER_HORIZONTAL}

    private final ViewPager pager;
    private final LinearLayout indicatorRow;
    private final List<ImageView> indicators = new ArrayList<>();
    private int[] indicatorImages;
    private List<T> items = new ArrayList<>();
    private a holderCreator;
    private com.bigkoo.convenientbanner.c.b clickListener;
    private long turningInterval;
    private boolean turning;

    /**
     * Turning wraps from the last page to the first by jumping, e.g. 3 items at page 2 give (2 +
     * 1) % 3 = 0. A touch does not pause turning here, unlike the library, which stops turning
     * while the banner is touched and resumes on release.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = items.size();
            if (turning && count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            if (turning) {
                postDelayed(this, turningInterval);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        indicatorRow.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(ALIGN_PARENT_BOTTOM);
        rowParams.addRule(CENTER_HORIZONTAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        rowParams.setMargins(margin, margin, margin, margin);
        addView(indicatorRow, rowParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    /** Sets the pages: one per item, each made by a holder from the creator. */
    public ConvenientBanner<T> a(a creator, List<T> data) {
        holderCreator = creator;
        items = data;
        pager.setAdapter(new PageAdapter());
        buildIndicators();
        return this;
    }

    /** Sets the indicator images: [0] for the other pages, [1] for the current one. */
    public ConvenientBanner<T> a(int[] images) {
        indicatorImages = images;
        buildIndicators();
        return this;
    }

    public ConvenientBanner<T> a(b align) {
        return this;
    }

    /** Starts turning to the next page every intervalMillis. */
    public ConvenientBanner<T> a(long intervalMillis) {
        removeCallbacks(turnPage);
        turningInterval = intervalMillis;
        turning = true;
        postDelayed(turnPage, intervalMillis);
        return this;
    }

    /** Stops turning. */
    public void b() {
        turning = false;
        removeCallbacks(turnPage);
    }

    public ConvenientBanner<T> a(com.bigkoo.convenientbanner.c.b listener) {
        clickListener = listener;
        return this;
    }

    private void buildIndicators() {
        indicatorRow.removeAllViews();
        indicators.clear();
        if (indicatorImages == null || items.size() < 2) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicatorRow.addView(dot);
            indicators.add(dot);
        }
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int current) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(indicatorImages[i == current ? 1 : 0]);
        }
    }

    /**
     * One pager page per item with no looping, so a swipe stops at the first and last page, unlike
     * the library's default looping pager.
     */
    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = (Holder<T>) holderCreator.a();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, items.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.a(position);
                    }
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
