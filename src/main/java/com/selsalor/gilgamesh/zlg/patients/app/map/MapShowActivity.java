/*
 * Lets the user pick an address on an AMap map and returns it as a PoiItem result. Moving the map
 * stores its center in searchPoint and reverse-geocodes it; that address then seeds a nearby POI
 * search whose hits, headed by the address, fill the list, and tapping an entry finishes with
 * result code 2. Typing requests input tips for the current city. A tip chosen from the dropdown
 * recenters the map and searches around it, while one chosen from the tip list is reverse-geocoded
 * and finishes with code 1001. The one-shot flags skipCameraCallback, ignoreCameraChange and
 * returnOnRegeocode decide which path a camera move or geocode result takes.
 */
package com.selsalor.gilgamesh.zlg.patients.app.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selsalor.gilgamesh.master.activity.BaseActionBarActivity;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.ChooseLocation2Activity;
import com.selsalor.gilgamesh.zlg.patients.event.LocationEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the map's location source and receives location, reverse-geocode and POI-search
 * callbacks itself.
 */
public class MapShowActivity extends BaseActionBarActivity implements
        LocationSource, AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private MapView mapView;
    private AMap aMap;

    private ProgressDialog progressDialog = null;//搜索时进度条

    /**
     * Set just before moving the camera to a tapped POI, so that move neither reverse-geocodes nor
     * lifts the marker; the next camera-finish callback clears it.
     */
    private boolean skipCameraCallback;
    /**
     * Set when a dropdown tip recenters the map, because that path runs its own POI search;
     * cleared after one camera-finish callback and by a location fix.
     */
    private boolean ignoreCameraChange;
    /**
     * Once true, the next successful reverse geocode finishes the activity instead of searching
     * POIs; nothing in this class sets it back to false.
     */
    private boolean returnOnRegeocode = false;

    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Current search center: the map center after a move, a location fix or a chosen tip. Reverse
     * geocoding uses it, and it bounds the POI search.
     */
    private LatLonPoint searchPoint;
    private GeocodeSearch geocodeSearch;
    private Marker centerMarker;

    private TextView searchView;
    private LinearLayout mapLayout;
    private LinearLayout searchLayout;
    private ListView poiListView;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;

    /**
     * Always 0 here: searchPois resets it, and only the first page is requested.
     */
    private int pageNum = 0;
    /**
     * List behind the POI adapter: the selected address first, then the search hits.
     */
    private List<PoiItem> displayPois;
    private List<PoiItem> searchResults;

    /**
     * POI categories for the segmented buttons radio0 to radio3, in that order; poiType starts at
     * the first.
     */
    private String[] typeNames = {"住宅区", "学校", "楼宇", "商场"};
    private String poiType = typeNames[0];
    /**
     * Latest successful input-tip response; both the dropdown and the tip list index into it.
     */
    private List<Tip> tips;

    private String keyWord = "";
    /**
     * Forces the dropdown open only after the first successful tip response.
     */
    private boolean autoShowDropDown = true;
    /**
     * City used for tips and POI searches; a location fix or the refresh event replaces it, and
     * cityView shows it.
     */
    private String city = "北京";

    private TextView cityView;
    /**
     * Head entry of the POI list, built either from the reverse-geocoded address or from a chosen
     * tip.
     */
    private PoiItem selectedPoi;
    private String tipName;
    private AutoCompleteTextView keyWordInput;
    private ListView tipListView;
    private SegmentedGroup segmentedGroup;
    private PoiAdapter poiAdapter;
    private TipAdapter tipAdapter;

    @Override
    protected void addListener() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);
        getMainTitle().setText("选择收货地址");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        initViews();
        // Created after initViews; showPois and onTipSelected use it, and they run only from later
        // callbacks and clicks.
        displayPois = new ArrayList<PoiItem>();
    }

    private void initViews() {
        tipAdapter = new TipAdapter(MapShowActivity.this);
        tipListView = (ListView) findViewById(R.id.lv_search);
        mapLayout = (LinearLayout) findViewById(R.id.ll_map);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchView = (TextView) findViewById(R.id.tv_search);
        cityView = (TextView) findViewById(R.id.tv_city);
        cityView.setText(city);

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("city", city);

                // Passes the current city to the picker under the key city.
                openActivity(ChooseLocation2Activity.class, bundle);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Swaps the map panel for the search panel; onKeyDown swaps them back on Back.
                mapLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        poiListView = (ListView) findViewById(R.id.listview);
        poiAdapter = new PoiAdapter(this);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(poiItemClickListener);

        segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented_group);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Defaults to the first type, so an unmatched id still gives a valid type. The
                // reverse geocode that follows reruns the POI search with the new type.
                poiType = typeNames[0];
                switch (checkedId) {
                    case R.id.radio0:
                        poiType = typeNames[0];
                        break;
                    case R.id.radio1:
                        poiType = typeNames[1];
                        break;
                    case R.id.radio2:
                        poiType = typeNames[2];
                        break;
                    case R.id.radio3:
                        poiType = typeNames[3];
                        break;
                }
                reverseGeocodeCenter();
            }
        });

        keyWordInput = (AutoCompleteTextView) findViewById(R.id.keyWord);
        keyWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims the text and queries tips only for non-empty input, limited to the current
                // city; results arrive in inputTipsListener.
                String newText = s.toString().trim();
                if (newText.length() > 0) {
                    InputtipsQuery inputquery = new InputtipsQuery(newText, city);
                    Inputtips inputTips = new Inputtips(MapShowActivity.this, inputquery);
                    inputquery.setCityLimit(true);
                    inputTips.setInputtipsListener(inputTipsListener);
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tip's point within 200 m. Setting returnOnRegeocode makes the
                // result end the activity, with the tip's point.
                searchPoint = tips.get(position).getPoint();
                RegeocodeQuery query = new RegeocodeQuery(tips.get(position).getPoint(),
                        200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
                returnOnRegeocode = true;
            }
        });

        keyWordInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("MY", "setOnItemClickListener");
                // Checks the position against the current tips, which a newer response may have
                // replaced since the dropdown was drawn.
                if (tips != null && tips.size() > position) {
                    Tip tip = tips.get(position);
                    onTipSelected(tip);
                }
            }
        });
        // One geocoder serves both camera-driven and tip-driven lookups; its results come back to
        // onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        progressDialog = new ProgressDialog(this);

        hideKeyboard(keyWordInput);
    }

    private void initMap() {
        // Fetches the map and applies UI settings only once; the listeners below are set on each
        // call.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMapUi();
        }
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The center is stored after every move, skipped or not, before reverse geocoding
                // runs, so that call and later searches use the new center.
                searchPoint = new LatLonPoint(cameraPosition.target.latitude,
                        cameraPosition.target.longitude);
                // Moves caused by a POI tap or a dropdown tip skip geocoding. Drags and location
                // fixes reverse-geocode the new center and bounce the marker.
                if (!skipCameraCallback && !ignoreCameraChange) {
                    reverseGeocodeCenter();
                    liftCenterMarker();
                }

                // Both flags clear after one callback, so each affects only the single move that
                // set it.
                ignoreCameraChange = false;
                skipCameraCallback = false;
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Places the center marker once the map has loaded, when the camera target can be
                // projected to screen pixels.
                addCenterMarker(null);
            }
        });
    }

    private void setupMapUi() {

        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Registers this activity as the location source; enabling my-location makes the map call
        // activate.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);

        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate destroys and nulls the location client, so a later activate builds a new one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        mapView.onDestroy();
        // The client is usually already null here, because onPause ran deactivate.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Ignores fixes that arrive after deactivate has cleared the listener.
        if (locationListener != null && amapLocation != null) {
            // Error code 0 marks a successful fix.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);
                city = amapLocation.getCity();
                cityView.setText(city);

                LatLng latLng = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                searchPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                // Zooms to 16. With ignoreCameraChange cleared, the camera-finish callback for
                // this move reverse-geocodes the point and starts the POI search.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                ignoreCameraChange = false;
                keyWordInput.setText("");
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                LogUtils.e("AmapErr", errText);
            }
        }
    }

    /**
     * 开始定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // Creates a client only if none exists. It requests a single high-accuracy fix and reports
        // to onLocationChanged.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener first so onLocationChanged ignores a late fix.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Shows the loading dialog and clears the keyword field, then queries addresses within 200 m
     * of searchPoint. The query is sent only when searchPoint is set, and onRegeocodeSearched
     * dismisses the dialog.
     */
    public void reverseGeocodeCenter() {
        showLoadingDialog();
        keyWordInput.setText("");
        if (searchPoint != null) {
            RegeocodeQuery query = new RegeocodeQuery(searchPoint, 200,
                    GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    protected void searchPois() {
        // Builds a query for keyWord in the chosen poiType, limited to the city, 20 results on
        // page 0. It is sent only when searchPoint is set, bounded to 1000 m around that point.
        pageNum = 0;
        poiQuery = new PoiSearch.Query(keyWord, poiType, "");
        poiQuery.setCityLimit(true);
        poiQuery.setPageSize(20);// 设置每页返回多少条数据
        poiQuery.setPageNum(pageNum);
        if (searchPoint != null) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(searchPoint,
                    1000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Dismisses the dialog first, whatever the result code.
        dismissLoadingDialog();
        // 1000 is AMap's success code; other codes are shown in a toast.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // Joins province, city, district and township with no separators; the string
                // serves as both title and snippet of selectedPoi.
                String addressName = result.getRegeocodeAddress().getProvince()
                        + result.getRegeocodeAddress().getCity()
                        + result.getRegeocodeAddress().getDistrict()
                        + result.getRegeocodeAddress().getTownship();
                selectedPoi = new PoiItem("regeo", searchPoint, addressName,
                        addressName);

                // Tip-list path: returns a PoiItem with the joined address as title, the township
                // as snippet, and province, city and district names, under result code 1001.
                if(returnOnRegeocode){
                    PoiItem newPoi = new PoiItem("regeo", searchPoint, addressName,
                            result.getRegeocodeAddress().getTownship());
                    Intent intent=new Intent();
                    newPoi.setProvinceName(result.getRegeocodeAddress().getProvince());
                    newPoi.setCityName(result.getRegeocodeAddress().getCity());
                    newPoi.setAdName(result.getRegeocodeAddress().getDistrict());
                    intent.putExtra("poiItem",newPoi);
                    setResult(1001, intent);
                    finish();
                } else {
                    // Map-move path: searches POIs around searchPoint; showPois then puts the
                    // address at the head of the list.
                    searchPois();
                }
            }
        } else {
            Toast.makeText(this, "error code is " + rCode,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search panel shows, Back returns to the map instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && mapLayout.getVisibility() == View.GONE) {
            mapLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // Shows only the response to the latest poiQuery; responses to replaced queries
                // are dropped.
                if (result.getQuery().equals(poiQuery)) {
                    searchResults = result.getPois();
                    // A successful query with no hits shows a toast and leaves the list unchanged.
                    if (searchResults != null && searchResults.size() > 0) {
                        showPois(searchResults);
                    } else {

                        Toast.makeText(this, "无搜索结果",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {

                Toast.makeText(this, "无搜索结果",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    AdapterView.OnItemClickListener poiItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the selected row does nothing; showPois and onTipSelected set that to row 0,
            // the address entry.
            if (position != poiAdapter.getSelectedIndex()) {
                PoiItem item = (PoiItem) poiAdapter.getItem(position);
                LatLng ll = new LatLng(item.getLatLonPoint().getLatitude(),
                        item.getLatLonPoint().getLongitude());
                // Set before moving so the camera callback neither re-geocodes nor lifts the
                // marker.
                skipCameraCallback = true;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));

                poiAdapter.setSelectedIndex(position);
                poiAdapter.notifyDataSetChanged();

                // Returns the tapped item under result code 2 and finishes.
                Intent intent=new Intent();
                intent.putExtra("poiItem",item);
                setResult(2, intent);
                finish();
            }
        }
    };

    private void showPois(List<PoiItem> results) {
        // Rebuilds the list with selectedPoi at index 0, marked selected, followed by every hit in
        // order; 20 hits give 21 rows.
        displayPois.clear();
        poiAdapter.setSelectedIndex(0);
        displayPois.add(selectedPoi);
        displayPois.addAll(results);

        poiAdapter.setPois(displayPois);
        poiAdapter.notifyDataSetChanged();
    }

    public void showLoadingDialog() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void addCenterMarker(LatLng latlng) {
        LatLng position = aMap.getCameraPosition().target;
        // Captures the camera target's pixel position so the marker can be pinned there.
        Point screenPosition = aMap.getProjection().toScreenLocation(position);
        centerMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.poi_marker_pressed)));
        //设置Marker在屏幕上,不跟随地图移动
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        centerMarker.setZIndex(1.0f);
    }

    public void liftCenterMarker() {

        if (centerMarker != null) {
            // Takes the point 125 dp above the marker on screen, converts it back to LatLng and
            // animates toward it.
            LatLng position = centerMarker.getPosition();
            Point startPoint = aMap.getProjection().toScreenLocation(position);
            startPoint.y -= dpToPx(MapShowActivity.this, 125);
            LatLng endPoint = aMap.getProjection().fromScreenLocation(startPoint);

            TranslateAnimation animation = new TranslateAnimation(endPoint);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // The curve goes from 0 at the start to 0.5 at the midpoint and back down.
                        // Input 1 gives 0.5 - sqrt(0.5 * 0.5) = 0, so the marker hops halfway up
                        // and lands where it began.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            // 600 ms covers the whole up-and-down hop.
            animation.setDuration(600);
            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();

        } else {
            LogUtils.e("ama", "screenMarker is null");
        }
    }

    private static int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: at density 2.0, 125 dp gives 250.5, which becomes
        // 250.
        return (int) (dp * scale + 0.5f);
    }

    Inputtips.InputtipsListener inputTipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {

            // On success the new tips replace the old ones and feed the tip list and, once, the
            // dropdown.
            if (rCode == 1000) {
                tips = tipList;
                tipAdapter.setTips(tips);
                tipListView.setAdapter(tipAdapter);
                if (autoShowDropDown) {
                    autoShowDropDown = false;
                    keyWordInput.showDropDown();
                }

            } else {
                Toast.makeText(MapShowActivity.this, "erroCode " + rCode, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void onTipSelected(Tip tip) {
        // Tips without a point are ignored.
        if (tip.getPoint() == null) return;
        // Stops the coming camera move from reverse-geocoding, because this method runs the POI
        // search itself.
        ignoreCameraChange = true;
        tipName = tip.getName();
        searchPoint = tip.getPoint();
        if (searchPoint != null) {
            // The tip's name and address become the list's head entry, with its district as city
            // name and an empty area name.
            selectedPoi = new PoiItem("tip", searchPoint, tipName,
                    tip.getAddress());
            selectedPoi.setCityName(tip.getDistrict());
            selectedPoi.setAdName("");
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchPoint.getLatitude(), searchPoint.getLongitude()), 16));
        }
        displayPois.clear();
        poiAdapter.setSelectedIndex(0);

        hideKeyboard(keyWordInput);

        // Searches around the tip's point; the list is rebuilt when results arrive.
        searchPois();
    }

    private void hideKeyboard(View target) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows, then hides, the soft input for the target's window, ending with the keyboard
        // closed.
        imm.showSoftInput(target, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /**
     * Receives a city on the main thread; later tips and POI searches use it, but no search is
     * rerun here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(LocationEvent event) {
        this.city = event.city;
        this.cityView.setText(city);

    }

}
