/*
 * Shows a scrolling list of expert doctors under a header that holds four dropdown tabs: region,
 * department, sort order and extra filters. The presenter loads the list and each tab's options,
 * and hands them back through the IDoctorAdviceView callbacks. The tab bar exists twice: one copy
 * scrolls inside the list header and a pinned copy replaces it once it reaches the top bar. A
 * scroll listener also shrinks the search box and fades the title. Each popup selection writes its
 * own part into one shared query entity, re-runs the query through the presenter, and relabels the
 * tab on both copies.
 */
package com.selsalor.jzgx.patients.moudle_doctor.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.route.module.DoctorIntent;
import com.selsalor.jzgx.patients.common.utils.AppUtils;
import com.selsalor.jzgx.patients.common.utils.RecyclerViewUtils;
import com.selsalor.jzgx.patients.common.utils.ScreenUtils;
import com.selsalor.jzgx.patients.common.widget.CustomDropMenuTitle;
import com.selsalor.jzgx.patients.moudle_doctor.R;
import com.selsalor.jzgx.patients.moudle_doctor.adapter.DoctorAdviceFilterAdapter;
import com.selsalor.jzgx.patients.moudle_doctor.adapter.DoctorAdviceSortAdapter;
import com.selsalor.jzgx.patients.moudle_doctor.entity.BaseDataEntity;
import com.selsalor.jzgx.patients.moudle_doctor.entity.DoctorAdviceFilterEntity;
import com.selsalor.jzgx.patients.moudle_doctor.entity.QueryDoctorAdviceParamsEntity;
import com.selsalor.jzgx.patients.moudle_doctor.presenter.DoctorAdvicePresenter;
import com.selsalor.jzgx.patients.moudle_doctor.view.IDoctorAdviceView;
import com.selsalor.jzgx.patients.moudle_doctor.widget.ExpertAdviceDoubleListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @description 专家咨询信息
 */
public class DoctorAdviceNewActivity extends BaseActivity implements IDoctorAdviceView, PopupWindow.OnDismissListener {


    /**
     * Passed to the presenter's constructor and to the search screen opened from the search box.
     */
    String cityCode;
    /**
     * Tab labels in tab-index order. Index 0..3 is the shared key for the tab click handler,
     * popupViews/rootViews, updateTabName and the presenter's updatePopDataList calls, so
     * reordering these breaks the mapping.
     */
    private String[] headers = new String[]{"全国", "科室", "综合排序", "筛选"};
    /**
     * Parallel lists filled by initPopView in tab order, so index i of each list belongs to tab i.
     * showPopView and the updatePop... callbacks index them directly.
     */
    private List<View> popupViews = new ArrayList<>();
    private List<View> rootViews = new ArrayList<>();

    private DoctorAdviceSortAdapter doctorAdviceSortAdapter;

    private DoctorAdviceFilterAdapter doctorAdviceFilterAdapter;

    /**
     * dropDownMenuTitle sits in the list header and scrolls away. dropDownMenuTitle2 is the pinned
     * copy, shown only while the header one is under the top bar. Their tab state is mirrored by
     * listeners set in initView.
     */
    private CustomDropMenuTitle dropDownMenuTitle, dropDownMenuTitle2;

    /**
     * The one popup currently open, if any. showPopView replaces it on each call.
     */
    private CustomDropMenuTitle.CustomPopupWindow customPopupWindow;

    private DoctorAdvicePresenter expertAdvicePresenter;

    /**
     * Pending filter selection reported by the filter adapter. It is applied to the query only
     * when the submit button is pressed, and the cancel button sets it back to null.
     */
    private List<DoctorAdviceFilterEntity> doctorAdviceFilterEntityTempResult;
    private RelativeLayout rl_back_icon;
    /**
     * Kept so the scroll listener can change these params in place and reapply them on each event.
     */
    private RelativeLayout.LayoutParams searchParentLayoutParams;
    private LinearLayout.LayoutParams titleLayoutParams;
    private int statusBarHeight;
    /**
     * Pixel bounds for the scroll animation, all set in initView. The search box moves from the
     * MAX to the MIN top margin and narrows from the MAX to the MIN width.
     */
    private float LL_SEARCH_MAX_WIDTH;
    private float LL_SEARCH_MIN_WIDTH;

    private float LL_SEARCH_MAX_TOP_MARGIN;
    private float LL_SEARCH_MIN_TOP_MARGIN;
    /**
     * Starts as a 10dp estimate. After layout it is replaced by the title's real screen y minus
     * the status bar height, and it serves as the full range for the title fade.
     */
    private float TV_TITLE_MAX_TOP_MARGIN;

