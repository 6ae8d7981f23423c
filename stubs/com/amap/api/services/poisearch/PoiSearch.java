// Stand-in for AMap's POI search (com.amap.api.services.poisearch.PoiSearch), searching the
// stand-in's place data (StandInPlaces) instead of AMap's server. A place matches when its type is
// one of the query's types ("|"-separated; none given: any), its name or address contains the
// keyword (if any), it lies in the query's city (with the city limit, if a city is given) and
// within the bound's radius of its centre (if a bound is set). Matches are sorted by distance
// when the bound asks for it, then paged (page numbers 0 and 1 both give the first page). The
// answer comes on the main thread with code 1000, or 1806 when the data can't be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.types = types == null ? "" : types;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        mainHandler.post(() -> {
            List<StandInPlaces> places;
            try {
                places = StandInPlaces.load();
            } catch (IOException e) {
                listener.onPoiSearched(null, StandInPlaces.CODE_CONNECTION_FAILED);
                return;
            }
            List<String> types = Arrays.asList(query.types.split("\\|"));
            List<StandInPlaces> matches = new ArrayList<>();
            for (StandInPlaces place : places) {
                if ((query.types.isEmpty() || types.contains(place.type))
                        && (place.name.contains(query.keyword) || place.address.contains(query.keyword))
                        && (!query.cityLimit || place.inCity(query.city))
                        && (bound == null || place.point.distanceTo(bound.center) <= bound.radius)) {
                    matches.add(place);
                }
            }
            if (bound != null && bound.distanceSort) {
                matches.sort(Comparator.comparingDouble(place -> place.point.distanceTo(bound.center)));
            }
            ArrayList<PoiItem> page = new ArrayList<>();
            int first = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
            for (int i = first; i < matches.size() && i < first + query.pageSize; i++) {
                page.add(matches.get(i).toPoiItem());
            }
            listener.onPoiSearched(new PoiResult(query, page), StandInPlaces.CODE_SUCCESS);
        });
    }
}
