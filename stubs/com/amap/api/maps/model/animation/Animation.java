// Stand-in for AMap's marker animation (com.amap.api.maps.model.animation.Animation): the map draws
// no marker to animate, so it keeps nothing.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    public void setDuration(long duration) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }
}
