/*
 * Full-screen, swipeable image viewer. The list of image addresses comes from the Intent extra
 * PHOTO and the start page from INDEX, default 0; the template steps of the base class set the
 * title, load the layout, and attach a pager adapter that creates a zoomable PhotoView for each
 * page. The list must be present, since the adapter reads its size.
 */
package com.selsalor.gilgamesh.master.activity;

import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;

import java.util.List;

/**
 * 基础显示图片Activity
 */
public class BasePhotoActivity extends BaseActionBarActivity {
    /**
     * 基础变量
     */
    private ViewPager vp_photo;
    // *********** Intent
    public static final String PHOTO = "photo";// 图片集
    public static final String INDEX = "index";// 位置
    private List<String> photoList;
    private int index;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        getMainTitle().setText("显示图片");
        // The extra must be a Serializable List<String>, such as an ArrayList; a missing extra
        // leaves the list null, and the adapter then throws when the pager asks for its size.
        photoList = (List<String>) getIntent().getSerializableExtra(PHOTO);
        index = getIntent().getIntExtra(INDEX, 0);
    }

    @Override
    protected void loadViewLayout() {
        this.setContentView(R.layout.activity_base_photo);
    }

    @Override
    protected void findViews() {
        vp_photo = findView(R.id.vp_photo);
        vp_photo.setAdapter(new PhotoPagerAdapter(photoList));
        // ViewPager clamps an index outside the list to the nearest valid page.
        vp_photo.setCurrentItem(index);

    }

    @Override
    protected void logicData() {
    }

    @Override
    protected void addListener() {
    }

    //***************************************************************************

    /**
     * 图片浏览适配器
     */
    static class PhotoPagerAdapter extends PagerAdapter {

        private List<String> photoList;

        public PhotoPagerAdapter(List<String> photoList) {
            this.photoList = photoList;
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new view is built each time a page is created and removed in destroyItem, so pages
            // are not reused by this adapter.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setZoomable(true);//缩放
            photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    //PhotoView放大缩小
                }
            });
            ImageUtils.img(photoList.get(position), photoView, -1);


            // The view is added to the container before being returned, as PagerAdapter requires.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }

    }

}
