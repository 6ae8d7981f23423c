/*
 * Shows an AMap map with a marker pinned to the screen center and a list of POIs below it. When a
 * pan ends, the new center is reverse-geocoded asynchronously and the marker bounces.
 * getAndInitView binds the views. loadData then creates the adapter, geocoder and progress dialog
 * before initMap, because camera callbacks use them. Picking a row moves the camera to that POI
 * and sets itemClicked, so the camera stop that follows skips geocoding. The MapView tracks the
 * fragment lifecycle through onCreate, resetData and onDestroy.
 */
package com.selsalor.gilgamesh.zlg.patients.app.map.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.map.PoiAdapter;

/**
 * 地图页面
 */
@Deprecated
public class ShowMapFragment extends BaseFrameFragment implements LocationSource, GeocodeSearch.OnGeocodeSearchListener {

	private AMap		aMap;
	private TextView	cityView, searchView;
	private ListView	listView;
	private PoiAdapter	poiAdapter;

	private MapView		mapView;

	private ProgressDialog	progressDialog	= null;// 搜索时进度条

	/**
	 * Either flag skips the reverse geocode and bounce for the next camera stop.
	 * onCameraChangeFinish clears both after every stop, so one setting covers exactly one camera
	 * move.
	 */
	private boolean			itemClicked, geocodeSuppressed;

	private Marker			screenMarker;

	/**
	 * Latest camera target, set on each camera stop and read by reverseGeocode. It stays null
	 * until the first stop.
	 */
	private LatLonPoint		centerPoint;
	private GeocodeSearch	geocodeSearch;

	@Override
	protected void lazyLoad() {

	}

	@Override
	public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_map, container, false);

		cityView = (TextView) view.findViewById(R.id.tv_city);
		searchView = (TextView) view.findViewById(R.id.tv_search);
		listView = (ListView) view.findViewById(R.id.listview);
		mapView = (MapView) view.findViewById(R.id.mapView);
		// The MapView needs onCreate with the saved state before initMap calls getMap on it.
		mapView.onCreate(savedInstanceState);

		return view;
	}

	@Override
	public void loadData() {
		poiAdapter = new PoiAdapter(getContext());

		// Replies to getFromLocationAsyn arrive through this fragment's onRegeocodeSearched.
		geocodeSearch = new GeocodeSearch(getContext());
		geocodeSearch.setOnGeocodeSearchListener(this);
		// Created before initMap, because a camera stop calls showProgress, which uses this
		// dialog.
		progressDialog = new ProgressDialog(getContext());

		listView.setAdapter(poiAdapter);
		listView.setOnItemClickListener(itemClickListener);
		initMap();
	}

	@Override
	public void resetData() {
		mapView.onResume();
	}

	@Override
	public void onDestroy() {
		// The MapView is torn down before the fragment's own onDestroy runs.
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initMap() {
		// The map is fetched and configured only once. The listeners below are set on every call,
		// replacing any earlier ones.
		if (aMap == null) {
			aMap = mapView.getMap();
			configureMap();
		}
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {

				// Recorded before reverseGeocode runs, so that call sees the new center.
				centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
				// Whether or not this branch runs, both flags are cleared just below.
				if (!itemClicked && !geocodeSuppressed) {
					reverseGeocode();
					animateScreenMarker();

				}
				geocodeSuppressed = false;
				itemClicked = false;
			}

		});

		// 地图加载监听器
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				// The screen marker is placed only after the map has loaded. Until then
				// screenMarker is null, and animateScreenMarker only logs.
				addScreenMarker(null);
			}
		});
	}

	private static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 125 dp at density
		// 1.5 gives 187.5 + 0.5 = 188 px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 当前位置标记跳动动画
	 */
	public void animateScreenMarker() {
		if (screenMarker != null) {
			LatLng latLng = screenMarker.getPosition();

			Point point = aMap.getProjection().toScreenLocation(latLng);
			// Screen y grows downward, so subtracting 125 dp gives a point above the marker. That
			// point is converted back to a map position to serve as the animation target.
			point.y -= dpToPx(getContext(), 125);

			LatLng target = aMap.getProjection().fromScreenLocation(point);

			Animation animation = new TranslateAnimation(target);

			Interpolator interpolator = new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// 模拟重加速度的interpolator
					if (input <= 0.5) {
						// Rises from 0 at input 0 to 0.5 at input 0.5, giving 0.375 at input 0.25.
						// The marker therefore travels half of the 125 dp offset, slowing as it
						// nears the top.
						return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
					}
					// Falls from 0.5 at input 0.5 back to 0 at input 1, since 0.5 − √(0.5·0.5) =
					// 0. The marker ends where it started.
					return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
				}
			};

			animation.setInterpolator(interpolator);
			// 整个移动所需要的时间
			animation.setDuration(600);

			screenMarker.setAnimation(animation);
			screenMarker.startAnimation();
		} else {
			LogUtils.e("ama", "screenMarker is null");
		}
	}

	/**
	 * 在屏幕中心添加一个Marker
	 */
	private void addScreenMarker(LatLng nowLatlng) {

		// Pixel position of the camera target, which is where the map center currently appears.
		LatLng latLng = aMap.getCameraPosition().target;
		Point screenPosition = aMap.getProjection().toScreenLocation(latLng);

		screenMarker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_pressed)));
		// 设置Marker在屏幕上,不跟随地图移动
		screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
		screenMarker.setZIndex(1);
	}

	AdapterView.OnItemClickListener	itemClickListener	= new AdapterView.OnItemClickListener() {
															@Override
															public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

																// Clicking the row that is already selected does
																// nothing.
																if (position != poiAdapter.getSelectedIndex()) {

																	PoiItem poiItem = (PoiItem) poiAdapter.getItem(position);

																	LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint()
																			.getLongitude());

																	// Set before moveCamera so the camera stop it causes
																	// skips the reverse geocode and the bounce.
																	itemClicked = true;
																	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

																	// The selection is stored, then notifyDataSetChanged
																	// rebinds the rows so the check mark moves.
																	poiAdapter.setSelectedIndex(position);
																	poiAdapter.notifyDataSetChanged();

																}

															}
														};

	/**
	 * 配置高德地图
	 */
	private void configureMap() {

		aMap.getUiSettings().setZoomControlsEnabled(false);
		// This fragment acts as the location source for the my-location layer and its button.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {

	}

	@Override
	public void deactivate() {

	}

	/**
	 * 响应逆地理编码
	 */
	public void reverseGeocode() {
		// The spinner is shown first. The query is sent only when a camera stop has already
		// recorded centerPoint.
		showProgress();
		if (centerPoint != null) {
			// Queries around the current center with a radius of 200, in AMap's coordinate system.
			RegeocodeQuery query = new RegeocodeQuery(centerPoint, 200, GeocodeSearch.AMAP);

			geocodeSearch.getFromLocationAsyn(query);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	/**
	 * 显示进度框
	 */
	public void showProgress() {
		// The same dialog instance is reconfigured and shown on every call, and the back key can
		// cancel it.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 设置进度条是否不明确
		progressDialog.setIndeterminate(false);

		// 设置进度条是否可以按退回键取消
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onRefresh() {

	}

}
