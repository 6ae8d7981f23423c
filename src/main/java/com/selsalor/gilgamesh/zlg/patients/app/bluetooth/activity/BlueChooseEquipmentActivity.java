/*
 * Lets the user pick one Bluetooth device from those the shared BtClient instance currently holds,
 * showing each device's address as a row in a list. logicData builds the StringAdapter and fills
 * it with the addresses. addListener then attaches a click handler to that same adapter, so it
 * relies on logicData having run first. Tapping a row hands the chosen address back to the calling
 * activity and closes this screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.almevia.bluetoothlibrary.BtClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BlueChooseEquipmentActivity extends BaseFrameActivity {

    /**
     * Created in logicData and read in addListener; it stays null until logicData runs.
     */
    private StringAdapter adapter;

    /**
     * Returns false whatever the device list holds, including when no devices were found.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }
    private RecyclerView recyclerView;
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the MobclickAgent.onPause call below so Umeng analytics can time each visit
        // to this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_blue_choose_equipment);
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
    }

    @Override
    protected void logicData() {
        adapter = new StringAdapter( );
        recyclerView.setAdapter(adapter);
        // the cuffs the last scans found, by address
        List<String> addresses = new ArrayList<>();
        // The device list is read only when logicData runs and is not reloaded here later, since
        // onRefresh does nothing. An empty list gives an empty adapter and no rows.
        for (BluetoothDevice device : BtClient.getInstance().getBluetoothDeviceList()) {
            addresses.add(device.getAddress());
        }
        adapter.setDatas(addresses);
    }

    @Override
    protected void addListener() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder holder, List datas, int position) {
                // The caller reads the address from the "address" extra. Result code 1 is a custom
                // value, not RESULT_OK (-1), so the caller must test for 1. datas is the list
                // passed to setDatas, so position picks the matching address.
                Intent intent = new Intent();
                intent.putExtra("address", (String) datas.get(position));
                setResult(1, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder holder, Object o, int itemPosition, int viewId) {
                handleItemViewClick(view, holder, (String) o, itemPosition, viewId);
            }


            public void handleItemViewClick(View view, com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder holder, String item, int itemPosition, int viewId) {

            }
        });

    }




    /**
     * Single-layout adapter that binds each item, an address String, into the tv_string view of
     * item_string_left.
     */
    static class StringAdapter extends CommonAdapter {

        public StringAdapter( ) {
            super(R.layout.item_string_left);
        }

        protected void bindText(com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder holder, String text, int position) {
            TextView textView = (TextView) holder.getView(R.id.tv_string);
            textView.setText(text);
        }

        @Override
        protected void convert(com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder holder, Object datas, int position) {
            // convert receives items as Object. The cast assumes only Strings reach setDatas,
            // which holds here because logicData passes a list of addresses; any other type would
            // throw ClassCastException.
            bindText(holder, (String) datas, position);
        }


    }

}
