/*
 * Shows the expert consultation list under a header that collapses as the list scrolls, with four
 * drop-down tabs (region, department, sort order, filter) that narrow the query. The scroll
 * listener maps the list offset to the header's sizes, margins and transparency, clamping each
 * value at its limit. Each tab's popup view is built once in initPopView and stored by tab index.
 * A tab opens its popup only when the presenter already holds that tab's data; otherwise it asks
 * the presenter to load it. Each popup selection writes into one shared query entity, asks the
 * presenter to query again and relabels the tab, while the presenter feeds lists back through the
 * update methods.
 */
package com.selsalor.jzgx.patients.moudle_doctor.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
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
 * 名称：专家咨询
 */
public class DoctorAdviceActivity extends BaseActivity implements IDoctorAdviceView, PopupWindow.OnDismissListener {
    /**
     * Tab strip whose tabs open the popups; popups are anchored just below it, and its tab text
     * views are relabelled by updateTabName.
     */
    private CustomDropMenuTitle dropDownMenuTitle;
    private DoctorAdvicePresenter expertAdvicePresenter;
    /**
     * The order of these labels fixes the tab index 0 to 3 used by the click handler, popupViews,
     * rootViews and updateTabName.
     */
    private String[] headers = {"全国", "科室", "综合排序", "筛选"};
    /**
     * Popup currently or last shown; stays null until a tab is first opened and is replaced by a
     * new instance on every showPopView.
     */
    private CustomDropMenuTitle.CustomPopupWindow customPopupWindow;

    /**
     * Parallel to rootViews: entry i is the popup content for tab i, added in initPopView in the
     * order address, department, sort, filter, and looked up by that index in showPopView and the
     * update callbacks.
     */
    private List<View> popupViews = new ArrayList<>();
    private List<View> rootViews = new ArrayList<>();

    private LinearLayout search_ll_search;
    private RelativeLayout rl_back_icon;
    /**
     * Height returned by setTransStatusBar; every top margin and header height below is offset by
     * it so the header sits beneath the status bar.
     */
    private int statusBarHeight;
    private RelativeLayout.LayoutParams searchParentLayoutParams;
    private LinearLayout.LayoutParams titleLayoutParams;
    /**
     * Limits of the scroll animation, in pixels, computed in initView: the search box moves
     * between the two top margins and narrows between the two widths.
     */
    private float LL_SEARCH_MIN_TOP_MARGIN;
    private float LL_SEARCH_MAX_TOP_MARGIN;
    private float LL_SEARCH_MAX_WIDTH;
    private float LL_SEARCH_MIN_WIDTH;
    /**
     * Set to 10dp in initView, then replaced after layout by the title's measured distance below
     * the status bar; the title's alpha is derived from this value.
     */
    private float TV_TITLE_MAX_TOP_MARGIN;

    private DoctorAdviceSortAdapter doctorAdviceSortAdapter;
    private DoctorAdviceFilterAdapter doctorAdviceFilterAdapter;
    /**
     * Scratch map rebuilt on every filter submit; its keys are cdSv, makePres, sdTitle and
     * sdHospitalCls, and a missing key makes get return null, which clears that query field.
     */
    private HashMap<String, String> filterResultMap = new HashMap<>();
    /**
     * Latest selection reported by the filter adapter; null means nothing has been picked since
     * start or since Cancel, and Submit refuses to run while it is null.
     */
    private List<DoctorAdviceFilterEntity> doctorAdviceFilterEntityTempResult;

    /**
     * One query object shared by all four tabs. Each handler overwrites only its own fields, so
     * choices made in the other tabs stay in effect across re-queries.
     */
    private QueryDoctorAdviceParamsEntity queryDoctorAdviceParamsEntity = new QueryDoctorAdviceParamsEntity();
    //筛选条件展示
    private String filterName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_advice;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Presenter creation must come first, because initCustomDropMenuTitle and the scroll setup
        // below call it.
        expertAdvicePresenter = new DoctorAdvicePresenter(this, this, ""
        );

