// Stand-in for AMap's reverse-geocoding request (com.amap.api.services.geocoder.RegeocodeQuery):
// a point, the radius (metres) to look for a place around it, and the coordinate kind.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
