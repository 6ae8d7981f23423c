package com.selsalor.gilgamesh.zlg.patients.storage;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.zlg.patients.location.LocationLogger;

/**
 * The app's one location client (AMap): a single high-accuracy fix per start.
 */
public class LocationHelper {
    private static LocationHelper instance;
    private AMapLocationClient client;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Locates once and reports the fix, or the error, to listener on the main thread.
     */
    public void startLocation(LocationLogger listener) {
        if (client == null) {
            client = new AMapLocationClient(Configuration.getContext());
            client.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(true));
        }
        client.setLocationListener(listener);
        client.startLocation();
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }
}
