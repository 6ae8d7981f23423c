// Stand-in for AMap's geocoder (com.amap.api.services.geocoder.GeocodeSearch), searching the
// stand-in's place data (StandInPlaces) instead of AMap's server. A point's province, city,
// district and township are those of the nearest place within 50 km (none farther: an empty
// address); the formatted address adds that place's address when it lies within the query's
// radius. The answer comes on the main thread with code 1000, or 1806 when the data can't be read.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInPlaces;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final double COVERAGE_METRES = 50000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(() -> {
            List<StandInPlaces> places;
            try {
                places = StandInPlaces.load();
            } catch (IOException e) {
                listener.onRegeocodeSearched(null, StandInPlaces.CODE_CONNECTION_FAILED);
                return;
            }
            StandInPlaces nearest = null;
            double nearestDistance = COVERAGE_METRES;
            for (StandInPlaces place : places) {
                double distance = place.point.distanceTo(query.getPoint());
                if (distance <= nearestDistance) {
                    nearest = place;
                    nearestDistance = distance;
                }
            }
            RegeocodeAddress address;
            if (nearest == null) {
                address = new RegeocodeAddress("", "", "", "", "");
            } else {
                String area = nearest.province + nearest.city + nearest.district + nearest.township;
                address = new RegeocodeAddress(nearest.province, nearest.city, nearest.district, nearest.township,
                        nearestDistance <= query.getRadius() ? area + nearest.address : area);
            }
            listener.onRegeocodeSearched(new RegeocodeResult(address), StandInPlaces.CODE_SUCCESS);
        });
    }
}
