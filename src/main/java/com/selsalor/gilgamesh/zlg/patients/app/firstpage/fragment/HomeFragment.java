/*
 * Drives the app's home screen: it works out and shows the user's city, loads banners and the
 * latest blood pressure and blood sugar readings, and sends taps on the cards and icons to login,
 * certification, entry or monitoring screens. getAndInitView binds the views and must run before
 * loadData, because loadData creates the doctor adapter that initClickListeners then wires.
 * healthDataList and sugarRecordPage are shared by the loaders, the EventBus handlers and the
 * click listeners. Each loader empties its value when a request starts, and the listeners open an
 * entry screen while that value is empty. Both loaders also write timeText, whose tag keeps the
 * timestamp of the reading on screen so that the newer reading wins.
 */
package com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.c.b;
import com.google.zxing.client.android.MNScanManager;
import com.google.zxing.client.android.model.MNScanConfig;
import com.google.zxing.client.android.other.MNScanCallback;
import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.DensityUtils;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.master.utils.WindowsUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.master.view.LoadingHeader2;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.ChooseLocation2Activity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.FindDocActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.FreeClinicActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.RecommendDocActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.PressureEntryActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.PressureMonitoringActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.SugarEntryActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.SugarMonitoringActivity;
import com.selsalor.gilgamesh.zlg.patients.app.bluetooth.activity.ChooseEntryActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.MyDocListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.user.activity.EditInformationActivity;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.event.HomeEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LocationEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.selsalor.gilgamesh.zlg.patients.location.LocationLogger;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.BloodPressureMonitor;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecord;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecordPage;
import com.selsalor.gilgamesh.zlg.patients.model.BannerInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo2;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo3;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.BlurUtils;
import com.selsalor.gilgamesh.zlg.patients.storage.LocationHelper;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.selsalor.gilgamesh.zlg.patients.view.BannerHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页fragment
 */
public class HomeFragment extends BaseFrameFragment {
    private RecyclerView homeRecycler;
    /**
     * Stays null until loadData runs, which is why isEmpty treats null as empty;
     * initClickListeners also needs it created first.
     */
    private FamousDocAdapter famousDocAdapter;
    private LinearLayout mineDocLayout,
    // 血压监测模块
    bloodPressLayout;
    //最近的血压数据
    private List<BloodPressureMonitor> healthDataList;
    //我的血糖记录
    private List<SugarRecord> sugarRecordList;
    /**
     * loadSugarRecords sets this to null when a request starts and to the response on success. The
     * glucose card treats null or empty rows as having no records and opens the entry screen.
     */
    private SugarRecordPage sugarRecordPage;
    /**
     * These hold the first reading's high and low values. Both the loader and the HomeEvent
     * handler also copy them into BaseApplication.latestHighPressure and latestLowPressure.
     */
    private String highPressure;
    private String lowPressure;
    private SmartRefreshLayout refreshLayout;
    private ConvenientBanner banner;
    /**
     * bloodNullLayout and bloodEntryLayout are always toggled as a pair, one VISIBLE and the other
     * GONE. Arriving data shows the entry layout; login and logout show the null layout again.
     */
    private LinearLayout bloodNullLayout;
    private LinearLayout bloodEntryLayout;

    private LinearLayout addressLayout;
    private LinearLayout qrCodeLayout;
    private LinearLayout titleLayout;

    private LinearLayout glucoseLayout;
    private LinearLayout rateLayout;
    private LinearLayout bloodSugarLayout;
    private LinearLayout bloodPressureLayout;
    private TextView addressText;
    private TextView moreText;
    private TextView pressEnteringText;
    private TextView sugarEnteringText;
    private TextView pressText;
    private TextView rateText;
    private TextView sugarText;
    /**
     * Shared by both loaders. Its view tag holds the creation timestamp of the reading now shown,
     * and it is compared before each overwrite.
     */
    private TextView timeText;
    private ImageView qrCodeImage;
    private ImageView addressImage;
    private ImageView askDocImage;
    private ImageView findImage;
    private ImageView freeClinicImage;

    /**
     * loadBannerData fills this list in place and initBanner hands it to the banner. The banner
     * click handler indexes into it, so it must match what the banner shows.
     */
    private ArrayList<BannerInfo> bannerList = new ArrayList<>();

    /**
     * Its scroll offset drives the title fade. scrollThreshold, declared below, stays 0 until
     * initBanner sets it, and the fade treats it as the scroll distance at which the title becomes
     * fully opaque.
     */
    private NestedScrollView mainScrollView;

    //滚动阀值
    private int scrollThreshold = 0;

    /**
     * True until the first location callback. The first fix may overwrite the city label; later
     * fixes only fill the label when it is blank.
     */
    private boolean firstLocate = true;

