/*
 * Shows a vertical list of measuring devices and hands the one the user taps to a subclass.
 * initView wires the RecyclerView to a DeviceAdapter, and whole-row clicks go to the abstract
 * onEquipmentSelected. Subclasses call loadData2 with a device name to fetch rows over a GET
 * request and fill the adapter. The loading, content or empty view is shown as the request starts,
 * succeeds or fails, and each row is styled as blood pressure or blood sugar from the item itself.
 */
package com.selsalor.gilgamesh.zlg.patients.app.equipment.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.fragment.CustomBaseFrameFragment;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.equipment.EquipmentBean;

import java.util.List;

public abstract class BaseBloodFragment extends CustomBaseFrameFragment {

    protected RecyclerView     recyclerView;
    protected DeviceAdapter    adapter;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_blood_base;
    }


    /**
     * Every lookup here reads from mainView, so mainView must already hold the inflated
     * fragment_blood_base layout when this runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initPtrFrameLayout(mainView);
        recyclerView = mainView.findViewById(R.id.recyclerView);

        RecyclerViewUtils.initLinearHaveLineV(getContext(), recyclerView);

        // The adapter starts without data; rows appear only after loadData2 succeeds and calls
        // setDatas.
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {
                handleItemClick(view, holder, (EquipmentBean) o, position, viewId);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List o, int position) {
                onEquipmentSelected((EquipmentBean) o.get(position));
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List o, int position) {
                return false;
            }

            public void handleItemClick(View view, ViewHolder holder, EquipmentBean equipmentVo, int position, int itemPosition) {
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Called with the tapped row's item; subclasses decide what selecting a device does.
     */
    public abstract void onEquipmentSelected(EquipmentBean equipmentVo);


    /**
     * Inflates item_equipment for every row and delegates binding to bindItem.
     */
    static class DeviceAdapter extends CommonAdapter {
        public DeviceAdapter() {
            super(R.layout.item_equipment);
        }

        @Override
        protected void convert(ViewHolder holder, Object _item, int position) {
            bindItem(holder, (EquipmentBean) _item, position);
        }

        /**
         * Sets the title, then picks a background and icon: isPressure is checked before isSugar,
         * and an item that is neither gets the pressure look. The image at headUrlDevice is loaded
         * into iv_pic with the chosen mipmap icon passed alongside it.
         */
        protected void bindItem(ViewHolder holder, EquipmentBean item, int position) {
            LinearLayout ll_bg = holder.getView(R.id.ll_bg);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_unbind = holder.getView(R.id.tv_unbind);

            tv_name.setText(item.getTitle());

            if (item.isPressure()) {
                ll_bg.setBackgroundResource(R.mipmap.bg_choose_blood_pressure);
                ImageUtils.img(item.headUrlDevice, iv_pic, R.mipmap.icon_choose_blood_p);

            } else if (item.isSugar()) {
                ll_bg.setBackgroundResource(R.mipmap.bg_choose_blood_sugar);
                ImageUtils.img(item.headUrlDevice, iv_pic, R.mipmap.icon_choose_blood_s);

            } else {
                ll_bg.setBackgroundResource(R.mipmap.bg_choose_blood_pressure);
                ImageUtils.img(item.headUrlDevice, iv_pic, R.mipmap.icon_choose_blood_p);
            }
        }
    }


    /**
     * Builds the path from nmSph, so nmSph "abc" gives jzgxp/sph/v2/list/abc, and asks for the
     * payload to be parsed as EquipmentBean.
     */
    protected void loadData2(String nmSph) {
        StringBuffer sbUrl = new StringBuffer("jzgxp/sph/v2/list");
        sbUrl.append("/");
        sbUrl.append(nmSph);

        TypedRequest.get((BaseActivity) getActivity(), sbUrl.toString(), EquipmentBean.class
                , new TypedRequest.DataCallback() {

                    @Override
                    public void onStart() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        // restoreView and refreshComplete run before the result is checked, so the
                        // loading state ends whether or not the server reports success.
                        restoreView();
                        refreshComplete();

                        if (result.isSuccess()) {
                            // The cast assumes result.data holds the list parsed with the
                            // EquipmentBean class given to the request. A null or empty list shows
                            // the empty view and leaves the adapter's current rows untouched.
                            List<EquipmentBean> items = (List<EquipmentBean>) result.data;
                            if (NullUtils.isEmpty(items)) {
                                showEmptyView();
                                return;
                            }
                            adapter.setDatas(items);

                        } else {
                            showEmptyView();
                            showToast(result.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request shows the empty view without any message.
                        restoreView();
                        showEmptyView();
                    }

                    @Override
                    public void onNoNetwork() {
                        // With no network only a toast is shown and the view state is not changed
                        // here.
                        showToast("请检查网络连接");
                    }
                });
    }
}
