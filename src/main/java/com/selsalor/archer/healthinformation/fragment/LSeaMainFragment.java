/*
 * Builds the home screen: a horizontal row of column titles above a ViewPager of content pages,
 * kept in step so that tapping a title or swiping a page marks exactly one item as selected.
 * loadData first posts account, area and temp values to get a user id, stores it in
 * LSeaInletnAllocation.baseIdUser, and only then fetches the title list. The fetched LSeaTitleVo
 * is kept both in titleVo and in LSeaUsefulData, and two EventBus handlers later rebuild titles
 * and pages from that shared copy, one of them also posting the column layout back to the server.
 * The fragment registers with EventBus when its view is built and unregisters in onDestroy.
 */
package com.selsalor.archer.healthinformation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.archer.healthinformation.http.FateResultModel;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.LSeaUsefulData;
import com.selsalor.archer.healthinformation.R;
import com.selsalor.archer.healthinformation.activity.LSeaCollectListActivity;
import com.selsalor.archer.healthinformation.activity.LSeaEditChannelActivity;
import com.selsalor.archer.healthinformation.activity.search.LSeaInputtingActivity;
import com.selsalor.archer.healthinformation.adapter.LSeaFragmentAdapter;
import com.selsalor.archer.healthinformation.http.LSeaNetClient;
import com.selsalor.archer.healthinformation.http.LSeaNetUrl;
import com.selsalor.archer.healthinformation.model.event.LSeaReformPitchOnEvent;
import com.selsalor.archer.healthinformation.model.event.LSeaUpDateTitleEvent;
import com.selsalor.archer.healthinformation.model.request.LSeaColumnRequestAllVo;
import com.selsalor.archer.healthinformation.model.request.LSeaItemRequestVo;
import com.selsalor.archer.healthinformation.model.request.LSeaTitleRequestVo;
import com.selsalor.archer.healthinformation.model.result.title.LSeaChannelItemVo;
import com.selsalor.archer.healthinformation.model.result.title.LSeaTitleVo;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能: 首页
 */

public class LSeaMainFragment extends BaseFrameFragment {

    /**
     * Shown as a toast only when saving the column layout reports no network.
     */
    private static String errorString = "网络已断开，请检查网络连接后重试";
    private static int errorInt = R.mipmap.icon_net_error_a_lsea;

    private RecyclerView rlv_title;
    private ViewPager vp_home;
    private ImageView iv_search;
    private ImageView iv_collection;
    private ImageView iv_add;

