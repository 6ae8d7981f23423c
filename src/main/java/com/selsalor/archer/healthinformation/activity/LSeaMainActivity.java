/*
 * Shows a horizontal strip of channel titles above a ViewPager of fragments, and keeps the
 * highlighted title and the visible page in step. On start and on refresh it fetches the title
 * data, marks the first default channel, stores the data in LSeaUsefulData and rebuilds the pages
 * from its col_default list. Two EventBus handlers re-read the stored data, and one of them also
 * posts the channel lists back to the server. The isPitchOn flag on each LSeaChannelItemVo is the
 * shared selection state: the tab click handler and the page listener both clear it everywhere and
 * set it on one item, and initFragment reads it to choose the page.
 */
package com.selsalor.archer.healthinformation.activity;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.activity.BaseActionBarActivity;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.archer.healthinformation.http.FateResultModel;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.LSeaUsefulData;
import com.selsalor.archer.healthinformation.R;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LSeaMainActivity extends BaseFrameActivity {
    private RecyclerView rlv_title;
    private ViewPager vp_home;
    private ImageView iv_add;

    private LSeaFragmentAdapter fragmentAdapter;
    private MyAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Last loaded or stored title data. taskUpList reads both its col_default and col_recommend
     * lists, so it must be assigned before that method runs.
     */
    private LSeaTitleVo titleVo;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_main_a_lsea);

        getMainTitle().setText("资讯首页");

        // The click handlers are attached inside onImageView because the listener's own onClick
        // methods are left empty.
        addRightPicView(R.mipmap.icon_search_white_a_lsea, new BaseActionBarActivity.OnRightViewListener() {
            @Override
            public void onImageView(ImageView icon) {
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(LSeaInputtingActivity.class);
                    }
                });
            }

            @Override
            public void onTextView(TextView text) {
            }

            @Override
            public void onClick(View v) {
            }
        });

        addRightPicView(R.mipmap.icon_collect_main_a_lsea, new BaseActionBarActivity.OnRightViewListener() {
            @Override
            public void onImageView(ImageView icon) {
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(LSeaCollectListActivity.class);
                    }
                });
            }

            @Override
            public void onTextView(TextView text) {
            }

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void findViews() {
        rlv_title = (RecyclerView) findViewById(R.id.rlv_title);
        vp_home = (ViewPager) findViewById(R.id.vp_home);
        iv_add = (ImageView) findViewById(R.id.iv_add);


        // The adapter is created here, not in addListener, because addListener registers its item
        // click handler and needs it to exist.
        adapter = new MyAdapter();
        RecyclerViewUtils.initLinearH(baseContext, rlv_title);
        rlv_title.setAdapter(adapter);

        initPtrFrameLayout();

        setEnable(false);
    }

    @Override
    protected void addListener() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LSeaEditChannelActivity.class);
            }
        });


        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List dates, int position) {
                // Only one title may carry isPitchOn, so every flag is cleared first and then one
                // is set. Opening a tab also clears its isNewAdd marker.
                for (LSeaChannelItemVo channelItemVo : adapter.getDatas()) {
                    channelItemVo.isPitchOn = false;
                }
                adapter.getDatas().get(position).isNewAdd = false;
                adapter.getDatas().get(position).isPitchOn = true;
                adapter.notifyDataSetChanged();

                // Tab position doubles as page index, since the tabs and the pages are both built
                // from the same col_default list.
                vp_home.setCurrentItem(position);

                // Scrolls one tab past the tapped one, toward the end of the strip, so a neighbour
                // stays visible. With 6 tabs, half is 3: tapping 4 scrolls to 5, tapping 1 scrolls
                // to 0, and tapping 0 or 5 scrolls nowhere because no neighbour exists. With 5
                // tabs, integer division gives a half of 2.
                if (position >= dates.size() / 2 && position + 1 < dates.size()) {
                    rlv_title.smoothScrollToPosition(position + 1);
                } else if (position < dates.size() / 2 && position - 1 >= 0) {
                    rlv_title.smoothScrollToPosition(position - 1);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List dates, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object data, int parentPosition, int childPosition) {

            }
        });

        vp_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Mirrors the tab click so that swiping pages moves the highlight. Unlike the click
            // handler, it scrolls the strip to the tab itself rather than to a neighbour.
            @Override
            public void onPageSelected(int position) {
                for (LSeaChannelItemVo channelItemVo : adapter.getDatas()) {
                    channelItemVo.isPitchOn = false;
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
    protected void logicData() {
        taskTitle();
    }

    @Override
    public void onRefresh() {
        taskTitle();
    }

    /**
     * Needs at least one item in the adapter data, or the get(typeID) below fails. The loop does
     * not break, so the last flagged item wins. For example, flags [false, true, false] give page
     * 1, and no flag at all gives page 0.
     */
    private void initFragment() {
        vp_home.removeAllViews();
        fragments.clear();

        int typeID = 0;//哪个标签被选中
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            if (adapter.getDatas().get(i).isPitchOn) {
                typeID = i;
            }
        }

        adapter.getDatas().get(typeID).isPitchOn = true;

        // Pages come from the col_default list held in LSeaUsefulData. The callers give that same
        // list to the title adapter first, so page i matches tab i.
        fragmentAdapter = new LSeaFragmentAdapter(getSupportFragmentManager(), LSeaUsefulData.getLSeaTitleVo().col_default);
        fragmentAdapter.notifyDataSetChanged();
        vp_home.setAdapter(fragmentAdapter);
        vp_home.setCurrentItem(typeID);
    }

    /**
     * Loads the full title data. The loading view is shown on start. A response that reports
     * failure is routed to onFaile, which shows the error view. With no network, the empty view
     * shows the static message and icon.
     */
    private void taskTitle() {
        LSeaNetClient.get(baseActivity, LSeaNetUrl.getAllTitle(), LSeaTitleVo.class, new LSeaNetClient.Listener<LSeaTitleVo>() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(FateResultModel<LSeaTitleVo> model) {
                if (model.isSuccess()) {

                    // The view is restored before an empty payload returns, so the loading view
                    // does not stay up.
                    restoreView();

                    if (model.isEmpty()) return;

                    if (model.data.col_default != null && !model.data.col_default.isEmpty()) {
                        // A fresh fetch flags the first channel, so initFragment opens page 0
                        // unless another item already carries the flag.
                        model.data.col_default.get(0).isPitchOn = true;

                        adapter.setDatas(model.data.col_default);
                    }

                    // The data is stored even when col_default is null or empty. In that case only
                    // the page rebuild below is skipped.
                    titleVo = model.data;
                    LSeaUsefulData.setLSeaTitleVo(titleVo);

                    if (model.data.col_default != null && !model.data.col_default.isEmpty()) {
                        initFragment();
                    }
                } else {
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable error) {
                showErrorView();
            }

            @Override
            public void onNotNetwork() {
                showEmptyView(errorString, errorInt);
            }
        });
    }

    /**
     * Builds the upload request from the stored title data. The local titleVo shadows the field,
     * so the field is reached through this.titleVo. Both lists on the field must be non-null, or
     * the loops throw.
     */
    private void taskUpList() {
        LSeaColumnRequestAllVo allVo = new LSeaColumnRequestAllVo();

        allVo.idUsr = LSeaInletnAllocation.baseIdUser;

        LSeaTitleRequestVo titleVo = new LSeaTitleRequestVo();

        titleVo.col_default = new ArrayList<>();
        titleVo.col_recommend = new ArrayList<>();

        for (LSeaChannelItemVo channelItemVo : this.titleVo.col_default) {
            LSeaItemRequestVo itemRequestVo = new LSeaItemRequestVo();
            // A default channel with a blank colType is sent as "1". Recommended channels below
            // keep their colType unchanged.
            if (NullUtils.isEmpty(channelItemVo.colType)) {
                itemRequestVo.colType = "1";
            } else {
                itemRequestVo.colType = channelItemVo.colType;
            }
            itemRequestVo.canModift = channelItemVo.canModift;
            itemRequestVo.colName = channelItemVo.colName;
            itemRequestVo.colNo = channelItemVo.colNo;
            titleVo.col_default.add(itemRequestVo);
        }

        for (LSeaChannelItemVo channelItemVo : this.titleVo.col_recommend) {
            LSeaItemRequestVo itemRequestVo = new LSeaItemRequestVo();
            itemRequestVo.colType = channelItemVo.colType;
            itemRequestVo.canModift = channelItemVo.canModift;
            itemRequestVo.colName = channelItemVo.colName;
            itemRequestVo.colNo = channelItemVo.colNo;
            titleVo.col_recommend.add(itemRequestVo);
        }

        // fastjson turns the request lists into a JSON string. That string travels as one field
        // inside the posted body, next to the user id.
        allVo.userHinfoType = JSON.toJSONString(titleVo);

        // A failed upload shows a toast but does not undo the local change made in
        // upDateTitle.
        LSeaNetClient.post(baseActivity, "hinfo/view/usract/updatecol", allVo, String.class, new LSeaNetClient.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FateResultModel<String> model) {
                // Only failure is reported; the body of a successful response is ignored.
                if (!model.isSuccess()) {
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                Toast.makeText(baseActivity, "栏目保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNotNetwork() {
                Toast.makeText(baseActivity, errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread because it touches views. titleVo must be refreshed before
     * taskUpList, since that method reads the field. After the upload starts, the pages are
     * rebuilt from the same stored data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateTitle(LSeaUpDateTitleEvent event) {
        titleVo = LSeaUsefulData.getLSeaTitleVo();
        adapter.setDatas(titleVo.col_default);
        taskUpList();
        initFragment();
    }

    /**
     * Same refresh as upDateTitle but without posting to the server, so only the local titles and
     * pages change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reformPitchOn(LSeaReformPitchOnEvent event) {
        titleVo = LSeaUsefulData.getLSeaTitleVo();
        adapter.setDatas(titleVo.col_default);
        initFragment();
    }

    /**
     * Static, so it keeps no reference to the activity. The selected title is drawn at size 18 in
     * the green color resource, the others at size 15 in the dark color. isNewAdd controls the
     * marker icon.
     */
    static class MyAdapter extends CommonAdapter<LSeaChannelItemVo> {
        public MyAdapter() {
            super(R.layout.item_title_a_lsea);
        }

        @Override
        protected void convert(ViewHolder holder, LSeaChannelItemVo channelItemVo, int position) {
            TextView text = holder.getView(R.id.tv_title);
            ImageView icon = holder.getView(R.id.iv_newItem);
            text.setText(channelItemVo.colName);

            if (channelItemVo.isPitchOn) {
                text.setTextSize(18);
                text.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.fate_35b46f));
            } else {
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.fate_333333));
            }

            if (channelItemVo.isNewAdd) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            MotionEventUtils.motionEvent(holder.getConvertView());
        }
    }


    /**
     * Shared by the no-network paths: the empty view in taskTitle and the toast in taskUpList.
     */
    private static String errorString = "网络已断开，请检查网络连接后重试";
    private static int errorInt = R.mipmap.icon_net_error_a_lsea;


    @Override
    public boolean isEmpty() {
        return true;
    }
}
