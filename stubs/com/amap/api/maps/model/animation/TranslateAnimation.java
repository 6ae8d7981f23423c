// Stand-in for AMap's marker move (com.amap.api.maps.model.animation.TranslateAnimation) to a
// target coordinate; see Animation.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    public TranslateAnimation(LatLng target) {
    }
}