    /**
     * Comma-joined names of the submitted filter options, used as the label of tab 3.
     */
    private String filterName;
    /**
     * 过滤结果
     */
    private HashMap<String, String> filterResultMap = new HashMap<>();

    /**
     * Single accumulating query. Each popup overwrites only its own fields and then re-submits the
     * whole entity, so choices already made in the other tabs stay in effect.
     */
    private QueryDoctorAdviceParamsEntity queryDoctorAdviceParamsEntity = new QueryDoctorAdviceParamsEntity();
    private LinearLayout search_ll_search;


    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_advice_new;
    }

    /**
     * Builds the header, wires the two tab bars together and installs the scroll animation. It
     * also creates the popup contents and starts the first popup data request.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // Reports an analytics event through AppUtils, using the id string as given.
        AppUtils.mobclickAgent("hmtc_hzapp_12001");
        // The presenter is created first because the later steps of this method call it.
        expertAdvicePresenter = new DoctorAdvicePresenter(this, this, cityCode);

        // Removes the inherited title bar, so this layout's own transparent title row sits over
        // the header image.
        llRoot.removeView(titleBarLayout);
        RelativeLayout rl_title_root = (RelativeLayout) findViewById(R.id.rl_title_root);
        rl_title_root.setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        rl_back_icon = (RelativeLayout) findViewById(R.id.rl_back_icon);
        tv_back.setBackgroundResource(R.drawable.ic_arrow_left_white);
        findViewById(R.id.line_view).setVisibility(View.GONE);
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title.setText("专家咨询");
        titleLayoutParams = (LinearLayout.LayoutParams) tv_title.getLayoutParams();

        View view_bar = findViewById(R.id.view_bar);
        LinearLayout ll_search = search_ll_search = (LinearLayout) findViewById(R.id.search_ll_search);

        // The value returned by setTransStatusBar serves as the status bar height in every offset
        // below.
        statusBarHeight = setTransStatusBar(view_bar);

        searchParentLayoutParams = (RelativeLayout.LayoutParams) ll_search.getLayoutParams();
        // The search box starts 64dp below the status bar. This equals LL_SEARCH_MAX_TOP_MARGIN,
        // so the first scroll event does not make it jump.
        searchParentLayoutParams.topMargin = ScreenUtils.dp2px(mContext, 64f) + statusBarHeight;
        ll_search.setLayoutParams(searchParentLayoutParams);

        final RelativeLayout rl_bar_root = (RelativeLayout) findViewById(R.id.rl_bar_root);
        // The top bar starts fully transparent. mutate() keeps this alpha change from affecting
        // other drawables loaded from the same resource.
        rl_bar_root.getBackground().mutate().setAlpha(0);


        //头部
        View headerView = View.inflate(mContext, R.layout.layout_doctor_advice_header, null);
        ImageView iv_bar_bg = (ImageView) headerView.findViewById(R.id.iv_bar_bg);
        dropDownMenuTitle = (CustomDropMenuTitle) headerView.findViewById(R.id.dropDownMenuTitle);


        ViewGroup.LayoutParams layoutParams = iv_bar_bg.getLayoutParams();
        // The header image covers the status bar plus 64 + 35 + 15dp. At 2px per dp with a 50px
        // status bar this is 50 + 128 + 70 + 30 = 278px.
        layoutParams.height = statusBarHeight + ScreenUtils.dp2px(mContext, 64f) + ScreenUtils.dp2px(mContext, 35f) + ScreenUtils.dp2px(mContext, 15f);
        iv_bar_bg.setLayoutParams(layoutParams);


        // At 2px per dp with a 50px status bar, MIN is 11 + 50 = 61px and MAX is 128 + 50 = 178px.
        LL_SEARCH_MIN_TOP_MARGIN = ScreenUtils.dp2px(mContext, 5.5f) + statusBarHeight;
        LL_SEARCH_MAX_TOP_MARGIN = ScreenUtils.dp2px(mContext, 64f) + statusBarHeight;
        LL_SEARCH_MAX_WIDTH = ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 30f);
        // On a 1080px-wide screen at 2px per dp, the search box spans from 1020px (MAX) down to
        // 940px (MIN).
        LL_SEARCH_MIN_WIDTH = ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 70f);
        TV_TITLE_MAX_TOP_MARGIN = ScreenUtils.dp2px(this, 10f);
        dropDownMenuTitle2 = (CustomDropMenuTitle) findViewById(R.id.dropDownMenuTitle2);
        initCustomDropMenuTitle(dropDownMenuTitle);
        initCustomDropMenuTitle(dropDownMenuTitle2);

        // Switching or cancelling a tab in either bar applies the same index to the other bar.
        // Whichever copy is visible therefore shows the same open tab.
        dropDownMenuTitle.setOnSwitchMenuListener(new CustomDropMenuTitle.OnSwitchMenuListener() {
            @Override
            public void onSwitchMenu(int index) {
                dropDownMenuTitle2.switchMenu(index);
            }

            @Override
            public void onCancel(int index) {
                dropDownMenuTitle2.switchMenu(index);
            }
        });

        dropDownMenuTitle2.setOnSwitchMenuListener(new CustomDropMenuTitle.OnSwitchMenuListener() {
            @Override
            public void onSwitchMenu(int index) {
                dropDownMenuTitle.switchMenu(index);
            }

            @Override
            public void onCancel(int index) {
                dropDownMenuTitle.switchMenu(index);
            }
        });


        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // post() waits until the header has been laid out, so getLocationOnScreen returns real
        // positions. The pinned bar is hidden, and the scroll listener attached, only after that
        // point.
        dropDownMenuTitle.post(() -> {
            dropDownMenuTitle2.setVisibility(View.GONE);
            int[] location = new int[2];
            tv_title.getLocationOnScreen(location);
            // Replaces the 10dp estimate with the title's measured y below the status bar.
            TV_TITLE_MAX_TOP_MARGIN = location[1] - statusBarHeight;

            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int scollYDistance;
                float scale;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The offset is recomputed from the current layout on each event instead of
                    // summing dy.
                    scollYDistance = getScollYDistance(recycler_view);
                    super.onScrolled(recyclerView, dx, dy);
                    //控件高度变化
                    float topMargin = LL_SEARCH_MAX_TOP_MARGIN - scollYDistance;
                    float width = LL_SEARCH_MAX_WIDTH - 1.3f * scollYDistance;
                    // The title moves at a quarter of the scroll speed. With a full range of 40px,
                    // scrolling 100px leaves 15px.
                    float titleTopMargin = (float) (TV_TITLE_MAX_TOP_MARGIN - 0.25 * scollYDistance);

                    width = Math.max(width, LL_SEARCH_MIN_WIDTH);
                    if (topMargin < LL_SEARCH_MIN_TOP_MARGIN) {
                        topMargin = LL_SEARCH_MIN_TOP_MARGIN;
                    }
                    if (width < LL_SEARCH_MIN_WIDTH) {
                        width = LL_SEARCH_MIN_WIDTH;
                    }

                    // Alpha is the fraction of the title range still left. For the example, 255 *
                    // 15 / 40 gives 95; from 160px of scroll onward it is 0. The result is clamped
                    // to 0..255.
                    float title_alpha = 255 * titleTopMargin / TV_TITLE_MAX_TOP_MARGIN;
                    title_alpha = title_alpha < 0 ? 0 : title_alpha;
                    title_alpha = title_alpha > 255 ? 255 : title_alpha;
                    tv_title.setTextColor(tv_title.getTextColors().withAlpha((int) title_alpha));
                    // This works out to -0.25 times the scroll distance, so the title slides up as
                    // the list scrolls.
                    titleLayoutParams.topMargin = (int) (titleTopMargin - TV_TITLE_MAX_TOP_MARGIN);
                    tv_title.setLayoutParams(titleLayoutParams);


                    searchParentLayoutParams.topMargin = (int) topMargin;
                    searchParentLayoutParams.width = (int) width;
                    search_ll_search.setLayoutParams(searchParentLayoutParams);


                    // Ratio of the scroll to the status bar height plus 46dp, clamped to 0..1.
                    // With a 50px bar at 2px per dp the divisor is 142, so scrolling 71px gives
                    // 0.5.
                    scale = (float) scollYDistance / (statusBarHeight + ScreenUtils.dp2px(mContext, 46f));
                    scale = scale < 0 ? 0 : scale;
                    scale = scale > 1 ? 1 : scale;

                    //是否遮住menu
                    int[] location = new int[2];
                    dropDownMenuTitle.getLocationOnScreen(location);
                    // The pinned bar takes over once the header bar's top reaches the status bar
                    // plus 46dp on screen.
                    if (location[1] <= statusBarHeight + ScreenUtils.dp2px(mContext, 46f)) {
                        //MENU遮住
                        if (dropDownMenuTitle2.getVisibility() != View.VISIBLE) {
                            dropDownMenuTitle.setVisibility(View.INVISIBLE);
                            dropDownMenuTitle2.setVisibility(View.VISIBLE);
                        }
                        // The top bar turns opaque while the pinned tabs are shown.
                        if (rl_bar_root.getBackground() != null) {
                            rl_bar_root.getBackground().mutate().setAlpha(255);
                        }

                    } else {
                        // Scrolled back above the threshold: show the header bar again, hide the
                        // pinned copy and make the top bar transparent.
                        if (dropDownMenuTitle2.getVisibility() != View.GONE) {
                            dropDownMenuTitle2.setVisibility(View.GONE);
                            dropDownMenuTitle.setVisibility(View.VISIBLE);
                        }
                        if (rl_bar_root.getBackground() != null) {
                            rl_bar_root.getBackground().mutate().setAlpha(0);
                        }


                    }
                }
            });
        });


        // The presenter sets up the list, including the header view that holds the first tab bar.
        expertAdvicePresenter.initRecyclerView(false, recycler_view, headerView);

        // This must run before the presenter delivers data. The updatePop... callbacks read
        // popupViews and the adapters, and those are created here.
        initPopView();
        // Initial popup data request: first flag true, index -1 and no anchor. The tab clicks
        // instead pass false, their tab index and the clicked tab view.
        expertAdvicePresenter.updatePopDataList(true, -1, null);
    }

    /**
     * Estimates the scroll offset as the first visible position times that item's height, minus
     * the item's top. For example, position 2 with height 300 and top -50 gives 650, while the
     * list at rest gives 0. It returns 0 when no view exists for that position, and it requires a
     * LinearLayoutManager or the cast fails.
     */
    private int getScollYDistance(RecyclerView recycler_view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    /**
     * 地址、科室、排序、筛选 init
     */

    private void initCustomDropMenuTitle(CustomDropMenuTitle dropDownMenuTitle) {
        dropDownMenuTitle.setDropDownMenu(Arrays.asList(headers));
        dropDownMenuTitle.setOnTabClickListener((v, i) -> {
            if (i == 0) {//筛选地址
                AppUtils.mobclickAgent("hmtc_hzapp_12003");
                List<ExpertAdviceDoubleListView.DoubleListBean> sdCityList = expertAdvicePresenter.getSdCityList();
                // A null or empty list is treated as not yet loaded.
                if (sdCityList == null || sdCityList.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 0, v);
                } else {
                    showPopView(0, v);
                }
            } else if (i == 1) {//筛选科室
                AppUtils.mobclickAgent("hmtc_hzapp_12004");
                List<ExpertAdviceDoubleListView.DoubleListBean> sdPeptList = expertAdvicePresenter.getSdPeptList();
                if (sdPeptList == null || sdPeptList.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 1, v);
                } else {
                    showPopView(1, v);
                }
            } else if (i == 2) {//筛选排序
                AppUtils.mobclickAgent("hmtc_hzapp_12005");
                List<BaseDataEntity.DataEntity> sdOrderEmp = expertAdvicePresenter.getSdOrderEmp();
                if (sdOrderEmp == null || sdOrderEmp.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 2, v);
                } else {
                    showPopView(2, v);
                }
            } else if (i == 3) {//筛选
                AppUtils.mobclickAgent("hmtc_hzapp_12006");
                List<DoctorAdviceFilterEntity> sdDoctorFilter = expertAdvicePresenter.getSdDoctorFilter();
                if (sdDoctorFilter == null || sdDoctorFilter.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 3, v);
                } else {
                    showPopView(3, v);
                }
            }
        });

    }

    /**
     * Builds the four popup contents in tab order: address, department, sort, filter. Each is
     * appended to popupViews and its ll_root to rootViews. Both lists are cleared first, so a
     * second call keeps indexes 0..3 aligned.
     */
    private void initPopView() {
        popupViews.clear();
        rootViews.clear();
        View contentAddress = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_address, null);
        ExpertAdviceDoubleListView eadlv_address = (ExpertAdviceDoubleListView) contentAddress.findViewById(R.id.eadlv_address);///地址
        LinearLayout ll_root = (LinearLayout) contentAddress.findViewById(R.id.ll_root);
        rootViews.add(ll_root);
        popupViews.add(contentAddress);
        // parentId indexes the top-level list and childPosition indexes that entry's children,
        // with -1 meaning none. After any branch, at most one of cdRegn, cdProvince and cdCity is
        // non-empty.
        eadlv_address.setOnSelectedItemListener((parentId, childPosition, selectItem) -> {

            List<ExpertAdviceDoubleListView.DoubleListBean> listData = eadlv_address.getData();
            // Hands the view's current data back to it through the same callback the presenter
            // uses.
            updatePopProvinceCityList(listData);

            String tabName = "";
            // If parentId is -1 or out of range, the criteria stay unchanged. The popup still
            // closes, the query still re-runs, and the tab label becomes an empty string.
            if (parentId != -1 && listData.size() > parentId) {
                ExpertAdviceDoubleListView.DoubleListBean doubleListBean = listData.get(parentId);

                List<ExpertAdviceDoubleListView.DoubleListBean> childList = doubleListBean.getChild();
                if (childPosition != -1 && childList.size() > childPosition) {
                    ExpertAdviceDoubleListView.DoubleListBean childListBean = childList.get(childPosition);
                    // A region child sets only cdRegn and clears the province and city.
                    if (childListBean.isRegn()) {
                        queryDoctorAdviceParamsEntity.setCdProvince("");
                        queryDoctorAdviceParamsEntity.setCdRegn(childListBean.getId());
                        queryDoctorAdviceParamsEntity.setCdCity("");
                        tabName = childListBean.getName();
                    } else {
                        queryDoctorAdviceParamsEntity.setCdRegn("");
                        // Sentinel child ids: "-1" clears every area and restores the default
                        // label of tab 0. "-2" selects the parent as a province. "-3" selects the
                        // city given by the child's parent id and name. Any other id is used
                        // directly as the city.
                        if ("-1".equals(childListBean.getId())) {
                            queryDoctorAdviceParamsEntity.setCdProvince("");
                            queryDoctorAdviceParamsEntity.setCdCity("");
                            tabName = "全国";
                        } else if ("-2".equals(childListBean.getId())) {
                            queryDoctorAdviceParamsEntity.setCdProvince(doubleListBean.getId());
                            queryDoctorAdviceParamsEntity.setCdCity("");
                            tabName = doubleListBean.getName();
                        } else if ("-3".equals(childListBean.getId())) {
                            queryDoctorAdviceParamsEntity.setCdProvince("");
                            queryDoctorAdviceParamsEntity.setCdCity(childListBean.getParId());
                            tabName = childListBean.getParName();
                        } else {
                            queryDoctorAdviceParamsEntity.setCdCity(childListBean.getId());
                            queryDoctorAdviceParamsEntity.setCdProvince("");
                            tabName = childListBean.getName();
                        }
                    }
                } else {
                    // No child was picked, so the parent is used as a province.
                    queryDoctorAdviceParamsEntity.setCdRegn("");
                    queryDoctorAdviceParamsEntity.setCdProvince(doubleListBean.getId());
                    queryDoctorAdviceParamsEntity.setCdCity("");
                    tabName = doubleListBean.getName();

                }
            }

            // The popup is closed before the query and the label update.
            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }
            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            updateTabName(0, tabName);
        });

        View contentDepartment = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_department, null);
        ExpertAdviceDoubleListView eadlv_dep = (ExpertAdviceDoubleListView) contentDepartment.findViewById(R.id.eadlv_dep);///科室
        LinearLayout ll_root_dep = (LinearLayout) contentDepartment.findViewById(R.id.ll_root);
        rootViews.add(ll_root_dep);
        popupViews.add(contentDepartment);
        // Same pattern as the address popup, using two fields: sdDept takes a parent id and
        // sdDepart a child id, and at most one of them is non-empty afterward.
        eadlv_dep.setOnSelectedItemListener((parentId, childPosition, selectItem) -> {
            List<ExpertAdviceDoubleListView.DoubleListBean> listData = eadlv_dep.getData();
            updatePopDepartList(listData);

            String tabName = "";
            if (parentId != -1 && listData.size() > parentId) {
                ExpertAdviceDoubleListView.DoubleListBean doubleListBean = listData.get(parentId);
                List<ExpertAdviceDoubleListView.DoubleListBean> childList = doubleListBean.getChild();

                if (childPosition != -1 && childList.size() > childPosition) {
                    ExpertAdviceDoubleListView.DoubleListBean doubleListBean1 = childList.get(childPosition);
                    // "-1" clears both fields and restores the default label of tab 1. "-2"
                    // selects the whole parent. Any other child id is used on its own.
                    if ("-1".equals(doubleListBean1.getId())) {//一级
                        queryDoctorAdviceParamsEntity.setSdDepart("");
                        queryDoctorAdviceParamsEntity.setSdDept("");
                        tabName = "科室";
                    } else if ("-2".equals(doubleListBean1.getId())) {//全部
                        queryDoctorAdviceParamsEntity.setSdDepart("");
                        queryDoctorAdviceParamsEntity.setSdDept(doubleListBean.getId());
                        tabName = doubleListBean.getName();
                    } else {
                        queryDoctorAdviceParamsEntity.setSdDepart(doubleListBean1.getId());
                        queryDoctorAdviceParamsEntity.setSdDept("");
                        tabName = doubleListBean1.getName();
                    }
                } else {
                    // No child was picked, so the parent is used.
                    queryDoctorAdviceParamsEntity.setSdDepart("");
                    queryDoctorAdviceParamsEntity.setSdDept(doubleListBean.getId());
                    tabName = doubleListBean.getName();
                }
            }

            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }

            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            updateTabName(1, tabName);
        });


        View contentSort = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_sort, null);
        LinearLayout ll_root_sort = (LinearLayout) contentSort.findViewById(R.id.ll_root);
        RecyclerView sort_recy = (RecyclerView) contentSort.findViewById(R.id.sort_recy);
        RecyclerViewUtils.initLinearV(mContext, sort_recy, R.color.COLOR_WHITE_F2F2F2, R.dimen.dip1);
        sort_recy.setAdapter(doctorAdviceSortAdapter = new DoctorAdviceSortAdapter());
        // Marks only the clicked row as selected and reads its code and name. If the position is
        // not in the data, both stay "".
        doctorAdviceSortAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<BaseDataEntity.DataEntity> data = doctorAdviceSortAdapter.getData();
            String cdSdca = "";
            String tabString = "";
            for (int i = 0; i < data.size(); i++) {
                BaseDataEntity.DataEntity dataBean = data.get(i);
                if (i == position) {
                    dataBean.setSelected(true);
                    cdSdca = dataBean.getCdSdca();
                    tabString = dataBean.getNaSdca();
                } else {
                    dataBean.setSelected(false);
                }

            }

            doctorAdviceSortAdapter.notifyDataSetChanged();

            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }
            queryDoctorAdviceParamsEntity.setOrderBy(cdSdca);
            // Codes "04" and "05" send orderAsc "1" and every other code sends "0". For example,
            // "04" gives "1", while "01" or the empty string gives "0".
            queryDoctorAdviceParamsEntity.setOrderAsc(TextUtils.equals(cdSdca, "04") || TextUtils.equals(cdSdca, "05") ? "1" : "0");
            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            updateTabName(2, tabString);

        });
        rootViews.add(ll_root_sort);
        popupViews.add(contentSort);


        /** 筛选 */
        View contentFilter = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_filter, null);

        LinearLayout ll_root_filter = (LinearLayout) contentFilter.findViewById(R.id.ll_root);
        RecyclerView filter_recy = (RecyclerView) contentFilter.findViewById(R.id.filter_recy);
        RecyclerViewUtils.initLinearV(mContext, filter_recy, R.color.COLOR_WHITE_F2F2F2, R.dimen.dip1);
        filter_recy.setAdapter(doctorAdviceFilterAdapter = new DoctorAdviceFilterAdapter());
        // The adapter reports the full current selection on each change. It is only stored here
        // until submit.
        doctorAdviceFilterAdapter.setOnSelectTagListener((position, tagList, result) -> {
            doctorAdviceFilterEntityTempResult = result;
        });


        TextView tv_cancel = (TextView) contentFilter.findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) contentFilter.findViewById(R.id.tv_submit);

        // Clears the pending selection and unselects every parent and child. It resets tab 3 to
        // its default label and nulls the four filter params. No query runs and the popup stays
        // open, so the cleared params only take effect with the next query from any tab.
        tv_cancel.setOnClickListener(v -> {
            doctorAdviceFilterEntityTempResult = null;

            List<DoctorAdviceFilterEntity> data = doctorAdviceFilterAdapter.getData();
            if (data.size() > 0) {
                for (DoctorAdviceFilterEntity entity : data) {
                    entity.setSelected(false);
                    List<DoctorAdviceFilterEntity> child = entity.getChild();
                    if (child != null && child.size() > 0) {
                        for (DoctorAdviceFilterEntity c : child) {
                            c.setSelected(false);
                        }
                    }
                }
            }

            doctorAdviceFilterAdapter.resetData(data);

            updateTabName(3, "筛选");
            queryDoctorAdviceParamsEntity.setCdSv(null);
            queryDoctorAdviceParamsEntity.setSdTitle(null);
            queryDoctorAdviceParamsEntity.setMakePres(null);
            queryDoctorAdviceParamsEntity.setSdHospitalCls(null);

        });
        // Rebuilds filterResultMap from the pending selection. If that selection is null, the map
        // stays empty, all four params become null, and the label falls back to the default.
        tv_submit.setOnClickListener(v -> {

            StringBuilder tabName = new StringBuilder("");
            filterResultMap.clear();

            List<DoctorAdviceFilterEntity> result = doctorAdviceFilterEntityTempResult;
            if (result != null) {
                for (DoctorAdviceFilterEntity temp : result) {

                    String sdscaTemp = temp.getCdSdca();
                    // In group "01", the child codes "hospitalLever:12" and "fgPres" map to the
                    // fixed values "12" and "1". Every selected child, including others, adds its
                    // name to the label.
                    if ("01".equals(sdscaTemp)) {//医院
                        List<DoctorAdviceFilterEntity> child = temp.getChild();
                        if (child != null && child.size() > 0) {
                            for (DoctorAdviceFilterEntity entity : child) {
                                String cdSdcaChild = entity.getCdSdca();
                                if ("hospitalLever:12".equals(cdSdcaChild)) {
                                    if (entity.isSelected()) {
                                        filterResultMap.put("sdHospitalCls", "12");
                                    } else {
                                        filterResultMap.remove("sdHospitalCls");
                                    }
                                } else if ("fgPres".equals(cdSdcaChild)) {
                                    if (entity.isSelected()) {
                                        filterResultMap.put("makePres", "1");
                                    } else {
                                        filterResultMap.remove("makePres");
                                    }
                                }
                                if (entity.isSelected()) {
                                    tabName.append(entity.getNaSdca()).append(",");
                                }
                            }
                        }
                    } else if ("fwlx".equals(sdscaTemp)) {//服务
                        List<DoctorAdviceFilterEntity> child = temp.getChild();
                        StringBuilder cdSv = new StringBuilder("");
                        if (child != null && child.size() > 0) {
                            for (int i = 0; i < child.size(); i++) {
                                DoctorAdviceFilterEntity entity = child.get(i);
                                if (entity.isSelected()) {
                                    cdSv.append(entity.getCdSdca()).append(",");
                                    tabName.append(entity.getNaSdca()).append(",");
                                }
                            }
                        }
                        if (cdSv.length() > 0) {
                            cdSv.deleteCharAt(cdSv.length() - 1);
                        }
                        filterResultMap.put("cdSv", cdSv.toString());
                    } else if ("title".equals(sdscaTemp)) {//职称
                        List<DoctorAdviceFilterEntity> child = temp.getChild();
                        StringBuilder sdTitle = new StringBuilder("");
                        if (child != null && child.size() > 0) {
                            for (int i = 0; i < child.size(); i++) {
                                DoctorAdviceFilterEntity entity = child.get(i);
                                if (entity.isSelected()) {
                                    sdTitle.append(entity.getCdSdca()).append(",");
                                    tabName.append(entity.getNaSdca()).append(",");
                                }
                            }
                        }
                        if (sdTitle.length() > 0) {
                            sdTitle.deleteCharAt(sdTitle.length() - 1);
                        }
                        filterResultMap.put("sdTitle", sdTitle.toString());
                    }

                }
                // Drops the trailing comma, so "X,Y," becomes "X,Y".
                if (tabName.length() > 0) {
                    tabName.deleteCharAt(tabName.length() - 1);
                }
            }

            filterName = tabName.toString();
            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }

            // map.get returns null for an absent key, so a group missing from the selection clears
            // its param.
            queryDoctorAdviceParamsEntity.setCdSv(filterResultMap.get("cdSv"));
            queryDoctorAdviceParamsEntity.setMakePres(filterResultMap.get("makePres"));
            queryDoctorAdviceParamsEntity.setSdTitle(filterResultMap.get("sdTitle"));
            queryDoctorAdviceParamsEntity.setSdHospitalCls(filterResultMap.get("sdHospitalCls"));

            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            // An empty name falls back to the default label of tab 3.
            updateTabName(3, TextUtils.isEmpty(filterName) ? "筛选" : filterName);
        });


        rootViews.add(ll_root_filter);
        popupViews.add(contentFilter);

    }

    /**
     * Writes the same label to the tab at position in both bars, removing the "（自动定位）" text first.
     * position must be a valid index into both tab lists. A null label is passed through to
     * setText.
     */
    private void updateTabName(int position, String tabName) {
        if (tabName != null && tabName.contains("（自动定位）")) {
            tabName = tabName.replace("（自动定位）", "");
        }

        List<TextView> tabTextView1 = dropDownMenuTitle.getTabTextView();
        List<TextView> tabTextView2 = dropDownMenuTitle2.getTabTextView();
        TextView tv_item1 = tabTextView1.get(position);
        TextView tv_item2 = tabTextView2.get(position);

        tv_item1.setText(tabName);
        tv_item2.setText(tabName);
    }

    /**
     * Uses views found in initView, which must have run first. The activity itself handles both
     * clicks in onClick.
     */
    @Override
    public void setListener() {
        rl_back_icon.setOnClickListener(this);
        search_ll_search.setOnClickListener(this);
    }


    /**
     * Starts the main list query through the presenter with the flags as given.
     */
    @Override
    public void loadData() {
        expertAdvicePresenter.queryDoctorAdviceList(false, true);
    }

    /**
     * Dispatches by view id: back closes the screen, and the search box opens the search screen
     * with cityCode.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_back_icon) {
            finish();
        } else if (i == R.id.search_ll_search) {
            DoctorIntent.openDoctorAdviceSearchActivity(cityCode);
        }


    }


    /**
     * Closes any open popup, then builds a new one from the content and root at tabIndex, which
     * must be 0..3. It anchors the popup under whichever tab bar is visible, so it drops below the
     * pinned bar when the header bar is scrolled away.
     */
    @Override
    public void showPopView(int tabIndex, View view) {
        if (customPopupWindow != null && customPopupWindow.isShowing()) {
            customPopupWindow.dismiss();
        }
        customPopupWindow = new CustomDropMenuTitle.CustomPopupWindow(popupViews.get(tabIndex), rootViews.get(tabIndex), this);
        customPopupWindow.setOnDismissListener(this);
        if (dropDownMenuTitle2.getVisibility() == View.VISIBLE) {
            customPopupWindow.showAsDropDown(dropDownMenuTitle2);
        } else {
            customPopupWindow.showAsDropDown(dropDownMenuTitle);
        }

    }


    /**
     * Closes an open popup so it does not stay attached to the finished activity, then calls the
     * presenter's onDetachedView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customPopupWindow != null && customPopupWindow.isShowing()) {
            customPopupWindow.dismiss();
        }
        if (expertAdvicePresenter != null) {
            expertAdvicePresenter.onDetachedView();
        }

    }

    /**
     * The presenter's loading state maps to the base class's delay-close dialog.
     */
    @Override
    public void showLoadingDialog() {
        showDelayCloseDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissDelayCloseDialog();
    }


    /**
     * Presenter callback: finds the address list in popup 0 by id and gives it new data.
     */
    @Override
    public void updatePopProvinceCityList(List<ExpertAdviceDoubleListView.DoubleListBean> doubleListBeans) {
        ExpertAdviceDoubleListView eadlv_address = popupViews.get(0).findViewById(R.id.eadlv_address);
        eadlv_address.setNewData(doubleListBeans);
    }

    @Override
    public void updatePopDepartList(List<ExpertAdviceDoubleListView.DoubleListBean> doubleListBeans) {
        ExpertAdviceDoubleListView eadlv_dep = popupViews.get(1).findViewById(R.id.eadlv_dep);
        eadlv_dep.setNewData(doubleListBeans);
    }

    /**
     * The sort adapter exists only after initPopView, so this callback must not arrive earlier.
     */
    @Override
    public void updatePopSortList(List<BaseDataEntity.DataEntity> data) {

        doctorAdviceSortAdapter.setNewData(data);
    }

    @Override
    public void updatePopDoctorFilterList(List<DoctorAdviceFilterEntity> data) {
        doctorAdviceFilterAdapter.setNewData(data);

    }

    /**
     * Runs for every dismissal of the popup, including a selection and showPopView replacing it.
     * It resets the tab state on both bars.
     */
    @Override
    public void onDismiss() {
        dropDownMenuTitle.onResetTab();
        dropDownMenuTitle2.onResetTab();

    }
}