        // The base activity's title bar is removed; this layout's own title row replaces it so the
        // title can scroll and fade with the header.
        llRoot.removeView(titleBarLayout);
        //标题相关
        RelativeLayout rl_title_root = findViewById(R.id.rl_title_root);
        rl_title_root.setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView tv_back = findViewById(R.id.tv_back);
        rl_back_icon = findViewById(R.id.rl_back_icon);
        tv_back.setBackgroundResource(R.drawable.ic_arrow_left_white);
        View line_view = findViewById(R.id.line_view);
        line_view.setVisibility(View.GONE);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title.setText("专家咨询");
        titleLayoutParams = (LinearLayout.LayoutParams) tv_title.getLayoutParams();

        View view_bar = findViewById(R.id.view_bar);
        search_ll_search = findViewById(R.id.search_ll_search);
        // Makes the status bar transparent and returns its height, which the margin and height
        // calculations below depend on.
        statusBarHeight = setTransStatusBar(view_bar);
        //设置搜索框的位置等信息
        searchParentLayoutParams = (RelativeLayout.LayoutParams) search_ll_search.getLayoutParams();
        // Starting position of the search box: 64dp below the status bar, the same value as
        // LL_SEARCH_MAX_TOP_MARGIN, so an unscrolled list matches the animation's start.
        searchParentLayoutParams.topMargin = ScreenUtils.dp2px(mContext, 64) + statusBarHeight;
        search_ll_search.setLayoutParams(searchParentLayoutParams);

        RelativeLayout rl_bar_root = findViewById(R.id.rl_bar_root);
        // mutate() gives this view its own copy of the drawable, so changing the alpha does not
        // affect other views sharing it. The bar starts fully transparent.
        rl_bar_root.getBackground().mutate().setAlpha(0);
        ImageView iv_bar_bg = findViewById(R.id.iv_bar_bg);
        dropDownMenuTitle = findViewById(R.id.dropDownMenuTitle);
        ViewGroup.LayoutParams layoutParams = iv_bar_bg.getLayoutParams();
        // The header background runs from 64 + 35 + 15 = 114dp plus status bar at rest down to
        // 46dp plus status bar. Since it shrinks one pixel per scrolled pixel, it stops shrinking
        // after 68dp of scrolling.
        final int imBarHeightMax = statusBarHeight + ScreenUtils.dp2px(mContext, 64) + ScreenUtils.dp2px(mContext, 35) + ScreenUtils.dp2px(mContext, 15);
        final int imBarHeightMin = statusBarHeight + ScreenUtils.dp2px(mContext, 46);
        layoutParams.height = imBarHeightMax;
        iv_bar_bg.setLayoutParams(layoutParams);

        // The search box rises from 64dp to 5.5dp below the status bar, one pixel per scrolled
        // pixel, and clamps after 58.5dp of scrolling.
        LL_SEARCH_MIN_TOP_MARGIN = ScreenUtils.dp2px(mContext, 5.5f) + statusBarHeight;
        LL_SEARCH_MAX_TOP_MARGIN = ScreenUtils.dp2px(mContext, 64) + statusBarHeight;
        // Width shrinks from screen minus 30dp to screen minus 70dp at 1.3 pixels per scrolled
        // pixel. The 40dp difference is used up after about 40 / 1.3 ≈ 30.8dp of scrolling.
        LL_SEARCH_MAX_WIDTH = ScreenUtils.getScreenWidth(DoctorAdviceActivity.this) - ScreenUtils.dp2px(DoctorAdviceActivity.this, 30);
        LL_SEARCH_MIN_WIDTH = ScreenUtils.getScreenWidth(DoctorAdviceActivity.this) - ScreenUtils.dp2px(DoctorAdviceActivity.this, 70);
        TV_TITLE_MAX_TOP_MARGIN = ScreenUtils.dp2px(DoctorAdviceActivity.this, 10);

        initCustomDropMenuTitle(dropDownMenuTitle);

        RecyclerView recycler_view = findViewById(R.id.recycler_view);

