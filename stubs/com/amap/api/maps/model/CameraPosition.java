// Stand-in for AMap's camera (com.amap.api.maps.model.CameraPosition): the centre and the zoom.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
