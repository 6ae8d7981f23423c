package com.selsalor.gilgamesh.zlg.patients.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.selsalor.gilgamesh.master.utils.LogUtils;

/**
 * A location listener that logs each fix or error; screens extend it to use the fix.
 */
public class LocationLogger implements AMapLocationListener {

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            LogUtils.i("location", location.getCity() + " " + location.getLatitude() + "," + location.getLongitude());
        } else {
            LogUtils.e("location", "error " + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }
}