    //内容页数据
    private List<Fragment> fragments = new ArrayList<>();
    //标题数据
    private MyAdapter adapter;
    private LSeaFragmentAdapter fragmentAdapter;
    /**
     * Latest title data; taskUpList reads both col_default and col_recommend from it, so it must
     * be assigned before that call.
     */
    private LSeaTitleVo titleVo;

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard matters because the view can be built again while this instance is still
        // registered, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {// 注册EventBus
            EventBus.getDefault().register(this);
        }
        currentView = inflater.inflate(R.layout.fragment_infomation_lsea, null);
        iv_search = currentView.findViewById(R.id.iv_search);
        iv_collection = currentView.findViewById(R.id.iv_collection);
        rlv_title = currentView.findViewById(R.id.rlv_title);
        vp_home = currentView.findViewById(R.id.vp_home);
        iv_add = currentView.findViewById(R.id.iv_add);

        adapter = new MyAdapter();
        RecyclerViewUtils.initLinearH(getContext(), rlv_title);

        rlv_title.setAdapter(adapter);

        initPtrFrameLayout(currentView);
        setEnable(false);

        return currentView;
    }

    /**
     * Nothing is loaded lazily; the whole request chain starts in loadData.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void loadData() {
        // The request runs asynchronously, so the click listeners below are attached before any
        // title data exists.
        taskUserId();
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LSeaInputtingActivity.class);
                getContext().startActivity(intent);
            }
        });
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LSeaCollectListActivity.class);
                getContext().startActivity(intent);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The channel editor opens only after taskTitle has stored the title data in
                // LSeaUsefulData.
                if (LSeaUsefulData.getLSeaTitleVo() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), LSeaEditChannelActivity.class);
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // A tap clears isPitchOn on every item, then marks the tapped one and drops its
                // new badge, so only one title is highlighted after the redraw.
                for (LSeaChannelItemVo iVo : adapter.getDatas()) {
                    iVo.isPitchOn = false;
                }
                adapter.getDatas().get(position).isNewAdd = false;
                adapter.getDatas().get(position).isPitchOn = true;
                adapter.notifyDataSetChanged();
                // Moving the pager to a different page also fires onPageSelected below, which
                // repeats the highlighting and scrolls the title row again.
                vp_home.setCurrentItem(position);
                // Scrolls one title past the tapped one, toward the far end of the list. With 8
                // titles the half is 4: tapping 5 scrolls to 6 and tapping 2 scrolls to 1. Tapping
                // 7 would give 8, which is out of range, so no scroll happens.
                if (position >= datas.size() / 2) {
                    int index2 = position + 1;
                    if (index2 < datas.size()) {
                        rlv_title.smoothScrollToPosition(index2);
                    }
                } else if (position < datas.size() / 2) {
                    int index2 = position - 1;
                    if (index2 >= 0) {
                        rlv_title.smoothScrollToPosition(index2);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int clickType, int position) {

            }
        });

        vp_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions and title positions match because both the titles and the pages
                // are built from the same col_default list.
                for (LSeaChannelItemVo iVo : adapter.getDatas()) {
                    iVo.isPitchOn = false;
                }
                adapter.getDatas().get(position).isNewAdd = false;
                adapter.getDatas().get(position).isPitchOn = true;
                adapter.notifyDataSetChanged();
                rlv_title.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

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

    @Override
    public void resetData() {

    }

    //初始化内容页
    private void initFragment() {
        // Picks the last item whose isPitchOn is true, since the loop never breaks, and falls back
        // to 0 if none is marked. With flags false, true, false, true this gives 3. It needs at
        // least one title and a title object already stored in LSeaUsefulData.
        vp_home.removeAllViews();
        fragments.clear();
        int fragmentIndex = 0;
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            if (adapter.getDatas().get(i).isPitchOn) {
                fragmentIndex = i;
            }
        }
        // Makes sure the chosen page is marked even in the fallback case, so the title row always
        // shows a selection.
        adapter.getDatas().get(fragmentIndex).isPitchOn = true;
        // Pages are built from the shared LSeaUsefulData copy and titles from the adapter; every
        // caller sets both from the same col_default list just before this call.
        fragmentAdapter = new LSeaFragmentAdapter(getChildFragmentManager(), LSeaUsefulData.getLSeaTitleVo().col_default);
        fragmentAdapter.notifyDataSetChanged();
        vp_home.setAdapter(fragmentAdapter);
        vp_home.setCurrentItem(fragmentIndex);
    }

    private void taskUserId() {
        // Body of the init request; the returned data string becomes the user id that taskUpList
        // sends later.
        Map<String, Object> params = new ArrayMap<>();
        params.put("idAccount", LSeaInletnAllocation.baseIdAccount);
        params.put("areaNo", LSeaInletnAllocation.baseAreaNo);
        params.put("fgTemp", LSeaInletnAllocation.baseFgTemp);
        LSeaNetClient.post((RxAppCompatActivity) getActivity(), "hinfo/view/usract/init", params, String.class, new LSeaNetClient.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FateResultModel<String> model) {
                // When the reply succeeds but carries no data, nothing is stored and taskTitle is
                // not called. A failed reply is routed to onFaile, which shows the empty view; a
                // missing network changes no view here.
                if (model.isSuccess()) {
                    if (!model.isEmpty()) {
                        LSeaInletnAllocation.baseIdUser = model.data;
                        taskTitle();
                    }
                } else {
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                showEmptyView();
            }

            @Override
            public void onNotNetwork() {

            }
        });
    }

    private void taskTitle() {
        // The loading view appears only for this second request, not for the user id request
        // before it.
        LSeaNetClient.get((RxAppCompatActivity) getActivity(), LSeaNetUrl.getAllTitle(), LSeaTitleVo.class, new LSeaNetClient.Listener<LSeaTitleVo>() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(FateResultModel<LSeaTitleVo> model) {
                if (model.isSuccess()) {
                    // The normal view is restored before the data is checked, so a successful
                    // reply with no data leaves the screen empty of titles.
                    restoreView();
                    if (!model.isEmpty()) {
                        if (model.data.col_default != null && !model.data.col_default.isEmpty()) {
                            // A fresh load always opens on the first column. If col_default is
                            // null or empty, the empty view is shown and nothing is rebuilt.
                            model.data.col_default.get(0).isPitchOn = true;
                            adapter.setDatas(model.data.col_default);
                        } else {
                            showEmptyView();
                            return;
                        }
                        // Shared state is updated only after a non-empty column list has been
                        // accepted, so an empty reply leaves any earlier titleVo in place.
                        titleVo = model.data;
                        LSeaUsefulData.setLSeaTitleVo(titleVo);
                        initFragment();
                    }
                } else {
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // A request failure shows the error view, while a missing network shows the empty
                // view instead.
                showErrorView();
            }

            @Override
            public void onNotNetwork() {
                showEmptyView();
            }
        });
    }

    /**
     * Sends the current column layout for baseIdUser. Default columns with a blank colType are
     * sent with "1", while recommended columns are copied as they are. col_recommend must be
     * non-null because the loop below reads it directly.
     */
    private void taskUpList() {
        LSeaColumnRequestAllVo requestVo = new LSeaColumnRequestAllVo();
        requestVo.idUsr = LSeaInletnAllocation.baseIdUser;
        LSeaTitleRequestVo titleRequestVo = new LSeaTitleRequestVo();
        titleRequestVo.col_default = new ArrayList<>();
        titleRequestVo.col_recommend = new ArrayList<>();
        for (LSeaChannelItemVo iVo : titleVo.col_default) {
            LSeaItemRequestVo itemVo = new LSeaItemRequestVo();
            if (NullUtils.isEmpty(iVo.colType)) {
                itemVo.colType = "1";
            } else {
                itemVo.colType = iVo.colType;
            }
            itemVo.canModift = iVo.canModift;
            itemVo.colName = iVo.colName;
            itemVo.colNo = iVo.colNo;
            titleRequestVo.col_default.add(itemVo);
        }

        for (LSeaChannelItemVo iVo : titleVo.col_recommend) {
            LSeaItemRequestVo itemVo = new LSeaItemRequestVo();
            itemVo.colType = iVo.colType;
            itemVo.canModift = iVo.canModift;
            itemVo.colName = iVo.colName;
            itemVo.colNo = iVo.colNo;
            titleRequestVo.col_recommend.add(itemVo);
        }

        // The two lists are serialised with fastjson into one string field, so the request carries
        // JSON text inside userHinfoType rather than nested objects.
        requestVo.userHinfoType = JSON.toJSONString(titleRequestVo);
        LSeaNetClient.post((RxAppCompatActivity) getActivity(), "hinfo/view/usract/updatecol", requestVo, String.class, new LSeaNetClient.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FateResultModel<String> model) {
                // A successful save gives no feedback; only failures produce a toast.
                if (!model.isSuccess()) {
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // The reply can arrive after the fragment has left its activity, so without this
                // check there would be no context to build the toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "栏目保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNotNetwork() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorString, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds one title row; its look depends only on the isPitchOn and isNewAdd flags that the
     * click and page listeners change.
     */
    static class MyAdapter extends CommonAdapter<LSeaChannelItemVo> {
        public MyAdapter() {
            super(R.layout.item_title_a_lsea);
        }

        @Override
        protected void convert(ViewHolder holder, LSeaChannelItemVo iVo, int position) {
            TextView textView = holder.getView(R.id.tv_title);
            ImageView imageView = holder.getView(R.id.iv_newItem);
            textView.setText(iVo.colName);
            // A selected title is drawn at 18 in the accent colour and others at 15 in dark grey;
            // both branches set size and colour so that recycled rows lose old styling.
            if (iVo.isPitchOn) {
                textView.setTextSize(18);
                textView.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.fate_4a8ef4));
            } else {
                textView.setTextSize(15);
                textView.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.fate_333333));
            }
            // Both visibility branches are needed for the same reason, so a recycled row never
            // keeps another item's new badge.
            if (iVo.isNewAdd) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            MotionEventUtils.motionEvent(holder.getConvertView());
        }
    }

    /**
     * Runs on the main thread because it touches views. It reloads titles from the shared copy,
     * saves them to the server, then rebuilds the pages. titleVo is assigned first because
     * taskUpList reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateTitle(LSeaUpDateTitleEvent event) {
        titleVo = LSeaUsefulData.getLSeaTitleVo();
        adapter.setDatas(titleVo.col_default);
        taskUpList();
        initFragment();
    }

    /**
     * Same rebuild as upDateTitle but without the server save; the selected page comes from the
     * isPitchOn flags kept in the shared data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reformPitchOn(LSeaReformPitchOnEvent event) {
        titleVo = LSeaUsefulData.getLSeaTitleVo();
        adapter.setDatas(titleVo.col_default);
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy ----->运行了");
        // Unregistering here rather than when the view is destroyed keeps the subscription alive
        // across view rebuilds, which is why the register call is guarded.
        EventBus.getDefault().unregister(this);
    }
}
