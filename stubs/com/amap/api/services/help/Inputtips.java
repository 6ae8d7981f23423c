// Stand-in for AMap's input tips (com.amap.api.services.help.Inputtips), searching the stand-in's
// place data (StandInPlaces) instead of AMap's server: the places whose name or address contains
// the keyword (and, with the city limit, that lie in the query's city), at most 10, in the data's
// order. The answer comes on the main thread with code 1000, or 1806 when the data can't be read.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInPlaces;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        mainHandler.post(() -> {
            List<StandInPlaces> places;
            try {
                places = StandInPlaces.load();
            } catch (IOException e) {
                listener.onGetInputtips(new ArrayList<>(), StandInPlaces.CODE_CONNECTION_FAILED);
                return;
            }
            List<Tip> tips = new ArrayList<>();
            String keyword = query.getKeyword();
            for (StandInPlaces place : places) {
                if (tips.size() < MAX_TIPS && (place.name.contains(keyword) || place.address.contains(keyword))
                        && (!query.getCityLimit() || place.inCity(query.getCity()))) {
                    tips.add(new Tip(place.name, place.address, place.province + place.city + place.district, place.point));
                }
            }
            listener.onGetInputtips(tips, StandInPlaces.CODE_SUCCESS);
        });
    }
}
