// Stand-in for AMap's marker image (com.amap.api.maps.model.BitmapDescriptor): a drawable resource.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
