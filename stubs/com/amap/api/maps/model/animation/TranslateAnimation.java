// Stand-in for AMap's marker move (com.amap.api.maps.model.animation.TranslateAnimation): to a
// target coordinate.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }
}
