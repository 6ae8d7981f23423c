// Stand-in for an AMap marker (com.amap.api.maps.model.Marker). The map draws nothing, so the
// marker only keeps where it is: at a coordinate, or pinned to a screen pixel, in which case its
// coordinate is the one under that pixel for the current camera. Its z-index and animation have
// nothing drawn to order or move: an animation never starts.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final AMap map;
    private LatLng position;
    private Point pinnedPixel;

    public Marker(AMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public LatLng getPosition() {
        return pinnedPixel != null ? map.getProjection().fromScreenLocation(pinnedPixel) : position;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedPixel = new Point(x, y);
    }

    public void setZIndex(float zIndex) {
    }

    public void setAnimation(Animation animation) {
    }

    public boolean startAnimation() {
        return false;
    }
}
