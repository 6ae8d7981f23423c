// Stand-in for AMap's marker settings (com.amap.api.maps.model.MarkerOptions): the map draws no
// marker, so the settings keep nothing.
package com.amap.api.maps.model;

public class MarkerOptions {
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
