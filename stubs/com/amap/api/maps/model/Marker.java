// Stand-in for an AMap marker (com.amap.api.maps.model.Marker). The map draws nothing, so the
// marker only keeps where it is: at a coordinate, or pinned to a screen pixel, in which case its
// coordinate is the one under that pixel for the current camera. An animation has nothing drawn
// to move.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pinnedPixel;
    private float zIndex;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options, LatLng position) {
        this.map = map;
        this.options = options;
        this.position = position;
    }

    public LatLng getPosition() {
        return pinnedPixel != null ? map.getProjection().fromScreenLocation(pinnedPixel) : position;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedPixel = new Point(x, y);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        return animation != null;
    }
}
