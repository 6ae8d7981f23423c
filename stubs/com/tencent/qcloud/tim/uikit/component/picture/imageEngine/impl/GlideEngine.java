// Stand-in for TUIKit's image loader (GlideEngine; Glide is androidx-only here): loads a URL or a
// file path into the view with Picasso, which the app already uses.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class GlideEngine {

    public static void loadImage(ImageView imageView, String url, Callback callback) {
        Picasso picasso = Picasso.with(imageView.getContext());
        (url.contains("://") ? picasso.load(url) : picasso.load(new File(url))).into(imageView, callback);
    }
}
