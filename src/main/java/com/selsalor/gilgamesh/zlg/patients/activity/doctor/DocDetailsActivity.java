/*
 * Shows one doctor's profile and lets the patient book a text consultation, book a phone
 * consultation, follow the doctor, or report to the doctor when the screen was opened from a
 * scanned code. The doctor arrives either whole in the launching intent or as an id.
 * loadDoctorDetails replaces the shared doctorDetails field and redraws the views through
 * fillDoctorInfo, and every click handler reads that field. For logged-in users, satisfaction,
 * evaluation count and the evaluation list load as a chain, each request starting the next from
 * its callbacks. The phone service is fetched separately into telServiceInfo, and hasPhoneService
 * tells the phone button whether that fetch has succeeded. Follow, unfollow, cancel-report and the
 * report event each update a flag on doctorDetails and rewrite focusView's text, color and
 * background in place.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.master.view.ExpandableTextView;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.ReportsDocFromActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.TelephoneFromActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.app.user.activity.EditInformationActivity;
import com.selsalor.gilgamesh.zlg.patients.event.FocusEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ReportsDocEvent;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;
import com.selsalor.gilgamesh.zlg.patients.model.evaluate.EvaluateInfo;
import com.selsalor.gilgamesh.zlg.patients.model.service.DoctorService;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.RepeatOrderDialog;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.TelephoneDocDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocDetailsActivity extends BaseFrameActivity {
    private LinearLayout consultLayout, phoneLayout;
    private TextView indicatorView, centerView, hospitalView, focusView, nameView, consultPriceView, phoneMoneyView;
    private ExpandableTextView specialtyView;
    private NestedScrollView scrollView;

    private TextView satisfactionView,evaluateNumView;

    private RecyclerView recyclerView;
    private EvaluateAdapter evaluateAdapter;

    private LinearLayout titleLayout;
    private ImageView backView, shareView, headView,consultIcon,phoneIcon;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque; with
     * 80, a scroll of 40 gives half opacity.
     */
    private int scrollThreshold = 80;

    /**
     * Created on first use by startChat and reused afterwards; each call rebinds its go-to-chat
     * listener, so the newest order id is the one opened.
     */
    private RepeatOrderDialog consultDialog;
    /**
     * The doctor shown on screen: set from the intent, replaced by each successful detail load,
     * and read by every click handler and URL builder below.
     */
    private DoctorInfo doctorDetails;

    /**
     * doctorId is the id sent to the detail and phone-service queries; qrCode equal to the literal
     * "qrCode" switches the follow button into report mode.
     */
    private String doctorId, qrCode;

    //电话咨询
    private DoctorService telServiceInfo;
    /**
     * False while a phone-service query is in flight and after one that did not succeed; while it
     * is false, the phone button refetches instead of opening the dialog.
     */
    private boolean hasPhoneService = false;
    /**
     * Built on the first phone click that passes all checks and reused afterwards, so it keeps the
     * service info it was created with.
     */
    private TelephoneDocDialog telephoneDialog;


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can measure time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Set by launches from a scanned code, and by checkReportable, which reopens this screen
        // for another doctor with qrCode and idDoctor extras.
        qrCode = getIntent().getStringExtra("qrCode");
        //id
        doctorId = getIntent().getStringExtra("idDoctor");
        // A full doctor object may be passed instead of an id; its fgDis is reset to "0" before
        // anything is drawn from it.
        doctorDetails = (DoctorInfo) getIntent().getSerializableExtra("docDetails");
        if (doctorDetails != null) {
            doctorDetails.fgDis = "0";
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_doc_details);
        // The base frame's own layout is hidden; this screen supplies its own title bar (ll_title)
        // with back and share icons.
        getMainRelativeLayout().setVisibility(View.GONE);
        setShowStateBar(false);
    }

    @Override
    protected void findViews() {
        phoneIcon = findView(R.id.iv_tel);
        consultIcon = findView(R.id.iv_tw);
        phoneMoneyView = findView(R.id.tv_phoneMoney);
        scrollView = findView(R.id.nsv_doc);
        recyclerView = findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        evaluateNumView = findView(R.id.tv_evaluateNum);

        consultLayout = findView(R.id.ll_consult);
        phoneLayout = findView(R.id.ll_phone);

        satisfactionView = findView(R.id.tv_satisfaction);

        nameView = findView(R.id.tv_name);
        indicatorView = findView(R.id.tv_indicator);
        centerView = findView(R.id.tv_center);
        hospitalView = findView(R.id.tv_hospital);
        focusView = findView(R.id.tv_focusOn);
        specialtyView = findView(R.id.expand_text_view);
        consultPriceView = findView(R.id.tv_consult);

        backView = findView(R.id.iv_back);
        shareView = findView(R.id.iv_share);
        headView = findView(R.id.iv_head);

        titleLayout = findView(R.id.ll_title);
        // mutate gives the title background its own drawable state, so the alpha set here and in
        // the scroll listener does not affect other views using the same resource; it starts fully
        // transparent.
        titleLayout.getBackground().mutate().setAlpha(0);

        evaluateNumView.setText("评价");

        evaluateAdapter = new EvaluateAdapter();
        recyclerView.setAdapter(evaluateAdapter);

        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        // A doctor passed in the intent is drawn at once, and its account id becomes doctorId for
        // the server refresh and the phone-service query.
        if (doctorDetails != null) {
            fillDoctorInfo(doctorDetails);
            doctorId = doctorDetails.idDoctorAccount;
            loadDoctorDetails();
            if (BaseApplication.isLoggedIn()) {
                loadSatisfaction(doctorDetails.idDoctorAccount);
            }
        }
        // Handles the id-only launch, where doctorDetails stays null until loadDoctorDetails
        // succeeds; the satisfaction chain starts only for a logged-in user.
        if (!NullUtils.isEmpty(doctorId)) {
            loadDoctorDetails();
            if (BaseApplication.isLoggedIn()) {
                loadSatisfaction(doctorId);
            }
        }
        // Runs whether or not the user is logged in; the LoginEvent subscriber below fetches it
        // again after a login.
        loadTelService();
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void addListener() {

        //电话咨询
        MotionEventUtils.motionEvent(phoneLayout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored without a message until details with an open phone service are
                // loaded; this check comes before the login and certification checks.
                if (doctorDetails == null || doctorDetails.serviceTel == null || !doctorDetails.serviceTel.isOpen()) {
                    return;
                }

                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                if (!BaseApplication.isCertified()) {
                    openActivity(EditInformationActivity.class);
                    return;
                }


                if (hasPhoneService) {
                    // A successful query can still carry no serviceInfo, which means the doctor
                    // has not set service times.
                    if (telServiceInfo == null || NullUtils.isEmpty(telServiceInfo.serviceInfo)) {
                        showToast("医生尚未设置服务时间");
                        return;
                    }
                    if (telephoneDialog == null) {
                        telephoneDialog = new TelephoneDocDialog(baseContext, telServiceInfo, new TelephoneDocDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(HashMap<String, String> good, String goodTime) {
                                // The dialog returns the chosen goods map and time text, which are
                                // forwarded with the doctor's name to the phone order form.
                                Bundle bundle = new Bundle();
                                bundle.putString("docName", doctorDetails.nmEmp);
                                bundle.putString("time", goodTime);
                                bundle.putSerializable("good", good);
                                openActivity(TelephoneFromActivity.class, bundle);
                            }
                        });
                    }
                    telephoneDialog.show();
                } else {
                    // Starts a fresh query and tells the user to wait; the user must tap again
                    // once it has succeeded.
                    loadTelService();
                    showToast("数据准备中...");
                    return;
                }
            }
        });


        //我要咨询
        MotionEventUtils.motionEvent(consultLayout);
        consultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                if (!BaseApplication.isCertified()) {
                    openActivity(EditInformationActivity.class);
                    return;
                }

                // After login and certification, booking needs loaded details, online ordering
                // enabled and a service id; if any of these is missing, the tap is ignored without
                // a message.
                if (doctorDetails == null){
                    return;
                }

                if (!doctorDetails.isSetOpen()){
                    return;
                }

                if (NullUtils.isEmpty(doctorDetails.idServer)){
                    return;
                }

                openOrderEntry();
            }
        });

        //返回
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        //关注
        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                if (!BaseApplication.isCertified()) {
                    openActivity(EditInformationActivity.class);
                    return;
                }
                if (doctorDetails == null) {
                    return;
                }
                // In scanned-code mode the button reports to or un-reports from the doctor through
                // checkReportable; otherwise it toggles following based on fgAttention.
                if ("qrCode".equals(qrCode)) { //如果扫码进来显示报到
                    if (!BaseApplication.isLoggedIn()) {
                        openActivity(LoginActivity.class);
                        return;
                    }
                    // A report under review cannot be changed from here, so taps do nothing.
                    if (doctorDetails.isAudit()) {  //如果审核中
                        return;
                    }
                    checkReportable();

                } else {
                    if (doctorDetails.isFgAttention()) {
                        cancelAttention();
                    } else {
                        attentionDoctor();
                    }
                }

            }
        });

        //标题颜色随滚动条滚动变深
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // State kept across scroll events; alpha remembers the last value set, so the fully
            // opaque branch runs once each time the view scrolls past the threshold.
            int alpha = 0, scrollY = 0;
            float scrollRatio = 0;

            @Override
            public void onScrollChanged() {
                scrollY = scrollView.getScrollY();
                if (scrollY <= scrollThreshold) {
                    // Example: scrollY 40 gives ratio 0.5 and alpha 127, which is above 40, so the
                    // dark back icon is used; scrollY 10 gives alpha 31, so the light icon returns
                    // and the keyboard is hidden.
                    scrollRatio = (float) scrollY / scrollThreshold;
                    alpha = (int) (255 * scrollRatio);
                    titleLayout.getBackground().mutate().setAlpha(alpha);
                    if (alpha > 40) {
                        backView.setImageResource(R.drawable.icon_back_black);
                    } else {
                        backView.setImageResource(R.drawable.icon_back);
                        hideKeyboard();
                    }
                } else if (alpha < 255) {
                    alpha = 255;
                    titleLayout.getBackground().mutate().setAlpha(alpha);
                    backView.setImageResource(R.drawable.icon_back_black);
                }
            }
        });
    }

    @Override
    public void onRefresh() {


    }


    /**
     * 填充咨询对话框
     */
    private void startChat(String idOrder) {
        //咨询对话框
        if (consultDialog == null) {
            // The dialog offers to continue an existing order in chat; confirming opens the chat
            // screen with type 3 and the order id, then dismisses the dialog.
            consultDialog = new RepeatOrderDialog(baseContext);
        }
        consultDialog.setGoChatListener(v -> {
            Intent intent = new Intent(baseContext, TencentChatActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("idOrder", idOrder);
            startActivity(intent);
            consultDialog.dismiss();
        });
        consultDialog.show();
    }

    /**
     * 打开订单录入页面
     */
    private void openOrderEntry(){
        // Asks the server for an in-progress order for this doctor's service; the response decides
        // between starting a new order and resuming the existing chat.
        String url = new StringBuffer("jzgxc/order/patient/queryMyOrderIng").append("/").append(doctorDetails.idServer).toString();
        TypedRequest.get(baseActivity, url, DoctorInfo.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    // Null data means no order is in progress; any other value is turned into the
                    // order id with toString and handed to startChat.
                    boolean isOpenOrder = (result.data==null);
                    if (isOpenOrder){
                        Bundle bundle = new Bundle();
                        GoodsVo goodsVo = new GoodsVo();
                        // The goods describe one unit of type "1" for this doctor's service id,
                        // priced from the doctor's cost string; for example, "29.9" becomes 29.9f.
                        goodsVo.cdTypeGoods = "1";
                        goodsVo.idService = doctorDetails.idServer;
                        goodsVo.noGoods = "1";
                        // A null or non-numeric cost shows a message and stops booking.
                        try {
                            goodsVo.price = Float.parseFloat(doctorDetails.cost);
                        } catch (NumberFormatException | NullPointerException e) {
                            showToast("获取服务价格失败");
                            return;
                        }
                        // The patient entry screen receives the goods together with the doctor's
                        // name, id and account id.
                        bundle.putSerializable("goodsVo", goodsVo);
                        bundle.putString("docName", doctorDetails.nmDoctor);
                        bundle.putString("docId", doctorDetails.docid);
                        bundle.putString("idDoctorAccount", doctorDetails.idDoctorAccount);
                        openActivity(EntryPatInfoActivity.class, bundle);
                    } else {
                        //打开咨询对话框，跳转到腾讯聊天界面
                        startChat(result.data.toString());
                    }

                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                showToast("查询失败，请稍后重试");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }


    /**
     * 填充doc信息
     */
    private void fillDoctorInfo(DoctorInfo doctor) {



        // Runs for the intent-supplied doctor and again for each server reload, so each call
        // overwrites these views; the phone block at the end is skipped when serviceTel is null.
        nameView.setText(NullUtils.notNull(doctor.nmEmp));
        indicatorView.setText(doctor.getLevel());
        specialtyView.setText(doctor.getSpecSkl());

        hospitalView.setText(NullUtils.notNull(doctor.nmOrg));
        centerView.setText(doctor.getNmGroup());

        // An empty head URL shows the default doctor icon; otherwise the URL is loaded, with that
        // icon as the fallback.
        if (NullUtils.isEmpty(doctor.getDocHead())) {
            ImageUtils.circleImg(R.drawable.icon_default_doc, headView, -1);
        } else {
            ImageUtils.circleImg(doctor.getDocHead(), headView, R.drawable.icon_default_doc);
        }


        //关注按钮
        if ("qrCode".equals(qrCode)) {
            // Report mode has three states: already reported (blue outlined), under review (orange
            // outlined) and not reported (filled button inviting a report); the handlers below
            // reuse the same text and styles.
            if (doctor.isFocu()) {
                focusView.setText("已报到该医生");
                focusView.setTextColor(0xff6cbafd);
                focusView.setBackgroundResource(R.drawable.white_bg_mian_edge);
            } else {
                if (doctor.isAudit()) {
                    focusView.setText("审核中");
                    focusView.setTextColor(0xfffd5c24);
                    focusView.setBackgroundResource(R.drawable.white_bg_orange_edge);
                } else {
                    focusView.setText("我要报到该医生");
                    focusView.setTextColor(0xffffffff);
                    focusView.setBackgroundResource(R.drawable.main_bg_not_edge);
                }
            }
        } else {

            // Follow mode: a followed doctor shows "取消关注" in the outlined style, otherwise "关注" in
            // the filled style, matching what attentionDoctor and cancelAttention set.
            if (doctor.isFgAttention()) {
                focusView.setText("取消关注");
                focusView.setTextColor(0xff6cbafd);
                focusView.setBackgroundResource(R.drawable.white_bg_mian_edge);
            } else {
                focusView.setText("关注");
                focusView.setTextColor(0xffffffff);
                focusView.setBackgroundResource(R.drawable.main_bg_not_edge);
            }
        }


        // The consult row is always visible; only its icon, price text and color reflect whether
        // online ordering is enabled.
        consultLayout.setVisibility(View.VISIBLE);

        //是否有线上开单权限
        if (doctor.isSetOpen()){
            // Enabled shows the orange icon and the price from getCost in the accent color;
            // disabled shows the gray icon and "未开通" in gray.
            consultIcon.setImageResource(R.mipmap.icon_doc_home_consult_org);
            consultLayout.setVisibility(View.VISIBLE);
            consultPriceView.setText(doctor.getCost());
            consultPriceView.setTextColor(0xfff4654a);
        } else {
            consultIcon.setImageResource(R.mipmap.icon_doc_home_consult_gray);
            consultPriceView.setText("未开通");
            consultPriceView.setTextColor(0xff999999);
        }

        //是否有电话服务权限
        if (doctor.serviceTel!=null) {
            // The phone row follows the same enabled or disabled pattern, using the phone
            // service's own cost.
            if (doctor.serviceTel.isOpen()){
                phoneIcon.setImageResource(R.mipmap.icon_doc_home_phone_org);
                phoneMoneyView.setText(doctor.serviceTel.getCost());
                phoneMoneyView.setTextColor(0xfff4654a);
            } else {
                phoneIcon.setImageResource(R.mipmap.icon_doc_home_phone_gray);
                phoneMoneyView.setText("未开通");
                phoneMoneyView.setTextColor(0xff999999);
            }
        }
    }

    /**
     * 查询医生详情,并填充数据
     */
    private void loadDoctorDetails() {
        // Looks up the doctor by doctorId; the response data is a list, and only its first entry
        // is used.
        String url = new StringBuffer("jzgxp/myinfo/queryDoctorDetails").append("?idEmp=").append(doctorId).toString();
        TypedRequest.get(baseActivity, url, DoctorInfo.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    List<DoctorInfo> details = (List<DoctorInfo>) result.data;
                    if (details != null && !details.isEmpty()) {
                        // The server copy replaces any intent copy, so later clicks read its
                        // fields; an empty or null list leaves the current doctor and views
                        // unchanged.
                        doctorDetails = details.get(0);
                        fillDoctorInfo(details.get(0));
                    }
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * 关注
     */
    private void attentionDoctor() {
        if (!BaseApplication.isLoggedIn()) {
            openActivity(LoginActivity.class);
            return;
        }
        if (doctorDetails == null) {
            return;
        }
        // Follows by the doctor's account id, with a loading dialog shown from onStart and
        // dismissed in onSuccess and onError.
        String url = new StringBuffer("jzgxp/attdoctor/attentionDoctorNew").append("?idDoctor=").append(doctorDetails.idDoctorAccount).toString();
        TypedRequest.get(baseActivity, url, String.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadDialog("关注中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {
                    // On success the local flag and the button are updated directly, without
                    // reloading details, and a FocusEvent is posted on the event bus.
                    doctorDetails.fgAttention = "1";
                    focusView.setText("取消关注");
                    focusView.setTextColor(0xff6cbafd);
                    focusView.setBackgroundResource(R.drawable.white_bg_mian_edge);
                    showToast("关注成功！");
                    EventBusUtils.post(new FocusEvent());
                } else {
                    showToast(result.getErrorMessage());
                }

            }

            @Override
            public void onError(Throwable error) {
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }


    /**
     * 取消关注
     */
    private void cancelAttention() {
        if (!BaseApplication.isLoggedIn()) {
            openActivity(LoginActivity.class);
            return;
        }
        if (doctorDetails == null) {
            return;
        }
        String url = new StringBuffer("jzgxp/attdoctor/cancelAttentionDoctorNew").append("?idDoctor=").append(doctorDetails.idDoctorAccount).toString();
        TypedRequest.get(baseActivity, url, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("取消中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {
                    // Mirror of attentionDoctor: fgAttention becomes "0" and the button returns to
                    // the filled "关注" style.
                    doctorDetails.fgAttention = "0";
                    focusView.setText("关注");
                    focusView.setTextColor(0xffffffff);
                    focusView.setBackgroundResource(R.drawable.main_bg_not_edge);
                    showToast("取消成功！");
                    EventBusUtils.post(new FocusEvent());
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }


    private void cancelReport() {
        // Reached only from checkReportable's confirm dialogs, which run after the click handler
        // has checked that doctorDetails is not null.
        String url = new StringBuffer("jzgxp/attdoctor/cancelDoctor1").append("?idDoctor=").append(doctorDetails.idDoctorAccount).toString();
        TypedRequest.get(baseActivity, url, String.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadDialog("取消中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {
                    // fgDis becomes "1" and the button returns to the not-reported style; a
                    // FocusEvent is posted as with following.
                    doctorDetails.fgDis = "1";
                    focusView.setText("我要报到该医生");
                    focusView.setTextColor(0xffffffff);
                    focusView.setBackgroundResource(R.drawable.main_bg_not_edge);
                    showToast("取消成功！");
                    EventBusUtils.post(new FocusEvent());
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                showToast("取消失败！");
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    private void loadEvaluateCount(String idUsrCover) {
        // Requests the doctor's total evaluation count; both the success and error callbacks move
        // on to loadEvaluates.
        Map map = new HashMap();
        map.put("idUsrCover", idUsrCover);
        map.put("tradeNo", "HMTC-01");
        map.put("appKey", "YOUR_APP_KEY");

        TypedRequest.post(baseActivity, ApiConfig.evaluateCountUrl, BaseApplication.deviceId, map, Object.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {
                //评价统计
                Object data =  result.data;
                // Only an Integer result changes the heading; for example, 12 shows "评价（12）",
                // while 0 or a non-integer result leaves "评价".
                if(data instanceof Integer){
                    int count =(int)data;
                    if(count != 0) {
                        evaluateNumView.setText(new StringBuffer("评价").append("（").append(data).append("）"));
                    }
                }
                loadEvaluates(idUsrCover);
            }

            @Override
            public void onError(Throwable error) {
                loadEvaluates(idUsrCover);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    private void loadSatisfaction(String idUsrCover){
        // First link of the evaluation chain, started only for logged-in users: satisfaction, then
        // count, then list; commType and nmSati are sent as the values given here.
        Map map = new HashMap();
        map.put("idUsrCover", idUsrCover);
        map.put("commType", "");
        map.put("nmSati", 4);
        map.put("appKey", "YOUR_APP_KEY");

        TypedRequest.post(baseActivity, ApiConfig.satisfactionUrl, BaseApplication.deviceId, map, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {
                //病人满意度统计
                String data = (String) result.data;
                if(!NullUtils.isEmpty(data)){
                    // The server returns a fraction as text; for example, "0.87" becomes 87 and
                    // renders "87%" in the accent color followed by "满意", while a value below 0.01
                    // truncates to 0 and leaves the text unchanged.
                    float satisfiedness = Float.parseFloat(data);
                    int satisfaction = (int)(satisfiedness*100);
                    if(satisfaction >0){
                        SpannableString spannableString = new SpannableString(String.valueOf(satisfaction)+"%");
                        spannableString.setSpan(new ForegroundColorSpan(0xfff4654a), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder sBuilder = new SpannableStringBuilder(spannableString).append("满意");
                        satisfactionView.setText(sBuilder);
                    }
                    // On success the count request is chained only when the returned string is
                    // non-empty; the error callback chains it unconditionally.
                    loadEvaluateCount(idUsrCover);
                }
            }

            @Override
            public void onError(Throwable error) {
                loadEvaluateCount(idUsrCover);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }


    /**
     * 查看评价
     */
    private void loadEvaluates(String idUsrCover) {

        // Fetches up to 100 evaluations with sort order DESC and hands them to the adapter.
        Map map = new HashMap();
        map.put("idUsrCover", idUsrCover);
        map.put("pageSize", "100");
        map.put("sortOrder", "DESC");
        map.put("appKey", "YOUR_APP_KEY");

        TypedRequest.post(baseActivity, ApiConfig.evaluateListUrl, BaseApplication.deviceId, map, EvaluateInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                // restoreView clears the loading view shown in onStart; an empty or null list
                // switches to the empty view with the evaluation icon.
                restoreView();
                List<EvaluateInfo> evaluates = (List<EvaluateInfo>) result.data;
                if (NullUtils.isEmpty(evaluates)) {
                    showEmptyView("", R.mipmap.icon_doc_evaluate);
                    return;
                }
                evaluateAdapter.setDatas(evaluates);
            }

            @Override
            public void onError(Throwable error) {
                showEmptyView("", R.mipmap.icon_doc_evaluate);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    /**
     * 查询电话服务信息
     */
    private void loadTelService() {

        // Queries the phone service for doctorId; the result feeds the phone dialog, and
        // hasPhoneService records whether the query succeeded.
        String url = new StringBuffer("jzgxp/myinfo/queryDoctortelServiceInfo").append("?idEmp=").append(doctorId).toString();
        TypedRequest.get(baseActivity, url, DoctorService.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                // Reset at the start of every query, so an earlier success does not count while a
                // new query is pending.
                hasPhoneService = false;
            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    // Only a successful result enables the phone dialog; failures and errors leave
                    // hasPhoneService false.
                    hasPhoneService = true;
                    telServiceInfo = (DoctorService) result.data;
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    private void checkReportable() {
        // Asks whether the patient may change their report for this doctor; the checkRes, nmDoctor
        // and idDoctor keys of the returned map drive the dialogs below.
        String url = new StringBuffer("jzgxp/attdoctor/checkPernRegDoctor").append("?idDoctor=").append(doctorDetails.idDoctorAccount).toString();
        TypedRequest.get(baseActivity, url, Map.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("检测当前是否能操作");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {
                    Map map = (Map) result.data;
                    // Already reported: checkRes "2" warns that the doctor is providing follow-up
                    // or medication service; both branches call cancelReport once the user
                    // confirms.
                    if (doctorDetails.isFocu()) { //如果已经报到改医生
                        if ("2".equals(map.get("checkRes"))) {
                            showAlertDialog("", "该医生正在为您进行随访/用药服务，确认取消报到吗？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelReport();
                                }
                            });
                        } else {
                            showAlertDialog("", "您要取消报到该医生吗？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelReport();
                                }
                            });

                        }
                    } else {
                        if (!doctorDetails.isAudit()) {  //不是审核中
                            // Not reported and not under review: checkRes "0" allows a report and
                            // opens the report form with change "0"; any other value means the
                            // patient is reported to the doctor named in nmDoctor.
                            if ("0".equals(map.get("checkRes"))) {
                                Bundle bundle = new Bundle();
                                bundle.putString("change", "0");
                                bundle.putString("idDoctorAccount", doctorDetails.idDoctorAccount);
                                openActivity(ReportsDocFromActivity.class, bundle);
                            } else {
                                showAlertDialog("", new StringBuffer("您已向").append((String) map.get("nmDoctor"))
                                        .append("医生报到，若变更报到医生，需向该医生取消报到，是否取消？").toString(), "否", "去取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Bundle bundle = new Bundle();
                                        // Confirming opens this screen in report mode for that
                                        // other doctor, where the existing report can be cancelled
                                        // first.
                                        bundle.putString("qrCode", "qrCode");
                                        bundle.putString("idDoctor", (String) map.get("idDoctor"));
                                        openActivity(DocDetailsActivity.class, bundle);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissLoadDialog();
                showToast("检测失败，请检查网络连接");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(ReportsDocEvent event) {
        // On a ReportsDocEvent the doctor is marked with fgDis "2", and the button shows the
        // orange under-review style that fillDoctorInfo uses for isAudit.
        doctorDetails.fgDis = "2";
        focusView.setText("审核中");
        focusView.setTextColor(0xfffd5c24);
        focusView.setBackgroundResource(R.drawable.white_bg_orange_edge);
    }

    /**
     * 刷新电话咨询情况
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(LoginEvent loginEvent) {
        // Refetches the phone service after a login, so the phone button works without reopening
        // the screen.
        loadTelService();
    }

    /**
     * Binds each EvaluateInfo row in item_evaluate_doc_details; the class is static, so it holds
     * no reference to the activity.
     */
    static class EvaluateAdapter extends CommonAdapter {

        public EvaluateAdapter() {
            super(R.layout.item_evaluate_doc_details);
        }

        @Override
        protected void convert(ViewHolder holder, Object t, int position) {

            bindEvaluate(holder, (EvaluateInfo) t, position);
        }

        protected void bindEvaluate(ViewHolder holder, EvaluateInfo data, int position) {
            ImageView headView = holder.getView(R.id.iv_head);
            TextView nameView = holder.getView(R.id.tv_name);
            TextView describeView = holder.getView(R.id.tv_describe);
            TextView timeView = holder.getView(R.id.tv_time);
            RatingBar starView = holder.getView(R.id.rb_star);

            try {
                // An empty score shows five stars; a non-numeric score throws, the exception is
                // swallowed, and the rating bar keeps its current value.
                starView.setRating(NullUtils.isEmpty(data.nmSati) ? 5 : Integer.parseInt(data.nmSati));
            } catch (Exception e) {
            }
            // The reviewer's name is masked with StringUtils.maskName; a missing head URL uses the
            // default patient icon.
            if (data.getAffUsr() != null) {
                nameView.setText(StringUtils.maskName(NullUtils.notNull(data.getAffUsr().get("nmUsrCover"))));
                if (NullUtils.isEmpty(data.getAffUsr().get("headUrlCover"))) {
                    ImageUtils.circleImg(R.drawable.icon_head_patients, headView, -1);
                } else {
                    ImageUtils.circleImg(data.getAffUsr().get("headUrlCover"), headView, -1);
                }
            }
            // Comment text falls back through NullUtils.notNull, and the time comes from getDtmCrt
            // as formatted by EvaluateInfo.
            describeView.setText(NullUtils.notNull(data.commCon));
            timeView.setText(data.getDtmCrt());
        }
    }
}
