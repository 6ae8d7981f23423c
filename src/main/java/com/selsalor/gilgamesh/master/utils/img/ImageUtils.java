/*
 * Loads images into ImageViews with Picasso, either as they are or cropped to a circle by
 * CircleTransform. The two public methods check the runtime type of src: an Integer is loaded as a
 * drawable resource id and a String as a URI or path, while any other type, null included, loads
 * nothing. A placeholder of -1 means none was given; plain images then get no placeholder, and
 * circular ones get a default drawable. Every request uses fit(), so Picasso sizes the image to
 * the view's measured bounds.
 */
package com.selsalor.gilgamesh.master.utils.img;

import android.widget.ImageView;

import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.R;
import com.squareup.picasso.Picasso;

public class ImageUtils {

    public static void img(Object src, ImageView view, int placeholder) {
        if (src instanceof Integer) {
            if (-1 == placeholder) {
                // The cast unboxes to int, so the private int overload is chosen instead of this
                // Object method being entered again.
                img((int) src, view);
            } else {
                img((int) src, view, placeholder);

            }
        } else if (src instanceof String) {
            if (-1 == placeholder) {
                img((String) src, view);
            } else {
                img((String) src, view, placeholder);
            }
        }
    }

    private static void img(int src, ImageView view, int placeholder) {
        // Configuration.getContext() supplies the context for Picasso's shared instance, and fit()
        // holds the request until the view has been measured.
        Picasso.with(Configuration.getContext())
                .load(src)
                .placeholder(placeholder)
                .fit()
                .into(view);


    }

    private static void img(int src, ImageView view) {
        Picasso.with(Configuration.getContext())
                .load(src)
                .fit()
                .into(view);


    }

    private static void img(String src, ImageView view, int placeholder) {
        Picasso.with(Configuration.getContext())
                .load(src)
                .placeholder(placeholder)
                .fit()
                .into(view);


    }

    private static void img(String src, ImageView view) {
        Picasso.with(Configuration.getContext())
                .load(src)
                .fit()
                .into(view);

    }

    private static void circleImg(String src, ImageView view, int placeholder) {
        // Picasso applies fit() resizing before custom transformations, so CircleTransform
        // receives the fitted bitmap and rescales it to 55 dp.
        Picasso.with(Configuration.getContext())
                .load(src)
                .placeholder(placeholder)
                .fit()
                .transform(new CircleTransform())
                .into(view);


    }

    private static void circleImg(String src, ImageView view) {
        Picasso.with(Configuration.getContext())
                .load(src)
                .placeholder(R.drawable.icon_head_patients_s)
                .fit()
                .transform(new CircleTransform())
                .into(view);
    }

    private static void circleImg(int src, ImageView view) {
        Picasso.with(Configuration.getContext())
                .load(src)
                .placeholder(R.drawable.icon_head_patients_s)
                .fit()
                .transform(new CircleTransform())
                .into(view);
    }

    private static void circleImg(int src, ImageView view, int placeholder) {
        Picasso.with(Configuration.getContext())
                .load(src)
                .placeholder(placeholder)
                .fit()
                .transform(new CircleTransform())
                .into(view);
    }

    public static void circleImg(Object src, ImageView view, int placeholder) {

        if (src instanceof Integer) {
            if (-1 == placeholder) {
                circleImg((int) src, view);
            } else {
                circleImg((int) src, view, placeholder);

            }
        } else if (src instanceof String) {
            if (-1 == placeholder) {
                circleImg((String) src, view);
            } else {
                circleImg((String) src, view, placeholder);

            }
        }
    }
}
