// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient; the served SDK
// needs its native library and the device's GPS, Wi-Fi and cell radios). The position is a
// setting: the system property standin.location = "latitude,longitude,city" (for example
// "30.2741,120.1551,杭州市"). Each startLocation reports one fix from it to the listener on the
// main thread; without the property, or with one that doesn't parse, it reports AMap's error 13
// (no position: GPS, Wi-Fi and cell information all unavailable).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "standin.location";
    public static final int ERROR_NO_POSITION = 13;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        AMapLocation location = new AMapLocation("standin");
        String setting = System.getProperty(LOCATION_PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",", 3);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setCity(parts[2].trim());
            location.setTime(System.currentTimeMillis());
        } catch (RuntimeException noPosition) {
            location.setErrorCode(ERROR_NO_POSITION);
            location.setErrorInfo("no position: GPS, Wi-Fi and cell information are unavailable");
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