        final int scaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // Deferred with post so the title has been laid out before its screen position is read;
        // the scroll listener is attached inside so it never runs with the unmeasured title
        // margin.
        dropDownMenuTitle.post(() -> {
            int[] locationDeal = new int[2];
            tv_title.getLocationOnScreen(locationDeal);
            //动画过程中，标题要跟随搜索等布局移动，且当移动完毕后，位置与原本顶部RecyclerView滑动完毕与标题重合。
            //获取标题到屏幕顶部的距离
            TV_TITLE_MAX_TOP_MARGIN = locationDeal[1] - statusBarHeight;

            ViewConfiguration.get(DoctorAdviceActivity.this).getScaledTouchSlop();
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int scrollY = 0;
                int last = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    System.out.println("---------scaledTouchSlop = " + (scaledTouchSlop) + ",dy = " + dy + "," + "last = " + last);
                    //recy的滑动距离
                    scrollY = (int) (getScollYDistance(recycler_view) * 1.0f);
                    // Linear mappings: margin and height drop 1px per scrolled px, the title
                    // 0.25px, the width 1.3px; each is clamped below.
                    float llSearchTopMargin = LL_SEARCH_MAX_TOP_MARGIN - scrollY;
                    float llSearchWidth = LL_SEARCH_MAX_WIDTH;
                    float imBarHeight = imBarHeightMax - scrollY;
                    float tvTitleTopMargin = TV_TITLE_MAX_TOP_MARGIN - scrollY * 0.25f;
                    float temp_width = llSearchWidth - scrollY * 1.3f;
                    llSearchWidth = Math.max(temp_width, LL_SEARCH_MIN_WIDTH);
                    //不能小于最小值
                    if (llSearchTopMargin < LL_SEARCH_MIN_TOP_MARGIN) {
                        llSearchTopMargin = LL_SEARCH_MIN_TOP_MARGIN;
                    }
                    // Stops the header background at its collapsed height; the opacity check below
                    // relies on this clamp to reach exactly the minimum.
                    if (imBarHeight < imBarHeightMin) {
                        imBarHeight = imBarHeightMin;
                    }
                    if (llSearchWidth < LL_SEARCH_MIN_WIDTH) {
                        llSearchWidth = LL_SEARCH_MIN_WIDTH;
                    }

                    //设置标题的透明度
                    float alpha = tvTitleTopMargin * 255 / TV_TITLE_MAX_TOP_MARGIN;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    tv_title.setTextColor(tv_title.getTextColors().withAlpha((int) (alpha)));
                    // Works out to −scrollY × 0.25, shifting the title up by a quarter of the
                    // scroll distance relative to its laid-out position.
                    titleLayoutParams.topMargin = (int) (tvTitleTopMargin - TV_TITLE_MAX_TOP_MARGIN);
                    tv_title.setLayoutParams(titleLayoutParams);

                    searchParentLayoutParams.topMargin = (int) (llSearchTopMargin);
                    searchParentLayoutParams.width = (int) (llSearchWidth);
                    search_ll_search.setLayoutParams(searchParentLayoutParams);
                    // True only once the header height has been clamped to its minimum; the bar
                    // background then becomes opaque, and it turns transparent again as soon as
                    // the list scrolls back.
                    if (imBarHeight <= statusBarHeight + ScreenUtils.dp2px(mContext, 46)) {
                        if (rl_bar_root.getBackground() != null) {
                            //设置不透明
                            rl_bar_root.getBackground().mutate().setAlpha(255);
                        }
                    } else {
                        if (rl_bar_root.getBackground() != null) {
                            //设置透明
                            rl_bar_root.getBackground().mutate().setAlpha(0);
                        }
                    }
                    ViewGroup.LayoutParams barLayoutParams1 = iv_bar_bg.getLayoutParams();
                    barLayoutParams1.height = (int) (imBarHeight);
                    iv_bar_bg.setLayoutParams(barLayoutParams1);
                    last = scrollY;
                }
            });
        });


        // Pop views and their adapters are created next; the update callbacks below read
        // popupViews and these adapters, so they must exist before any list data is delivered.
        expertAdvicePresenter.initRecyclerView(false, recycler_view, null);
        initPopView();
        // Position −1 with no anchor view, unlike tab clicks, which pass index 0 to 3 and the
        // tapped tab.
        expertAdvicePresenter.updatePopDataList(true, -1, null);
    }

    /**
     * 当前recyclerView滑动的距离
     */
    private int getScollYDistance(RecyclerView recy_case) {
        // The layout manager is cast to LinearLayoutManager, so the list must use one. The
        // estimate assumes every row above has the height of the first visible row. Example:
        // position 3, height 200, top −50 gives 3 × 200 + 50 = 650. It returns 0 when no row is
        // visible.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recy_case.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * 初始化筛选框
     */
    private void initCustomDropMenuTitle(CustomDropMenuTitle customDropMenuTitle) {
        // Builds one tab per header; the pos received by the listener is the index into headers.
        customDropMenuTitle.setDropDownMenu(Arrays.asList(headers));
        // For each tab, a null or empty cached list in the presenter means its data is not yet
        // loaded, so the presenter is asked to load it for that index and tab view; otherwise the
        // popup opens at once.
        customDropMenuTitle.setOnTabClickListener((view, pos) -> {
            if (pos == 0) {
                List<ExpertAdviceDoubleListView.DoubleListBean> addressList = expertAdvicePresenter.getSdCityList();
                if (addressList == null || addressList.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 0, view);
                } else {
                    showPopView(0, view);
                }
            } else if (pos == 1) {
                List<ExpertAdviceDoubleListView.DoubleListBean> addressList = expertAdvicePresenter.getSdPeptList();
                if (addressList == null || addressList.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 1, view);
                } else {
                    showPopView(1, view);
                }
            } else if (pos == 2) {
                List<BaseDataEntity.DataEntity> sdOrderEmp = expertAdvicePresenter.getSdOrderEmp();
                if (sdOrderEmp == null || sdOrderEmp.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 2, view);
                } else {
                    showPopView(2, view);
                }
            } else if (pos == 3) {
                List<DoctorAdviceFilterEntity> sdDoctorFilter = expertAdvicePresenter.getSdDoctorFilter();
                if (sdDoctorFilter == null || sdDoctorFilter.size() == 0) {
                    expertAdvicePresenter.updatePopDataList(false, 3, view);
                } else {
                    showPopView(3, view);
                }
            }
        });
    }

    private void initPopView() {
        // Clearing both lists keeps the popup index equal to the tab index if this runs more than
        // once.
        popupViews.clear();
        rootViews.clear();
        /**
         * 地址
         */
        View view_address = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_address, null);
        ExpertAdviceDoubleListView eadlv_address = view_address.findViewById(R.id.eadlv_address);
        LinearLayout ll_root = view_address.findViewById(R.id.ll_root);
        rootViews.add(ll_root);
        popupViews.add(view_address);

        // A region choice resolves to exactly one of region, province or city, and the other two
        // are cleared. If position or subPosition is −1 or out of range, nothing changes, but the
        // query still reruns and the tab label becomes empty.
        eadlv_address.setOnSelectedItemListener((position, subPosition, text) -> {
            List<ExpertAdviceDoubleListView.DoubleListBean> data = eadlv_address.getData();
            //更新城市列表
            updatePopProvinceCityList(data);
            //通知页面重新请求数据，关闭筛选框
            String selectName = "";
            if (position != -1 && data.size() > position) {
                ExpertAdviceDoubleListView.DoubleListBean bean = data.get(position);
                List<ExpertAdviceDoubleListView.DoubleListBean> child = bean.getChild();
                // getChild() is used without a null check, so every top-level entry must carry a
                // child list.
                if (subPosition != -1 && child.size() > subPosition) {
                    ExpertAdviceDoubleListView.DoubleListBean bean1 = child.get(subPosition);
                    //判断当前选择的是区域还是市级
                    if (bean1.isRegn()) {
                        queryDoctorAdviceParamsEntity.setCdProvince("");
                        queryDoctorAdviceParamsEntity.setCdRegn(bean1.getId());
                        queryDoctorAdviceParamsEntity.setCdCity("");
                        selectName = bean1.getName();
                    } else {
                        queryDoctorAdviceParamsEntity.setCdRegn("");
                        // Special child ids: "-1" means the whole country, "-2" the parent
                        // province's id and name, "-3" the child's parent city id and name; any
                        // other id is a specific city.
                        if ("-1".equals(bean1.getId())) {
                            queryDoctorAdviceParamsEntity.setCdProvince("");
                            queryDoctorAdviceParamsEntity.setCdCity("");
                            selectName = "全国";
                        } else if ("-2".equals(bean1.getId())) {
                            queryDoctorAdviceParamsEntity.setCdProvince(bean.getId());
                            queryDoctorAdviceParamsEntity.setCdCity("");
                            selectName = bean.getName();
                        } else if ("-3".equals(bean1.getId())) {
                            queryDoctorAdviceParamsEntity.setCdProvince("");
                            queryDoctorAdviceParamsEntity.setCdCity(bean1.getParId());
                            selectName = bean1.getParName();
                        } else {
                            queryDoctorAdviceParamsEntity.setCdCity(bean1.getId());
                            queryDoctorAdviceParamsEntity.setCdProvince("");
                            selectName = bean1.getName();
                        }
                    }
                } else {
                    // Only a top-level entry was chosen, so it is treated as a province.
                    queryDoctorAdviceParamsEntity.setCdRegn("");
                    queryDoctorAdviceParamsEntity.setCdProvince(bean.getId());
                    queryDoctorAdviceParamsEntity.setCdCity("");
                    selectName = bean.getName();
                }
            }
            //更新筛选条件
            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }
            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            updateTabName(0, selectName);
        });
        /**
         * 科室
         */
        View view_dep = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_department, null);
        ExpertAdviceDoubleListView eadlv_dep = view_dep.findViewById(R.id.eadlv_dep);
        LinearLayout ll_root1 = view_dep.findViewById(R.id.ll_root);
        rootViews.add(ll_root1);
        popupViews.add(view_dep);

        // Department choice sets at most one of SdDepart (child id) or SdDept (parent id). A "-1"
        // child clears both and restores the label "科室"; a "-2" child or no child selects the
        // parent category.
        eadlv_dep.setOnSelectedItemListener((position, subPosition, text) -> {
            List<ExpertAdviceDoubleListView.DoubleListBean> data = eadlv_dep.getData();
            //更新科室分类
            updatePopDepartList(data);
            //通知页面重新请求数据,关闭筛选框
            String selectName = "";
            if (position != -1 && data.size() > position) {
                ExpertAdviceDoubleListView.DoubleListBean bean = data.get(position);
                List<ExpertAdviceDoubleListView.DoubleListBean> child = bean.getChild();
                if (subPosition != -1 && child.size() > subPosition) {
                    ExpertAdviceDoubleListView.DoubleListBean bean1 = child.get(subPosition);
                    if ("-1".equals(bean1.getId())) {
                        //全部科室
                        queryDoctorAdviceParamsEntity.setSdDepart("");
                        queryDoctorAdviceParamsEntity.setSdDept("");
                        selectName = "科室";
                    } else if ("-2".equals(bean1.getId())) {
                        queryDoctorAdviceParamsEntity.setSdDepart("");
                        queryDoctorAdviceParamsEntity.setSdDept(bean.getId());
                        selectName = bean.getName();
                    } else {
                        queryDoctorAdviceParamsEntity.setSdDepart(bean1.getId());
                        queryDoctorAdviceParamsEntity.setSdDept("");
                        selectName = bean1.getName();
                    }
                } else {
                    queryDoctorAdviceParamsEntity.setSdDepart("");
                    queryDoctorAdviceParamsEntity.setSdDept(bean.getId());
                    selectName = bean.getName();
                }
            }
            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }
            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            updateTabName(1, selectName);
        });
        /**
         * 综合排序
         */
        View view_sort = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_sort, null);
        LinearLayout ll_root2 = view_sort.findViewById(R.id.ll_root);
        RecyclerView sort_recy = view_sort.findViewById(R.id.sort_recy);
        RecyclerViewUtils.initLinearV(mContext, sort_recy, R.color.COLOR_WHITE_F2F2F2, R.dimen.dip1);
        doctorAdviceSortAdapter = new DoctorAdviceSortAdapter();
        sort_recy.setAdapter(doctorAdviceSortAdapter);
        // Single choice: only the tapped row is marked selected. Its code becomes orderBy, and
        // orderAsc is "1" only for codes "04" and "05", otherwise "0". The tab label shows the
        // row's name.
        doctorAdviceSortAdapter.setOnItemClickListener((adapter, view2, position) -> {
            List<BaseDataEntity.DataEntity> data1 = doctorAdviceSortAdapter.getData();
            String selectSdOrderEmp = "";
            String naSdOrderEmp = "";
            for (int i = 0; i < data1.size(); i++) {
                BaseDataEntity.DataEntity dataEntity = data1.get(i);
                if (i == position) {
                    dataEntity.setSelected(true);
                    selectSdOrderEmp = dataEntity.getCdSdca();
                    naSdOrderEmp = dataEntity.getNaSdca();
                } else {
                    dataEntity.setSelected(false);
                }
            }
            doctorAdviceSortAdapter.notifyDataSetChanged();
            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }
            queryDoctorAdviceParamsEntity.setOrderBy(selectSdOrderEmp);
            queryDoctorAdviceParamsEntity.setOrderAsc(TextUtils.equals(selectSdOrderEmp, "04") || TextUtils.equals(selectSdOrderEmp, "05") ? "1" : "0");
            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            //显示选择的条件
            updateTabName(2, naSdOrderEmp);
        });

        rootViews.add(ll_root2);
        popupViews.add(view_sort);
        /**
         * 筛选
         */
        View view_filter = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_doctor_advice_filter, null);
        LinearLayout ll_root3 = view_filter.findViewById(R.id.ll_root);
        RecyclerView filter_recy = view_filter.findViewById(R.id.filter_recy);
        RecyclerViewUtils.initLinearV(mContext, filter_recy, R.color.COLOR_WHITE_F2F2F2, R.dimen.dip1);
        doctorAdviceFilterAdapter = new DoctorAdviceFilterAdapter();
        filter_recy.setAdapter(doctorAdviceFilterAdapter);
        // The adapter reports the full selection after every tag change; it is only applied to the
        // query when Submit is pressed.
        doctorAdviceFilterAdapter.setOnSelectTagListener((position, tempAdapterSelectSet, selectResultList) -> this.doctorAdviceFilterEntityTempResult = selectResultList);
        /**
         * 取消
         */
        TextView tv_cancel = view_filter.findViewById(R.id.tv_cancel);
        TextView tv_submit = view_filter.findViewById(R.id.tv_submit);
        // Cancel drops the pending selection, unticks every parent and child entry, restores the
        // "筛选" label and clears the four filter fields. Region, department and sort choices stay
        // in the query, and the list is queried again.
        tv_cancel.setOnClickListener(v -> {
            this.doctorAdviceFilterEntityTempResult = null;
            List<DoctorAdviceFilterEntity> data12 = doctorAdviceFilterAdapter.getData();
            if (data12.size() > 0) {
                for (DoctorAdviceFilterEntity entity : data12) {
                    entity.setSelected(false);
                    List<DoctorAdviceFilterEntity> child = entity.getChild();
                    if (child != null && child.size() > 0) {
                        for (DoctorAdviceFilterEntity temp : child) {
                            temp.setSelected(false);
                        }
                    }
                }
            }
            doctorAdviceFilterAdapter.resetData(data12);
            updateTabName(3, "筛选");

            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }
            queryDoctorAdviceParamsEntity.setCdSv(null);//专家类型，根据筛选条件设置
            queryDoctorAdviceParamsEntity.setSdTitle(null);//职称字典，根据筛选条件设置
            queryDoctorAdviceParamsEntity.setMakePres(null);
            queryDoctorAdviceParamsEntity.setSdHospitalCls(null);//医院等级，根据筛选条件设置
            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
        });
        /**
         * 确定
         */
        tv_submit.setOnClickListener(v -> {
            // Without any tag change since start or since Cancel there is nothing to apply, so a
            // prompt is shown and the query stays unchanged.
            if (this.doctorAdviceFilterEntityTempResult == null) {
                showToast("请选择筛选条件");
                return;
            }
            filterResultMap.clear();
            StringBuilder selectNameSb = new StringBuilder("");
            for (DoctorAdviceFilterEntity doctorAdviceFilterEntity : this.doctorAdviceFilterEntityTempResult) {
                String cdSdca = doctorAdviceFilterEntity.getCdSdca();
                // Group "01" maps two fixed child codes to flags: "hospitalLever:12" sets
                // sdHospitalCls to "12" and "fgPres" sets makePres to "1". Any selected child of
                // this group also adds its name to the label.
                if ("01".equals(cdSdca)) {
                    //特色列表
                    List<DoctorAdviceFilterEntity> child = doctorAdviceFilterEntity.getChild();
                    if (child != null && child.size() > 0) {
                        for (DoctorAdviceFilterEntity temp : child) {
                            String temp_id = temp.getCdSdca();
                            if ("hospitalLever:12".equals(temp_id)) {
                                if (temp.isSelected()) {
                                    filterResultMap.put("sdHospitalCls", "12");
                                } else {
                                    filterResultMap.remove("sdHospitalCls");
                                }
                            } else if ("fgPres".equals(temp_id)) {
                                if (temp.isSelected()) {
                                    filterResultMap.put("makePres", "1");
                                } else {
                                    filterResultMap.remove("makePres");
                                }
                            }
                            if (temp.isSelected()) {
                                selectNameSb.append(temp.getNaSdca());
                                selectNameSb.append(",");
                            }
                        }
                    }
                } else if ("fwlx".equals(cdSdca)) {
                    //服务类型，查询专家的标志
                    List<DoctorAdviceFilterEntity> child = doctorAdviceFilterEntity.getChild();
                    StringBuilder sb = new StringBuilder("");
                    if (child != null && child.size() > 0) {
                        for (int i = 0; i < child.size(); i++) {
                            DoctorAdviceFilterEntity temp = child.get(i);
                            if (temp.isSelected()) {
                                sb.append(temp.getCdSdca());
                                sb.append(",");
                                selectNameSb.append(temp.getNaSdca());
                                selectNameSb.append(",");
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        //删除最后一个逗号
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    filterResultMap.put("cdSv", sb.toString());
                } else if ("title".equals(cdSdca)) {
                    //职称
                    List<DoctorAdviceFilterEntity> child = doctorAdviceFilterEntity.getChild();
                    StringBuilder sb = new StringBuilder("");
                    if (child != null && child.size() > 0) {
                        for (int i = 0; i < child.size(); i++) {
                            DoctorAdviceFilterEntity temp = child.get(i);
                            if (temp.isSelected()) {
                                sb.append(temp.getCdSdca());
                                sb.append(",");
                                selectNameSb.append(temp.getNaSdca());
                                selectNameSb.append(",");
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        //删除最后一个逗号
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    filterResultMap.put("sdTitle", sb.toString());
                }
            }
            // Removes the trailing comma from the display names, e.g. "X,Y," becomes "X,Y".
            if (selectNameSb.length() > 0) {
                selectNameSb.deleteCharAt(selectNameSb.length() - 1);
            }
            filterName = selectNameSb.toString();
            //更新筛选条件
            if (customPopupWindow != null && customPopupWindow.isShowing()) {
                customPopupWindow.dismiss();
            }
            // Each filter field is overwritten from the rebuilt map, so options that are no longer
            // selected become null rather than keeping the previous value.
            queryDoctorAdviceParamsEntity.setCdSv(filterResultMap.get("cdSv"));//专家类型，根据筛选条件设置
            queryDoctorAdviceParamsEntity.setMakePres(filterResultMap.get("makePres"));//是否有处方，根据筛选条件设置
            queryDoctorAdviceParamsEntity.setSdTitle(filterResultMap.get("sdTitle"));//职称字典，根据筛选条件设置
            queryDoctorAdviceParamsEntity.setSdHospitalCls(filterResultMap.get("sdHospitalCls"));//医院等级，根据筛选条件设置
            expertAdvicePresenter.queryDoctorAdviceListByFilter(queryDoctorAdviceParamsEntity);
            // If no selected option had a name, the tab falls back to its default label.
            updateTabName(3, TextUtils.isEmpty(filterName) ? "筛选" : filterName);
        });

        rootViews.add(ll_root3);
        popupViews.add(view_filter);

    }

    /**
     * 更新菜单栏的文字
     */
    private void updateTabName(int position, String name) {
        // The auto-location marker is removed so the tab shows only the place name.
        if ((name != null) && (name.contains("（自动定位）"))) {
            name = name.replace("（自动定位）", "");
        }
        // Tab text views are indexed like headers; a position outside 0 to 3 would throw.
        TextView title = (TextView) dropDownMenuTitle.getTabTextView().get(position);
        title.setText(name);
    }

    @Override
    public void setListener() {
        // Both clicks go to onClick, which tells them apart by view id.
        rl_back_icon.setOnClickListener(this);
        search_ll_search.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        expertAdvicePresenter.queryDoctorAdviceList(false, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back_icon) {
            finish();
        } else if (id == R.id.search_ll_search) {
            // The search box opens the search screen with an empty argument instead of accepting
            // text here.
            DoctorIntent.openDoctorAdviceSearchActivity("");
        }
    }

    @Override
    public void showPopView(int position, View view) {
        // Any popup already showing is closed first, so at most one is open. A new window is then
        // built around the cached views for this index, and its dismissal calls onDismiss.
        if (customPopupWindow != null && customPopupWindow.isShowing()) {
            customPopupWindow.dismiss();
        }
        customPopupWindow = new CustomDropMenuTitle.CustomPopupWindow(popupViews.get(position), rootViews.get(position), this);
        customPopupWindow.setOnDismissListener(this);
        customPopupWindow.showAsDropDown(dropDownMenuTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the popup here keeps its window from staying attached after the activity is
        // destroyed; the presenter is then told the view is gone.
        if (customPopupWindow != null && customPopupWindow.isShowing()) {
            customPopupWindow.dismiss();
        }
        if (expertAdvicePresenter != null) {
            expertAdvicePresenter.onDetachedView();
        }
    }

    @Override
    public void showLoadingDialog() {
        // The presenter's loading indicator maps to the base activity's delay-close dialog.
        showDelayCloseDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissDelayCloseDialog();
    }


    /**
     * 更新地址的省市列表
     */
    @Override
    public void updatePopProvinceCityList(List<ExpertAdviceDoubleListView.DoubleListBean> list) {
        // The widget is looked up inside the cached address popup (index 0) each time, so this
        // requires initPopView to have run.
        ExpertAdviceDoubleListView eadlv_address = popupViews.get(0).findViewById(R.id.eadlv_address);
        eadlv_address.setNewData(list);
    }

    /**
     * 更新科室列表
     */
    @Override
    public void updatePopDepartList(List<ExpertAdviceDoubleListView.DoubleListBean> list) {
        // Same lookup for the department popup, stored at index 1.
        ExpertAdviceDoubleListView eadlv_dep = popupViews.get(1).findViewById(R.id.eadlv_dep);
        eadlv_dep.setNewData(list);
    }

    /**
     * 更新综合排序的列表
     */
    @Override
    public void updatePopSortList(List<BaseDataEntity.DataEntity> list) {
        // Replaces the sort rows; the selection flags in the new list decide which row appears
        // chosen.
        doctorAdviceSortAdapter.setNewData(list);
    }

    /**
     * 更新筛选
     */
    @Override
    public void updatePopDoctorFilterList(List<DoctorAdviceFilterEntity> list) {
        // Replaces the filter groups; a selection made earlier stays in
        // doctorAdviceFilterEntityTempResult until Submit or Cancel.
        doctorAdviceFilterAdapter.setNewData(list);
    }

    @Override
    public void onDismiss() {
        // Called whenever a popup closes, whether by a selection, by Cancel or by showPopView
        // opening another, so the tab strip returns to its idle state.
        dropDownMenuTitle.onResetTab();
    }

}
