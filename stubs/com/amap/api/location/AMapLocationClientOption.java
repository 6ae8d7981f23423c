// Stand-in for AMap's location settings (com.amap.api.location.AMapLocationClientOption). The
// stand-in client reports one fix per startLocation whatever the mode, so they change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {Hight_Accuracy}

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
