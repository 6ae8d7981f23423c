// Not part of AMap: the place data the AMap search stand-ins (POI search, input tips, reverse
// geocoding) search instead of AMap's server. It is a JSON array read from the file named by the
// system property standin.amap.data, by default stubs/standin/data/amap-pois.json (relative to
// the working folder, the project root under Maven). Each place: {"id", "name", "type",
// "lat", "lng", "province", "city", "district", "township", "address"}.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StandInPlaces {
    public static final String DATA_PROPERTY = "standin.amap.data";
    public static final String DEFAULT_DATA = "stubs/standin/data/amap-pois.json";
    /** AMap's result codes: success, and a failed connection (here: the data can't be read). */
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_CONNECTION_FAILED = 1806;

    public final String id;
    public final String name;
    public final String type;
    public final LatLonPoint point;
    public final String province;
    public final String city;
    public final String district;
    public final String township;
    public final String address;

    private StandInPlaces(JSONObject place) throws JSONException {
        id = place.getString("id");
        name = place.getString("name");
        type = place.optString("type");
        point = new LatLonPoint(place.getDouble("lat"), place.getDouble("lng"));
        province = place.optString("province");
        city = place.optString("city");
        district = place.optString("district");
        township = place.optString("township");
        address = place.optString("address");
    }

    /** Reads every place from the data file. */
    public static List<StandInPlaces> load() throws IOException {
        File file = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<StandInPlaces> places = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                places.add(new StandInPlaces(array.getJSONObject(i)));
            }
            return places;
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    /** The place as a search result. */
    public PoiItem toPoiItem() {
        PoiItem item = new PoiItem(id, point, name, address);
        item.setProvinceName(province);
        item.setCityName(city);
        item.setAdName(district);
        return item;
    }

    /** Whether the place lies in the named city ("杭州" matches "杭州市"); an empty name matches all. */
    public boolean inCity(String cityName) {
        return cityName == null || cityName.isEmpty() || city.startsWith(cityName) || cityName.startsWith(city);
    }
}
