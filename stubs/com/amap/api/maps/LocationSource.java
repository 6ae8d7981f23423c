// Stand-in for AMap's my-location source (com.amap.api.maps.LocationSource): the map activates
// it when my-location is turned on, and is told of each position through the listener.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
