// Stand-in for an AMap camera move (com.amap.api.maps.CameraUpdate): the new centre and zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
