/*
 * Walks the user through a three-level region pick (province, city, district) in a bottom sheet
 * whose single list is refilled at each level. An item tap stores the choice in selectedRegions
 * under its level number, advances currentLevel and asks loadRegions for the children of the
 * chosen code. Each response is cached per level and shown only if the user is still on that
 * level. Tabs at the top lead back to earlier levels and reuse the cached lists. Reaching a
 * district, or getting an empty city or district list, hands selectedRegions to the listener and
 * closes the dialog; setRegions starts the first load or restores an earlier pick.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.master.utils.WindowsUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.OptionItem;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressDialog extends Dialog {
    /**
     * Used for the window width and passed to TypedRequest.get3 with every region request.
     */
    private BaseActivity activity;

    private ImageView closeButton;
    private RecyclerView regionList;
    private LinearLayout provinceTab, cityTab, districtTab;
    private TextView provinceText, cityText, districtText;
    private View provinceLine, cityLine, districtLine;

    private AddressAdapter adapter;

    /**
     * loadRegions reads this when the request is issued, to decide which list the response
     * fills. The response is shown only while that level is still the current one.
     */
    private int currentLevel = 1;  // 当前所在的层级，1：省，2：市，3：区，4：选择完成
    /**
     * Keys are levels 1 to 3. Each value is the OptionItem tapped at that level; its cd loads the
     * next level and re-marks the item when a list is reloaded.
     */
    private Map<Integer, OptionItem> selectedRegions;  // 选中的地址

    /**
     * False from the start of each request until a successful result arrives, so taps on a list
     * that is about to be replaced are ignored. Only a successful result sets it back to true.
     */
    private boolean canSelect;
    /**
     * Per-level caches filled by loadRegions. Null means the level was never loaded, and the tab
     * handlers use that to choose between a request and re-showing the cache.
     */
    private List<OptionItem> provinceList, cityList, districtList;

    private OnAddressSelectedListener selectListener;

    public AddressDialog(@NonNull Context context, BaseActivity activity, OnAddressSelectedListener selectListener) {
        super(context);
        this.activity = activity;
        this.selectListener = selectListener;
        setContentView(R.layout.dialog_address);

        selectedRegions = new HashMap<>();

        closeButton = (ImageView) findViewById(R.id.iv_close);
        provinceTab = (LinearLayout) findViewById(R.id.ll_province);
        cityTab = (LinearLayout) findViewById(R.id.ll_city);
        districtTab = (LinearLayout) findViewById(R.id.ll_district);
        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        districtText = (TextView) findViewById(R.id.tv_district);
        regionList = (RecyclerView) findViewById(R.id.rv_address);
        provinceLine = findViewById(R.id.v_province);
        cityLine = findViewById(R.id.v_city);
        districtLine = findViewById(R.id.v_district);

        RecyclerViewUtils.initLinearHaveLineV(getContext(), regionList);
        adapter = new AddressAdapter();
        regionList.setAdapter(adapter);

        // Widens the dialog to the activity's window width and pins it to the bottom by editing
        // the window's LayoutParams and setting them back.
        android.view.WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowsUtils.getWindowsWidth(activity);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(wlp);

        // Runs with currentLevel 1, so only the province tab shows, with its placeholder text,
        // until setRegions or a tap changes the level.
        updateTabs();
        bindListeners();
    }

    /**
     * Starts fresh at the province level, or reopens at the district level of an earlier pick. A
     * non-empty map must hold keys 1, 2 and 3: their nm values fill the tabs and key 2's cd loads
     * the districts. The map is kept by reference, so later picks overwrite the caller's entries.
     */
    public void setRegions(Map<Integer, OptionItem> regions) {
        if (regions == null || regions.isEmpty()) {  // 默认显示省
            currentLevel = 1;
            updateTabs();
            loadRegions("0");
        } else {  // 默认显示区县
            this.selectedRegions = regions;
            currentLevel = 3;

            // currentLevel is already 3, so the response goes into districtList and the item
            // matching key 3 is marked. No request is made when districtList is already loaded.
            if (districtList == null) {
                loadRegions(regions.get(2).cd);
            }

            // For level 3, updateTabs writes the placeholder into districtText, so the three
            // setText calls must follow it for the stored names to show.
            updateTabs();
            provinceText.setText(regions.get(1).nm);
            cityText.setText(regions.get(2).nm);
            districtText.setText(regions.get(3).nm);
        }
    }

    /**
     * Tab handlers restyle the row directly instead of calling updateTabs, which would overwrite
     * the names already chosen with the placeholder.
     */
    public void bindListeners() {
        MotionEventUtils.motionEvent(provinceTab);
        provinceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLevel == 1) {
                    return;
                }

                // Going back to provinces removes later tabs from the layout only where nothing
                // was chosen; chosen ones stay so the user can return to them.
                if (selectedRegions.get(2) == null) {  // 还没有选择市，则隐藏市
                    cityTab.setVisibility(View.GONE);
                }
                if (selectedRegions.get(3) == null) {  // 还没有选择区县，则隐藏区县
                    districtTab.setVisibility(View.GONE);
                }

                provinceText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_b));
                cityText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                districtText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));

                provinceLine.setVisibility(View.VISIBLE);
                cityLine.setVisibility(View.INVISIBLE);
                districtLine.setVisibility(View.INVISIBLE);

                currentLevel = 1;

                // Loaded once with the same code setRegions uses. Later visits re-show the cached
                // list, which keeps its isSelected marks on the items.
                if (provinceList == null) {
                    loadRegions("0");
                } else {
                    adapter.setDatas(provinceList);
                }
            }
        });

        MotionEventUtils.motionEvent(cityTab);
        cityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLevel == 2) {
                    return;
                }

                if (selectedRegions.get(3) == null) {  // 还没有选择区县，则隐藏区县
                    districtTab.setVisibility(View.GONE);
                }

                provinceText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                cityText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_b));
                districtText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));

                provinceLine.setVisibility(View.INVISIBLE);
                cityLine.setVisibility(View.VISIBLE);
                districtLine.setVisibility(View.INVISIBLE);

                currentLevel = 2;

                // Loads the cities under the stored province when none are cached, e.g. after
                // setRegions restored a pick; key 1 must be present.
                if (cityList == null) {
                    loadRegions(selectedRegions.get(1).cd);
                } else {
                    adapter.setDatas(cityList);
                }
            }
        });

        MotionEventUtils.motionEvent(districtTab);
        districtTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLevel == 3) {
                    return;
                }

                provinceText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                cityText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                districtText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_b));

                provinceLine.setVisibility(View.INVISIBLE);
                cityLine.setVisibility(View.INVISIBLE);
                districtLine.setVisibility(View.VISIBLE);

                // Unlike the other tabs, this one never makes a request; it re-shows districtList
                // as last loaded.
                adapter.setDatas(districtList);
                currentLevel = 3;
            }
        });

        MotionEventUtils.motionEvent(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // A tap is ignored while a request is in flight or after an unsuccessful result,
                // because the shown list may not match currentLevel.
                if (!canSelect) {
                    return;
                }

                // Every mark in the shown list is cleared first, so only the tapped item carries
                // the check mark.
                for (OptionItem data : (List<OptionItem>) datas) {
                    data.isSelected = false;
                }
                ((OptionItem) datas.get(position)).isSelected = true;

                // Example: tapping a province stores it under key 1, moves to level 2 and requests
                // its cities. A city tap does the same for key 2 and level 3. A district tap
                // stores key 3 and falls into case 4 to report and close.
                switch (currentLevel) {
                    case 1:
                        // The request is issued after currentLevel advances, so the response
                        // fills the next level's list.
                        provinceText.setText(((OptionItem) datas.get(position)).nm);
                        selectedRegions.put(currentLevel, (OptionItem) datas.get(position));

                        currentLevel = 2;
                        loadRegions(((OptionItem) datas.get(position)).cd);
                        // At level 2, updateTabs writes the placeholder only into cityText, so the
                        // province name set above survives.
                        updateTabs();
                        break;
                    case 2:
                        cityText.setText(((OptionItem) datas.get(position)).nm);
                        selectedRegions.put(currentLevel, (OptionItem) datas.get(position));

                        currentLevel = 3;
                        loadRegions(((OptionItem) datas.get(position)).cd);
                        updateTabs();
                        break;
                    case 3:
                        districtText.setText(((OptionItem) datas.get(position)).nm);
                        selectedRegions.put(currentLevel, (OptionItem) datas.get(position));

                        currentLevel = 4;
                        updateTabs();
                        // 选完区县后继续执行完成选择
                    case 4:
                        // Redraws the check mark before the hand-over. This case is also entered
                        // directly if a tap arrives while currentLevel is still 4.
                        adapter.notifyDataSetChanged();
                        selectListener.onRegionsSelected(selectedRegions);
                        dismiss();
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object item, int position, int viewType) {

            }
        });
    }

    /**
     * Restyles the tab row for currentLevel. The current tab is highlighted with its underline and
     * given the placeholder text, and deeper tabs are INVISIBLE, so they keep their space. Level 4
     * shows all three tabs with the district highlighted and keeps the chosen names. Any other
     * value changes nothing.
     */
    public void updateTabs() {
        switch (currentLevel) {
            case 1:
                provinceText.setText("请选择");
                provinceText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_b));
                provinceLine.setVisibility(View.VISIBLE);
                cityLine.setVisibility(View.INVISIBLE);
                districtLine.setVisibility(View.INVISIBLE);

                provinceTab.setVisibility(View.VISIBLE);
                cityTab.setVisibility(View.INVISIBLE);
                districtTab.setVisibility(View.INVISIBLE);
                break;
            case 2:
                cityText.setText("请选择");
                provinceText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                cityText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_b));
                provinceLine.setVisibility(View.INVISIBLE);
                cityLine.setVisibility(View.VISIBLE);
                districtLine.setVisibility(View.INVISIBLE);

                provinceTab.setVisibility(View.VISIBLE);
                cityTab.setVisibility(View.VISIBLE);
                districtTab.setVisibility(View.INVISIBLE);
                break;
            case 3:
                districtText.setText("请选择");
                provinceText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                cityText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                districtText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_b));
                provinceLine.setVisibility(View.INVISIBLE);
                cityLine.setVisibility(View.INVISIBLE);
                districtLine.setVisibility(View.VISIBLE);

                provinceTab.setVisibility(View.VISIBLE);
                cityTab.setVisibility(View.VISIBLE);
                districtTab.setVisibility(View.VISIBLE);
                break;
            case 4:
                provinceText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                cityText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                districtText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_b));
                provinceLine.setVisibility(View.INVISIBLE);
                cityLine.setVisibility(View.INVISIBLE);
                districtLine.setVisibility(View.VISIBLE);

                provinceTab.setVisibility(View.VISIBLE);
                cityTab.setVisibility(View.VISIBLE);
                districtTab.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Requests the children of region code cd, passed as the idRegn query parameter, and routes
     * the result by the level that was current when the request was issued. An empty city list
     * ends the pick at the province. An empty district list ends it at the city with the keys
     * already stored. Unsuccessful results show their error message in a toast, and a missing
     * network shows a fixed toast.
     */
    private void loadRegions(String cd) {
        StringBuffer url = new StringBuffer("jzgxp/comm/regon/pretty").append("?idRegn=").append(cd);
        // Captured now because currentLevel can change before the response arrives; the level ==
        // currentLevel checks below compare against it.
        final int level = currentLevel;

        TypedRequest.get3(activity, url.toString(), OptionItem.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                canSelect = false;
            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    canSelect = true;
                    switch (level) {
                        case 1:
                            provinceList = (List) result.data;

                            // Re-marks the stored province so its check mark survives a reload.
                            for (OptionItem regions : provinceList) {
                                if (selectedRegions.get(1) != null && regions.cd.equals(selectedRegions.get(1).cd)) {
                                    regions.isSelected = true;
                                }
                            }

                            // If the user switched tabs while waiting, the list is only cached,
                            // not shown.
                            if (level == currentLevel) {
                                adapter.setDatas(provinceList);
                            }
                            break;
                        case 2:
                            cityList = (List) result.data;
                            if (cityList.isEmpty()) {
                                adapter.setDatas(cityList);
                                // Entries from an earlier, deeper pick are dropped, so the
                                // listener sees only the province.
                                selectedRegions.remove(2);
                                selectedRegions.remove(3);
                                selectListener.onRegionsSelected(selectedRegions);
                                dismiss();
                                return;
                            }

                            if (!selectedRegions.isEmpty()) {
                                for (OptionItem regions : cityList) {
                                    if (selectedRegions.get(2) != null && regions.cd.equals(selectedRegions.get(2).cd)) {
                                        regions.isSelected = true;
                                    }
                                }
                            }

                            if (level == currentLevel) {
                                adapter.setDatas(cityList);
                            }
                            break;
                        case 3:
                            districtList = (List) result.data;
                            if (districtList.isEmpty()) {
                                adapter.setDatas(districtList);
                                selectListener.onRegionsSelected(selectedRegions);
                                dismiss();
                                return;
                            }

                            if (!selectedRegions.isEmpty()) {
                                for (OptionItem regions : districtList) {
                                    if (selectedRegions.get(3) != null && regions.cd.equals(selectedRegions.get(3).cd)) {
                                        regions.isSelected = true;
                                    }
                                }
                            }

                            if (level == currentLevel) {
                                adapter.setDatas(districtList);
                            }
                            break;
                    }
                } else {
                    ToastUtils.show(getContext(), result.getErrorMessage());
                }
            }

            @Override
            public void onError3(Throwable throwable) {

            }

            @Override
            public void onNoNetwork() {
                ToastUtils.show(getContext(), "请检查网络连接");
            }
        });
    }

    /**
     * Shows each OptionItem's nm with a check mark driven by isSelected. Because the flag lives on
     * the item, cached lists keep their marks when shown again.
     */
    static class AddressAdapter extends CommonAdapter<OptionItem> {

        public AddressAdapter() {
            super(R.layout.item_string_left);
        }

        @Override
        protected void convert(ViewHolder holder, OptionItem item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, OptionItem obj, int position) {
            TextView name = holder.getView(R.id.tv_string);
            ImageView mark = holder.getView(R.id.iv_pitchOn);

            if (obj.isSelected) {
                mark.setVisibility(View.VISIBLE);
            } else {
                mark.setVisibility(View.GONE);
            }

            name.setText(obj.nm);
        }
    }

    /**
     * The map may hold fewer than three keys when a level came back empty.
     */
    public interface OnAddressSelectedListener {
        void onRegionsSelected(Map<Integer, OptionItem> regions);
    }
}
