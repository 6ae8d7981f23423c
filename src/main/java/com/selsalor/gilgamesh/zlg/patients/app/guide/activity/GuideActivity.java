/*
 * Shows a full-screen ViewPager of guide images. A tap on the last image opens MainActivity2,
 * closes this screen and stores "first" as the first-entry flag. findViews fills guideImageIds,
 * and logicData passes that same list to a GuidePagerAdapter along with a finish listener. The
 * adapter builds one ImageView per id and calls the listener from the last page's click handler.
 */
package com.selsalor.gilgamesh.zlg.patients.app.guide.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * * 名称：引导页
 */
public class GuideActivity extends BaseFrameActivity {

    /**
     * Resource ids of the guide pages in display order. The adapter keeps a reference to this
     * list, and its size is the page count.
     */
    private ArrayList<Integer> guideImageIds = new ArrayList<>();

    private ViewPager guideViewPager;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics can time each visible session
        // of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_guide);
        getMainRelativeLayout().setVisibility(View.GONE);
        setShowStateBar(false);
    }

    @Override
    protected void findViews() {
        guideViewPager = findView(R.id.vp_guide);
        // Only one page is added, so position 0 is also the last page and any tap on it ends the
        // guide.
        guideImageIds.add(R.mipmap.bg_guide_2);
    }

    @Override
    protected void logicData() {
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(baseContext, guideImageIds, new GuidePagerAdapter.GuideFinishListener() {
            @Override
            public void onFinish() {
                // Saving "first" makes StartActivity send later launches straight to MainActivity2
                // instead of back here.
                openActivityAndCloseThis(MainActivity2.class);
                UserSession.getInstance().setFirstInto("first");
            }
        });
        guideViewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void addListener() {

    }

    /**
     * 该页面是否为空！true：代表是，显示空页面；false：相反，正常显示页面。
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * 触发刷新事件！
     */
    @Override
    public void onRefresh() {

    }

    static class GuidePagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<Integer> imageIds;
        private GuideFinishListener finishListener;

        public GuidePagerAdapter(Context context, ArrayList<Integer> imageIds, GuideFinishListener finishListener) {
            this.context = context;
            this.imageIds = imageIds;
            this.finishListener = finishListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageIds.get(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the last page finishes the guide. With two ids, tapping position 0 does
                    // nothing, while position 1 (size 2 minus 1) calls onFinish. A null listener
                    // is ignored.
                    if (position == imageIds.size() - 1 && finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager drop and rebuild its pages whenever the
            // data set is reported as changed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the same ImageView it adds
            // to the container.
            return view == object;
        }

        interface GuideFinishListener {
            void onFinish();
        }
    }
}
