/*
 * Hosts a ShowMapFragment in the fl_map container under a fixed title. The fragment is created on
 * the first logicData call and reused on later calls.
 */
package com.selsalor.gilgamesh.zlg.patients.app.map.activity;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.map.fragment.ShowMapFragment;

/**
 * 选择收货地址页面
 */
@Deprecated
public class ShowMapActivity extends BaseFrameActivity {

	private ShowMapFragment mapFragment;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_show_map);
		getMainTitle().setText("选择收货地址");

	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void logicData() {
		// Reusing the existing instance keeps a repeated logicData call from building a second map
		// fragment.
		if (mapFragment == null) {
			mapFragment = new ShowMapFragment();
		}
		smartFragmentReplace(R.id.fl_map, mapFragment);
	}

	@Override
	protected void addListener() {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onRefresh() {
	}

}
