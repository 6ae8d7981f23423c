// Stand-in for AMap's map controls (com.amap.api.maps.UiSettings): the map draws no controls.
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
