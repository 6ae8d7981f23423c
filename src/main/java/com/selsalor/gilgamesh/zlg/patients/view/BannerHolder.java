/*
 * Supplies banner pages: createView builds one bare ImageView per holder, and UpdateUI then loads
 * the page's BannerInfo image into that same view, so createView must run before UpdateUI.
 */
package com.selsalor.gilgamesh.zlg.patients.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.model.BannerInfo;

public class BannerHolder implements Holder<BannerInfo> {
    /**
     * Set by createView and reused by every UpdateUI call on this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerInfo data) {
        ImageUtils.img(data.img, imageView, -1);
    }
}