    /**
     * Inflates without a parent and binds every view field; loadData, initClickListeners and the
     * EventBus handlers all assume these fields are non-null. Registering with EventBus here makes
     * the refresh and exit handlers active once the view exists.
     */
    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_home, null);
        EventBusUtils.register(this);

        askDocImage = (ImageView) mainView.findViewById(R.id.iv_askDoc);
        findImage = (ImageView) mainView.findViewById(R.id.iv_find);
        freeClinicImage = (ImageView) mainView.findViewById(R.id.ivFreeClinic);

        refreshLayout = (SmartRefreshLayout) mainView.findViewById(R.id.refreshLayout);
        refreshLayout.a(new LoadingHeader2(getActivity()));
        bloodPressureLayout = (LinearLayout) mainView.findViewById(R.id.ll_blood_pressure);
        bloodSugarLayout = (LinearLayout) mainView.findViewById(R.id.ll_blood_sugar);
        bloodEntryLayout = (LinearLayout) mainView.findViewById(R.id.ll_blood_entry);
        bloodNullLayout = (LinearLayout) mainView.findViewById(R.id.ll_blood_null);
        rateText = (TextView) mainView.findViewById(R.id.home_fragment_text_rate);
        sugarText = (TextView) mainView.findViewById(R.id.home_fragment_text_sugar);
        timeText = (TextView) mainView.findViewById(R.id.home_fragment_text_time);
        pressText = (TextView) mainView.findViewById(R.id.home_fragment_text_press);
        banner = (ConvenientBanner) mainView.findViewById(R.id.convenientBanner);
        bloodPressLayout = (LinearLayout) mainView.findViewById(R.id.home_layout_bloodpress);
        rateLayout = (LinearLayout) mainView.findViewById(R.id.home_layout_rate);
        glucoseLayout = (LinearLayout) mainView.findViewById(R.id.home_layout_glucose);
        pressEnteringText = (TextView) mainView.findViewById(R.id.home_blood_press_entering);
        sugarEnteringText = (TextView) mainView.findViewById(R.id.home_blood_sugar_entering);
        homeRecycler = (RecyclerView) mainView.findViewById(R.id.rv_home);
        RecyclerViewUtils.initLinearHaveLineV(getContext(), homeRecycler);
        mineDocLayout = (LinearLayout) mainView.findViewById(R.id.ll_mineDoc);

        mainScrollView = (NestedScrollView) mainView.findViewById(R.id.nsv_main);
        // The title bar starts fully transparent and the scroll listener in initClickListeners
        // raises its alpha. mutate() keeps those alpha changes off other views that share the same
        // drawable resource.
        titleLayout = (LinearLayout) mainView.findViewById(R.id.ll_title);
        moreText = (TextView) mainView.findViewById(R.id.tv_more);
        addressText = (TextView) mainView.findViewById(R.id.tv_address);
        qrCodeImage = (ImageView) mainView.findViewById(R.id.iv_qrCode);
        addressImage = (ImageView) mainView.findViewById(R.id.iv_address);
        addressLayout = (LinearLayout) mainView.findViewById(R.id.ll_address);
        qrCodeLayout = (LinearLayout) mainView.findViewById(R.id.ll_qrCode);

        //隐藏title
        titleLayout.getBackground().mutate().setAlpha(0);

        // Reports an analytics event through MobclickAgent each time the view is built.
        MobclickAgent.onEvent(getContext(), "hmtc_hzapp_20001");
        return mainView;
    }

    @Override
    public void loadData() {
        // Asks for coarse location. On grant, location tracking starts and each callback may
        // update the city label and BaseApplication.locationCity. On refusal the label is set to
        // 北京市 (Beijing).
        RxPermissionsUtils.applyPermissions(((BaseActivity) getActivity()).mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
            @Override
            public void consent() {
                //开启定位
                LocationHelper.getInstance().startLocation(new LocationLogger() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation)
                    {
                        super.onLocationChanged(aMapLocation);
                        // An empty city only matters on the first fix, where the label falls back
                        // to 北京市; later empty fixes change nothing.
                        if(!NullUtils.isEmpty(aMapLocation.getCity())){
                            if(firstLocate){
                                addressText.setText(aMapLocation.getCity());
                            }else {
                                // Example: the first fix sets the label to the located city, then
                                // the user picks another city through a LocationEvent. A later fix
                                // leaves that choice alone because the label is not blank.
                                if(NullUtils.isEmpty(addressText.getText().toString().trim())){
                                    addressText.setText(aMapLocation.getCity());
                                }
                            }
                            // Updated on every fix that has a city, even when the label is left
                            // alone, so this global can differ from the label.
                            BaseApplication.locationCity = aMapLocation.getCity();
                        }else {
                            if (firstLocate){
                                addressText.setText("北京市");
                            }
                        }
                        // Cleared after any callback, including one without a city.
                        firstLocate = false;
                    }
                });
            }
            @Override
            public void reject() {
                addressText.setText("北京市");
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);


        // Health and sugar data are fetched only for a logged-in user. The banner loads in every
        // case. Nothing here fills the doctor list.
        if (BaseApplication.isLoggedIn()) {
            loadLatestHealthData();
            loadSugarRecords();
        }
        loadBannerData();
        initPtrFrameLayout(mainView);
        // The adapter must exist before initClickListeners, which sets its item click listener;
        // swapping these calls would hit a null adapter.
        famousDocAdapter = new FamousDocAdapter();
        homeRecycler.setAdapter(famousDocAdapter);
        initClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls banner.a with 5000L and each pause calls banner.b, so the two calls
        // follow the fragment's resume and pause.
        banner.a(5000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.b();
    }

    @Override
    public void resetData() {

    }

    @Override
    public boolean isEmpty() {
        // Reports empty when loadData has not yet created the adapter or when the adapter holds no
        // doctors.
        return famousDocAdapter == null || famousDocAdapter.isEmpty();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Runs after each successful banner load. It sets scrollThreshold, binds the banner to
     * bannerList with a holder creator, two indicator icons and CENTER_HORIZONTAL alignment, then
     * installs the click handler.
     */
    private void initBanner() {
        int screenWidth = WindowsUtils.getWindowsWidth(getActivity());
        int bannerHeight = screenWidth * 2 / 4;
        // Because the threshold is only set here, the title fade has no usable threshold until a
        // banner load succeeds.
        scrollThreshold = DensityUtils.dip2px(160);
        // Each call to the creator returns a new BannerHolder.
        com.bigkoo.convenientbanner.b.a holderCreator = new com.bigkoo.convenientbanner.b.a() {
            @Override
            public Object a() {
                return new BannerHolder();
            }
        };
        banner.a(holderCreator, bannerList).a(new int[]{
                R.mipmap.icon_banner_no, R.mipmap.icon_banner_yes
        }).a(ConvenientBanner.b.CENTER_HORIZONTAL);

        banner.a(new b() {
            @Override
            public void a(int index) {
                // index points into bannerList. Type "native" does nothing; "h5" opens
                // bannerInfo.url in the web view when the URL is non-empty; any other type is
                // ignored. The analytics event is sent for every click, whatever the type.
                BannerInfo bannerInfo = bannerList.get(index);
                String type = bannerInfo.type;
                MobclickAgent.onEvent(getContext(),"hmtc_hzapp_20002");
                switch (type) {
                    case "native":
                        break;
                    case "h5":
                        if (!TextUtils.isEmpty(bannerInfo.url)) {
                            WebPageLauncher.openWebView(getContext(), null, bannerInfo.url);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Wires every listener. Most card taps pass the same gate: a user who is not logged in goes to
     * LoginActivity, a logged-in but uncertified user goes to EditInformationActivity, and only a
     * certified user reaches the target screen. The my-doctors entry checks login only, and the
     * city-based entries check neither.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initClickListeners() {
        // This callback reloads both health and sugar data without the login check that loadData
        // applies.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(@NonNull com.scwang.smartrefresh.layout.a.j refreshLayout)
            {
                loadLatestHealthData();
                loadSugarRecords();
            }
        });

        MotionEventUtils.motionEvent(bloodPressureLayout);
        // Opens PressureEntryActivity once the gate passes, whether or not readings exist.
        bloodPressureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                } else if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                    return;
                } else {
                    ((BaseActivity) getActivity()).openActivity(PressureEntryActivity.class);
                }
            }
        });

        MotionEventUtils.motionEvent(bloodSugarLayout);
        // The sugar counterpart opens SugarEntryActivity after the same gate.
        bloodSugarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                } else if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                    return;
                } else {
                    ((BaseActivity) getActivity()).openActivity(SugarEntryActivity.class);
                }
            }
        });

        MotionEventUtils.motionEvent(qrCodeLayout);
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrCode();
            }
        });

        MotionEventUtils.motionEvent(moreText);
        // Passes whatever the city label holds, trimmed, under "city". The find, free clinic and
        // city chooser entries below pass it the same way.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_20008");
                Bundle bundle = new Bundle();
                bundle.putString("city",addressText.getText().toString().trim());

                ((BaseActivity) getActivity()).openActivity(RecommendDocActivity.class,bundle);
            }
        });

        MotionEventUtils.motionEvent(askDocImage);
        // Only shows a toast (功能建设中, the feature is under construction) and does not navigate.
        askDocImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("功能建设中");
            }
        });

        MotionEventUtils.motionEvent(findImage);
        findImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_20006");
                Bundle bundle = new Bundle();
                bundle.putString("city",addressText.getText().toString().trim());
                ((BaseActivity) getActivity()).openActivity(FindDocActivity.class,bundle);
            }
        });

        MotionEventUtils.motionEvent(freeClinicImage);
        freeClinicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("city", addressText.getText().toString().trim());
                ((BaseActivity) getActivity()).openActivity(FreeClinicActivity.class, bundle);
            }
        });

        MotionEventUtils.motionEvent(addressLayout);
        // Opens the city chooser with the current label. In this file the label changes afterwards
        // only through refresh(LocationEvent) and location fixes.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("city",addressText.getText().toString().trim());
                ((BaseActivity) getActivity()).openActivity(ChooseLocation2Activity.class,bundle);
            }
        });

        MotionEventUtils.motionEvent(mineDocLayout);
        // Requires login but not certification before opening the doctor list.
        mineDocLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_20007");
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                }
                //跳转到我的医生
                ((BaseActivity) getActivity()).openActivity(MyDocListActivity.class);
            }
        });

        MotionEventUtils.motionEvent(bloodPressLayout);
        // The route depends on healthDataList at tap time. loadLatestHealthData clears the list
        // when a request starts, so a tap during a reload opens the entry choice even if readings
        // existed. refresh(HomeEvent) adds a placeholder item so that, after a new entry, the card
        // opens monitoring.
        bloodPressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                }

                //判断是否实名认证
                if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                    return;
                }
                // With no readings, the blurred window is passed to the entry choice (Bluetooth or by
                // hand) as PNG bytes under "bg". PNG is lossless, so the quality value 100 has no effect.
                if (healthDataList == null || healthDataList.isEmpty()) {
                    Bundle bundle = new Bundle();
                    Bitmap bitmap = BlurUtils.blurDecorView(getActivity());
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    bundle.putByteArray("bg", os.toByteArray());
                    ((BaseActivity) getActivity()).openActivity(ChooseEntryActivity.class, bundle);
                } else {
                    ((BaseActivity) getActivity()).openActivity(PressureMonitoringActivity.class);
                }
            }
        });

        MotionEventUtils.motionEvent(rateLayout);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                }

                //判断是否实名认证
                if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                    return;
                }

                // Same routing as the blood pressure card: with no readings it opens the entry
                // choice with the blurred background, otherwise the monitoring screen.
                if (healthDataList == null || healthDataList.isEmpty()) {
                    Bundle bundle = new Bundle();
                    Bitmap bitmap = BlurUtils.blurDecorView(getActivity());
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    bundle.putByteArray("bg", os.toByteArray());
                    ((BaseActivity) getActivity()).openActivity(ChooseEntryActivity.class, bundle);
                } else {
                    ((BaseActivity) getActivity()).openActivity(PressureMonitoringActivity.class);
                }
            }
        });

        MotionEventUtils.motionEvent(pressEnteringText);
        // Records the analytics event before the gate, so it also counts taps from users who are
        // then sent to login.
        pressEnteringText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"hmtc_hzapp_20003");
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                }
                //判断是否实名认证
                if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                    return;
                }
                ((BaseActivity) getActivity()).openActivity(PressureEntryActivity.class);
            }
        });

        MotionEventUtils.motionEvent(glucoseLayout);
        // Routes on sugarRecordPage. If it is null, including while a sugar request is in flight
        // because onStart nulls it, or if its rows are empty, SugarEntryActivity opens; otherwise
        // SugarMonitoringActivity opens.
        glucoseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                }

                //判断是否实名认证
                if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                    return;
                }

                if (sugarRecordPage == null || NullUtils.isEmpty(sugarRecordPage.getRows())) {
                    ((BaseActivity) getActivity()).openActivity(SugarEntryActivity.class);
                } else {
                    ((BaseActivity) getActivity()).openActivity(SugarMonitoringActivity.class);
                }
            }
        });

        MotionEventUtils.motionEvent(sugarEnteringText);
        // Like the pressure entry text: analytics first, then the gate, then SugarEntryActivity.
        sugarEnteringText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_20004");
                //判断是否登录
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                }
                //判断是否实名认证
                if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                    return;
                }
                ((BaseActivity) getActivity()).openActivity(SugarEntryActivity.class);
            }
        });

        // Fades the title bar in as the page scrolls; alpha, scrollPosition and ratio belong to
        // this listener and persist between calls. Example with a threshold of 480: a scroll of
        // 240 gives ratio 0.5 and alpha 127, so the light icons and opaque address and QR
        // backgrounds stay. A scroll of 300 gives ratio 0.625 and alpha 159, which is above 150,
        // so dark icons and transparent backgrounds are used.
        mainScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            private int alpha = 0;
            private int scrollPosition = 0;
            private float ratio = 0.0f;

            @Override
            public void onScrollChanged() {
                scrollPosition = mainScrollView.getScrollY();
                // While scrollThreshold is still 0, a scroll of 0 gives 0f/0 = NaN and (int)(255 *
                // NaN) is 0, so the title stays transparent. Any positive scroll then takes the
                // else branch and makes the title opaque.
                if (scrollPosition <= scrollThreshold) {
                    ratio = (float) scrollPosition / scrollThreshold;
                    alpha = (int) (255 * ratio);
                    titleLayout.getBackground().mutate().setAlpha(alpha);
                    if (alpha > 150) {
                        qrCodeLayout.getBackground().mutate().setAlpha(0);
                        addressLayout.getBackground().mutate().setAlpha(0);
                        addressText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                        qrCodeImage.setImageResource(R.mipmap.icon_qrcode_black);
                        addressImage.setImageResource(R.mipmap.icon_address_black);
                    } else {
                        qrCodeLayout.getBackground().mutate().setAlpha(255);
                        addressLayout.getBackground().mutate().setAlpha(255);
                        addressText.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                        qrCodeImage.setImageResource(R.mipmap.icon_qrcode_white);
                        addressImage.setImageResource(R.mipmap.icon_address_white);
                    }
                } else {
                    // Past the threshold the fully opaque styling is applied once. alpha then
                    // stays 255 until the position falls back within range, so later scroll events
                    // skip this block.
                    if (alpha < 255) {
                        alpha = 255;
                        titleLayout.getBackground().mutate().setAlpha(alpha);
                        addressText.setTextColor(ContextCompat.getColor(getContext(), R.color.word_33));
                        qrCodeImage.setImageResource(R.mipmap.icon_qrcode_black);
                        addressImage.setImageResource(R.mipmap.icon_address_black);
                        qrCodeLayout.getBackground().mutate().setAlpha(0);
                        addressLayout.getBackground().mutate().setAlpha(0);
                    }
                }
            }
        });

        // Only a row tap reacts: it opens DocDetailsActivity with that doctor's id under
        // "idDoctor". Child view clicks do nothing, and long clicks return false so they are not
        // consumed.
        famousDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<DoctorInfo3>() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, DoctorInfo3 doctor, int position, int viewId) {
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DoctorInfo3> list, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("idDoctor", list.get(position).id);

                ((BaseActivity) getActivity()).openActivity(DocDetailsActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DoctorInfo3> list, int position) {
                return false;
            }
        });
    }

    /**
     * 加载首页数据
     */
    private void loadBannerData() {
        // Builds bannerUrl plus "?ver=201", because the dots are stripped from "2.0.1".
        StringBuffer urlSb = new StringBuffer(ApiConfig.bannerUrl).append("?ver=").append("2.0.1".replace(".", ""));
        String url = urlSb.toString();
        // onStart shows the loading view and onSuccess restores it. A failed result, an empty list
        // or a failed cast keeps the previous banners and skips initBanner.
        TypedRequest.get3((BaseActivity) getActivity(), url, BannerInfo.class, new TypedRequest.DataCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {
                restoreView();
                if (apiResult.isSuccess()) {
                    try {
                        List<BannerInfo> list = (List<BannerInfo>) apiResult.data;
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // The list is replaced in place, so the banner and its click handler keep
                        // reading the same object.
                        bannerList.clear();
                        bannerList.addAll(list);
                        initBanner();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError3(Throwable e) {

            }

            @Override
            public void onStart() {
                showLoadingView();
            }
        });
    }

    /**
     * 通过二维码获取到医生信息
     */
    private void queryDocByQrCode(String id) {
        // The scanned text goes through Uri.encode so that characters such as spaces or & stay
        // inside the wxRQContent value; for example "a b&c" becomes "a%20b%26c".
        StringBuffer urlBuffer = new StringBuffer("jzgxp/myinfo/queryDocRPs")
                .append("?wxRQContent=")
                .append(Uri.encode(id));
        String url = urlBuffer.toString();
        TypedRequest.get3((BaseActivity) getActivity(), url, DoctorInfo2.class, new TypedRequest.DataCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {
                restoreView();
                if (apiResult.isSuccess()) {
                    try {
                        // A missing or wrongly typed payload throws inside this try, as a
                        // ClassCastException or NullPointerException, and ends in the 未找到医生信息
                        // (doctor information not found) toast.
                        DoctorInfo2 doctorInfo = (DoctorInfo2) apiResult.data;
                        Bundle bundle = new Bundle();
                        bundle.putString("idDoctor", doctorInfo.yltBasicsId);
                        // Besides the doctor id, a "qrCode" extra holding the literal "qrCode" is
                        // added on this scan path only; the list tap in initClickListeners does
                        // not add it.
                        bundle.putString("qrCode", "qrCode");

                        ((BaseActivity) getActivity()).openActivity(DocDetailsActivity.class, bundle);
                    } catch (Exception e) {
                        showToast("未找到医生信息");
                    }
                } else {
                    // A failed result shows the server's message and switches to the empty view.
                    showToast(apiResult.getErrorMessage());
                    showEmptyView();
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError3(Throwable e) {

            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass. Scan results in this file are handled in the
        // MNScanCallback passed from scanQrCode.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调起扫一扫
     */
    public void scanQrCode() {
        // Needs the camera permission and both storage permissions, and refusal does nothing. On
        // grant it builds a scan config (beep on, vibration off, album button and zoom control
        // shown at the bottom) and starts the scanner.
        RxPermissionsUtils.applyPermissions(((BaseActivity) getActivity()).mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        MNScanConfig config = new MNScanConfig.Builder()
                                //扫码完成时是否显示震动提醒
                                .isShowVibrate(false)
                                //扫码完成时是否显示声音提醒
                                .isShowBeep(true)
                                //是否显示相册按钮
                                .isShowPhotoAlbum(true)
                                //配置扫码界面上的提醒文字
                                .setScanHintText("请将二维码放入框中...")
                                //配置扫码线和扫码框四个直角的颜色
                                .setScanColor("#4A8EF4")
                                //是否显示缩放控制器
                                .isShowZoomController(true)
                                //配置缩放控制器的位置
                                .setZoomControllerLocation(MNScanConfig.ZoomControllerLocation.Bottom)
                                .builder();
                        // The grant can arrive after the fragment has detached, when getActivity()
                        // returns null; returning here avoids starting the scanner without a host.
                        if (getActivity() == null) {
                            return;
                        }
                        MNScanManager.startScan(getActivity(), config, new MNScanCallback() {
                            @Override
                            public void onActivityResult(int resultCode, Intent data) {
                                // Without result data nothing happens, whichever code came back.
                                if (data == null) {
                                    return;
                                }
                                // Code 0 carries the scanned text under INTENT_KEY_RESULT_SUCCESS
                                // and starts the doctor lookup. Code 1 carries an error message,
                                // which is shown. Code 2 shows the 取消扫码 (scan cancelled) toast.
                                // Other codes are ignored.
                                switch (resultCode) {
                                    case 0:
                                        String resultStr = data.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                                        queryDocByQrCode(resultStr);
                                        break;
                                    case 1:
                                        resultStr = data.getStringExtra("INTENT_KEY_RESULT_ERROR");
                                        showToast(resultStr);
                                        break;
                                    case 2:
                                        showToast("取消扫码");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 获取最近5条健康数据
     */
    private void loadLatestHealthData() {
        // Fetches recent pressure readings and shows the first list entry on the pressure, rate
        // and time views. Every outcome (success, no network or error) calls refreshLayout.g(),
        // and loadSugarRecords does the same.
        StringBuffer urlBuffer = new StringBuffer("jzgxp/healthdata/latestFive");
        String url = urlBuffer.toString();
        TypedRequest.get3((BaseActivity) getActivity(), url, BloodPressureMonitor.class, new TypedRequest.DataCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {
                refreshLayout.g();
                restoreView();
                if (apiResult.isSuccess()) {
                    try {
                        // If the cast fails, the list keeps what onStart left, cleared or null,
                        // and the empty check below returns.
                        healthDataList = (List<BloodPressureMonitor>) apiResult.data;
                    } catch (Exception e) {
                    }
                    // With no readings, the views keep their current text and the null layout is
                    // not shown again.
                    if (NullUtils.isEmpty(healthDataList)) {
                        return;
                    }
                    bloodNullLayout.setVisibility(View.GONE);
                    bloodEntryLayout.setVisibility(View.VISIBLE);
                    highPressure = healthDataList.get(0).bHigh;
                    lowPressure = healthDataList.get(0).bLow;
                    BaseApplication.latestHighPressure = highPressure;
                    BaseApplication.latestLowPressure = lowPressure;
                    // Example: bHigh "120" and bLow "80" show as "120/80".
                    pressText.setText(new StringBuffer().append(healthDataList.get(0).bHigh).append("/").append(healthDataList.get(0).bLow));
                    rateText.setText(NullUtils.notNull(healthDataList.get(0).hRate));
                    //避免刷新后数据时间错乱
                    Long tag = (Long) timeText.getTag();
                    // Both loaders write timeText, so the tag decides which one wins. Example:
                    // pressure at 1000 and sugar at 2000. If pressure arrives first, the tag is
                    // null and 1000 is stored; sugar then gives 2000 - 1000 > 0 and replaces it.
                    // If sugar arrives first, pressure gives 1000 - 2000 < 0 and is skipped. Equal
                    // times keep the current text.
                    if (tag == null) {
                        timeText.setTag(healthDataList.get(0).dtmCrt);
                        timeText.setText(healthDataList.get(0).getDtmCrt());
                    } else if ((healthDataList.get(0).dtmCrt - tag) > 0) {
                        timeText.setTag(healthDataList.get(0).dtmCrt);
                        timeText.setText(healthDataList.get(0).getDtmCrt());
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                refreshLayout.g();
                showToast("请检查网络连接");
            }

            @Override
            public void onError3(Throwable e) {
                restoreView();
                refreshLayout.g();
            }

            @Override
            public void onStart() {
                // The same list object is cleared rather than replaced, so the pressure and rate
                // cards route to the entry choice until a response refills it.
                if (!NullUtils.isEmpty(healthDataList)) {
                    healthDataList.clear();
                }
            }
        });
    }

    /**
     * 获取血糖记录
     */
    private void loadSugarRecords() {
        // Posts a query for sugar records (itemGroup 1), using the inherited pageNo as page number
        // and a page size of 5 sent as a String. The first row becomes the displayed sugar value.
        HashMap<String, Object> map = new HashMap<>();
        //检测类型(1:血糖)
        map.put("itemGroup", 1);
        map.put("pageNumber", pageNo);
        map.put("pageSize", "5");
        TypedRequest.post5((BaseActivity) getActivity(), "jzgxp/healthrecord/queryPageList", map, SugarRecordPage.class,
                new TypedRequest.DataCallback() {
                    @Override
                    public void onStart() {
                        // Nulled at the start, so a failed request leaves the glucose card routing
                        // to the entry screen.
                        sugarRecordPage = null;
                    }

                    @Override
                    public void onSuccess(ApiResult apiResult) {
                        restoreView();
                        refreshLayout.g();
                        if (apiResult.isSuccess()) {
                            try {
                                // A failed cast leaves it null and nothing below runs.
                                sugarRecordPage = (SugarRecordPage) apiResult.data;
                            } catch (Exception e) {
                            }
                            if (sugarRecordPage != null) {
                                sugarRecordList = sugarRecordPage.getRows();
                                if (NullUtils.isEmpty(sugarRecordList)) {
                                    return;
                                }
                                bloodNullLayout.setVisibility(View.GONE);
                                bloodEntryLayout.setVisibility(View.VISIBLE);
                                // The first row's getQuanIndex() is shown through toString(). Its
                                // time comes from getDtmCrt2 here, while the pressure loader uses
                                // getDtmCrt.
                                sugarText.setText(sugarRecordList.get(0).getQuanIndex().toString());
                                //避免刷新后数据时间错乱
                                Long tag = (Long) timeText.getTag();
                                if (tag == null) {
                                    timeText.setTag(sugarRecordList.get(0).dtmCrt);
                                    timeText.setText(sugarRecordList.get(0).getDtmCrt2());
                                } else if ((sugarRecordList.get(0).dtmCrt - tag) > 0) {
                                    timeText.setTag(sugarRecordList.get(0).dtmCrt);
                                    timeText.setText(sugarRecordList.get(0).getDtmCrt2());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError3(Throwable e) {

                        // On error only refreshLayout.g() is called, and on no network a toast is
                        // added; in both cases the cards keep their current values.
                        refreshLayout.g();

                    }

                    @Override
                    public void onNoNetwork() {

                        refreshLayout.g();
                        showToast("请检查网络连接");
                    }
                });
    }

    @Override
    public void onRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(LocationEvent event) {
        // Sets the label to the event's city. firstLocate is false after the first fix and the
        // label is then non-empty, so later fixes keep this city.
        addressText.setText(event.city);
    }

    //刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeEvent event) {
        // Applies a reading that was just entered, without a request. The pressure and sugar parts
        // run independently on whichever fields are non-null. Placeholder items (an empty
        // BloodPressureMonitor and a one-item row list) make the card click checks see data, so
        // the cards then open the monitoring screens.
        if (NullUtils.isEmpty(healthDataList)) {
            healthDataList = new ArrayList<>();
        }
        if (sugarRecordPage == null) {
            sugarRecordPage = new SugarRecordPage();
        }
        if (event.getbHigh() != null) {
            highPressure = event.getbHigh();
            lowPressure = event.getbLow();
            BaseApplication.latestHighPressure = highPressure;
            BaseApplication.latestLowPressure = lowPressure;
            pressText.setText(new StringBuffer(highPressure).append("/").append(lowPressure).toString());
            rateText.setText(NullUtils.notNull(event.gethRate()));
            // The time text is set directly and the tag is left unchanged, so the next loader
            // still compares against the previous tag.
            timeText.setText(event.getDtmCrt());
            // Added on each pressure event, so repeated events grow the list; elsewhere in this
            // file only its emptiness is read.
            healthDataList.add(new BloodPressureMonitor());
        }
        if (event.getQuanIndex() != null) {
            if (NullUtils.isEmpty(sugarRecordPage.getRows())) {
                List<SugarRecord> list = new ArrayList<>();
                list.add(new SugarRecord());
                sugarRecordPage.setRows(list);
            }
            // Example: "5" shows as "5.0" after Float.parseFloat, and an empty value shows as
            // blank.
            sugarText.setText(NullUtils.isEmpty(event.getQuanIndex()) ? "" : (Float.parseFloat(event.getQuanIndex())) + "");
            timeText.setText(event.getDtmCrt());
        }
        // The entry layout is shown even when the event carried neither field.
        bloodNullLayout.setVisibility(View.GONE);
        bloodEntryLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(LoginEvent event) {
        // After login the cards reset to zeros and the null layout, then both loaders run; a
        // response with data switches back to the entry layout.
        pressText.setText("0/0");
        rateText.setText("0");
        sugarText.setText("0");
        bloodNullLayout.setVisibility(View.VISIBLE);
        bloodEntryLayout.setVisibility(View.GONE);
        loadLatestHealthData();
        loadSugarRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(ExitEvent event) {
        // On logout the same reset is applied, but no request is made.
        pressText.setText("0/0");
        rateText.setText("0");
        sugarText.setText("0");
        bloodNullLayout.setVisibility(View.VISIBLE);
        bloodEntryLayout.setVisibility(View.GONE);
    }

    /**
     * Binds DoctorInfo3 items to item_famous_doc. Being a static nested class, it holds no
     * reference to the fragment.
     */
    static class FamousDocAdapter extends CommonAdapter<DoctorInfo3> {

        public FamousDocAdapter() {
            super(R.layout.item_famous_doc);
        }

        @Override
        protected void convert(ViewHolder holder, DoctorInfo3 doctorInfo, int position) {
            TextView nameText = holder.getView(R.id.tv_name);
            TextView levelText = holder.getView(R.id.tv_level);
            TextView hospitalText = holder.getView(R.id.tv_hospital);
            TextView majorText = holder.getView(R.id.tv_goodAt);
            ImageView headImg = holder.getView(R.id.iv_head);
            ImageView selectedImge = holder.getView(R.id.iv_select);
            // The selection icon in the item layout is always hidden in this list.
            selectedImge.setVisibility(View.GONE);
            nameText.setText(NullUtils.notNull(doctorInfo.name));
            levelText.setText(doctorInfo.getLevel());
            hospitalText.setText(NullUtils.notNull(doctorInfo.hospital));
            majorText.setText(doctorInfo.getMajor());
            // With no head URL, the default doctor drawable is loaded directly; otherwise the URL
            // is loaded with that drawable as the fallback.
            if (NullUtils.isEmpty(doctorInfo.getDocHead())) {
                ImageUtils.circleImg(R.drawable.icon_default_doc, headImg, -1);
            } else {
                ImageUtils.circleImg(doctorInfo.getDocHead(), headImg, R.drawable.icon_default_doc);
            }

            // Each consult type is styled by its flag. When enabled, the price shows in orange and
            // the count reads like "12人咨询" (12 people consulted) for a sales count of 12. When
            // disabled, a grey "未开通" (not opened) shows and the count is cleared.
            if (doctorInfo.getFlagImg()) {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
                holder.setText(R.id.tv_img_text_consult_price, doctorInfo.getPriceImg());
                holder.setText(R.id.tv_img_text_consult_count, doctorInfo.getSalesCountImg() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
                holder.setText(R.id.tv_img_text_consult_price, "未开通");
                holder.setText(R.id.tv_img_text_consult_count, "");
            }


            // The phone consult block follows the same pattern as the first consult block.
            if (doctorInfo.getFlagTel()) {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#FD5C24");
                holder.setText(R.id.tv_phone_consult_price, doctorInfo.getPriceTel());
                holder.setText(R.id.tv_phone_consult_count, doctorInfo.getSalesCountTel() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_un_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#999999");
                holder.setText(R.id.tv_phone_consult_price, "未开通");
                holder.setText(R.id.tv_phone_consult_count, "");
            }
        }
    }
}
