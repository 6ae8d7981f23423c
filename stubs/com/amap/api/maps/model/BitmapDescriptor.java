// Stand-in for AMap's marker image (com.amap.api.maps.model.BitmapDescriptor): the map draws no
// marker, so it keeps no image.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
