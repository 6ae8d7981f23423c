/*
 * Lets the user record one blood pressure reading: systolic, diastolic and heart rate are picked
 * on three vertical rulers, and the measuring time is picked in a time picker limited to the last
 * three months. Each ruler writes its whole-number value into a label. The save button reads those
 * labels back into snapshot fields and checks them, then opens a result dialog showing the
 * category from BloodPressureClassifier. Confirming the dialog posts the snapshot to the server,
 * then broadcasts HomeEvent and BloodEnteringEvent and closes the screen. On start, the user's
 * device list is fetched so the bind-device icon is hidden once a blood pressure monitor is bound.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.EquipmentListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.model.equipment.EquipmentBean;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.BloodPressureClassifier;
import com.selsalor.gilgamesh.zlg.patients.event.BloodEnteringEvent;
import com.selsalor.gilgamesh.zlg.patients.event.HomeEvent;
import com.selsalor.gilgamesh.zlg.patients.view.rulerView.DecimalScaleRulerLengthwaysView;
import com.selsalor.gilgamesh.zlg.patients.view.rulerView.DrawUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血压录入
 */
public class PressureEntryActivity extends BaseFrameActivity {

    /**
     * Each ruler and label form a pair: the ruler's change listener writes into the label, and
     * saving reads only the label, so the label text is the value that gets sent.
     */
    TextView systolicText;
    DecimalScaleRulerLengthwaysView systolicRuler;
    TextView diastolicText;
    DecimalScaleRulerLengthwaysView diastolicRuler;
    TextView heartRateText;
    DecimalScaleRulerLengthwaysView heartRateRuler;
    TextView saveText;
    TextView measuringTimeText;
    private ImageView goBindDeviceIcon;

    /**
     * These snapshot fields are filled by the save click and read later by submitRecord, so they
     * keep the values shown when save was tapped.
     */
    private String systolicValue;//收缩压
    private String diastolicValue;//舒张压
    private String heartRateValue;//心率
    private String measureDate;//测量日期
    private String measureTime;//测量时间
    /**
     * Holds the label text in the form "yyyy-MM-dd  HH:mm" with two spaces; measureDate and
     * measureTime are cut from it by character position.
     */
    private String measuringTimeFull;//测量日期和时间

    /**
     * Built in logicData through initTimePicker; the measuring-time click handler dereferences it,
     * so it is null until that has run.
     */
    private TimePickerView  timePicker;//时间选择弹出框
    
    //弹出框
    private View dialogView;
    /**
     * Stays null until the first showPressureResult call, which creates it; later calls reuse the
     * same dialog.
     */
    private AlertDialog resultDialog;
    private Button knowButton;
    private TextView dialogText;
    private TextView pressureNameText;
    private TextView pressureContextText;
    /**
     * The six strips match classification codes 1 to 6, and showPressureResult makes just the one
     * for the current code visible.
     */
    private ImageView stripImage1;
    private ImageView stripImage2;
    private ImageView stripImage3;
    private ImageView stripImage4;
    private ImageView stripImage5;
    private ImageView stripImage6;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pressure_entry);
        getMainTitle().setText("血压录入");
    }

    @Override
    protected void findViews() {

        systolicText = (TextView) findView(R.id.tv_systolic);
        goBindDeviceIcon = (ImageView) findView(R.id.ivGoBindDev);
        systolicRuler = (DecimalScaleRulerLengthwaysView) findView(R.id.dsrv_systolic);
        diastolicText = (TextView) findView(R.id.tv_diastolic);
        diastolicRuler = (DecimalScaleRulerLengthwaysView) findView(R.id.dsrv_diastolic);
        heartRateText = (TextView) findView(R.id.tv_heart_rate);
        heartRateRuler = (DecimalScaleRulerLengthwaysView) findView(R.id.dsrv_heart_rate);
        saveText = (TextView) findView(R.id.tv_save);
        measuringTimeText = (TextView) findView(R.id.tv_measuring_time);
        // The initial text uses the same two-space pattern as the picker's output, because the
        // save handler slices it at fixed offsets.
        measuringTimeText.setText(DateUtils.formatDateByFormat(new Date(System.currentTimeMillis()),"yyyy-MM-dd  HH:mm"));
        
        // Assigns knowButton and the dialog's views, which addListener dereferences, so this has
        // to run before listeners are attached.
        initDialogView();
        
    }

    @Override
    protected void logicData() {
        systolicRuler.setParam(DrawUtil.dip2px(35), DrawUtil.dip2px(64),
                DrawUtil.dip2px(20), DrawUtil.dip2px(24), DrawUtil.dip2px(34),
                DrawUtil.dip2px(34));
        // The first argument here, 130, is the same number written into the label below, so label
        // and ruler agree before any drag.
        systolicRuler.initViewParam(130, 50, 240, 10);
        // Seeding the label means saving without touching the ruler still sends 130 rather than an
        // empty string.
        systolicText.setText(String.valueOf(Integer.valueOf(130)));

        diastolicRuler.setParam(DrawUtil.dip2px(35), DrawUtil.dip2px(64),
                DrawUtil.dip2px(20), DrawUtil.dip2px(24), DrawUtil.dip2px(30),
                DrawUtil.dip2px(34));
        // Starts at 80, which is also copied into the diastolic label.
        diastolicRuler.initViewParam(80, 50, 240, 10);
        diastolicText.setText(String.valueOf(Integer.valueOf(80)));

        heartRateRuler.setParam(DrawUtil.dip2px(35), DrawUtil.dip2px(64),
                DrawUtil.dip2px(20), DrawUtil.dip2px(24), DrawUtil.dip2px(30),
                DrawUtil.dip2px(34));
        // The heart-rate ruler starts at 75 with its label matching.
        heartRateRuler.initViewParam(75, 30, 200, 10);
        heartRateText.setText(String.valueOf(Integer.valueOf(75)));
        
        // The picker must exist before the user can tap the time label; loadPressureRecords then
        // decides whether the bind-device icon stays visible.
        initTimePicker();
        loadPressureRecords();
    }

    @Override
    protected void addListener() {
        goBindDeviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding a device needs a logged-in user, so anonymous users are sent to login
                // first.
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                } else {
                    //去连接设备
                    openActivity(EquipmentListActivity.class);
                }
            }
        });
        systolicRuler.setValueChangeListener(new DecimalScaleRulerLengthwaysView.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                // The int cast drops the fraction, e.g. a ruler value of 120.7 is shown and later
                // sent as "120".
                PressureEntryActivity.this.systolicText.setText(String.valueOf((int) v));
            }
        });
        diastolicRuler.setValueChangeListener(new DecimalScaleRulerLengthwaysView.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                PressureEntryActivity.this.diastolicText.setText(String.valueOf((int) v));
            }
        });
        heartRateRuler.setValueChangeListener(new DecimalScaleRulerLengthwaysView.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                PressureEntryActivity.this.heartRateText.setText(String.valueOf((int) v));
            }
        });

        hideKeyboard();

        MotionEventUtils.motionEvent(measuringTimeText);
        measuringTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Relies on timePicker having been built in logicData.
                timePicker.e();
            }
        });
        
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitRecord only starts an asynchronous request; the dialog is dismissed
                // straight away, and on success the callback dismisses it again and finishes the
                // activity.
                submitRecord();
                resultDialog.dismiss();
            }
        });

        MotionEventUtils.motionEvent(saveText);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Values come from the labels, not the rulers, and are kept in fields for
                // submitRecord.
                systolicValue = systolicText.getText().toString().trim();
                diastolicValue = diastolicText.getText().toString().trim();
                heartRateValue = heartRateText.getText().toString().trim();
                measuringTimeFull = measuringTimeText.getText().toString().trim();
                // In "yyyy-MM-dd  HH:mm" characters 0–9 are the date, 10–11 the two spaces and
                // 12–16 the hour and minute; changing the display format without changing these
                // offsets breaks the split.
                measureDate = measuringTimeFull.substring(0,10).trim();
                measureTime = measuringTimeText.getText().toString().trim().substring(12,17).trim();
                // Each check stops at the first empty value with its own message, so only one
                // toast is shown per tap.
                if (NullUtils.isEmpty(systolicValue)){//空值判断
                    showToast("收缩压不能为空");
                    return;
                }
                if (NullUtils.isEmpty(diastolicValue)){//空值判断
                    showToast("舒张压不能为空");
                    return;
                }
                if (NullUtils.isEmpty(heartRateValue)){//空值判断
                    showToast("心率不能为空");
                    return;
                }
                if (NullUtils.isEmpty(measureDate)){//空值判断
                    showToast("日期不能为空");
                    return;
                }
                // Only the two pressures go to the dialog; heart rate is sent with the record but
                // does not affect the category.
                showPressureResult(systolicValue,diastolicValue);
            }
        });
    }

    /**
     * The dialog layout is inflated once with no parent and kept in dialogView, so every showing
     * of the result dialog reuses these same view objects.
     */
    private void initDialogView(){
        dialogView = getLayoutInflater().inflate(R.layout.activity_blood_entering_dialog, null);
        
        knowButton = (Button) dialogView.findViewById(R.id.blood_entering_dialog_button_know);
        dialogText = (TextView) dialogView.findViewById(R.id.blood_entering_dialog_text);
        stripImage1 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_1);
        stripImage2 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_2);
        stripImage3 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_3);
        stripImage4 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_4);
        stripImage5 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_5);
        stripImage6 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_6);
        pressureNameText = (TextView)dialogView.findViewById(R.id.blood_entering_dialog_text_namepressure);
        pressureContextText = (TextView)dialogView.findViewById(R.id.blood_entering_dialog_text_context);
        
    }
    
    private void initTimePicker() {
        // 时间选择器
        //当前时间
        Date curDate = new Date();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(curDate);
        //3个月前的时间
        Calendar threeMonthBeforeCalendar = Calendar.getInstance();
        threeMonthBeforeCalendar.setTime(curDate);
        // The lower bound is three calendar months before now; together with nowCalendar it limits
        // the picker's selectable range.
        threeMonthBeforeCalendar.add(Calendar.MONTH, -3);
        
        timePicker = new TimePickerView.Builder(PressureEntryActivity.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                Date nowTime = new Date();
                // Only a date equal to today is checked for future times; earlier days within the
                // range are accepted at any hour.
                if (DateUtils.formatDateByFormat(nowTime,"yyyy-MM-dd").equals(DateUtils.formatDateByFormat(date, "yyyy-MM-dd"))) {//今天的时间最多只能选择到选择时刻的时间

                    // Comparing hours first: with now at 14:30, choosing 15:00 gives 15 > 14 and
                    // is rejected here.
                    if (Integer.parseInt(DateUtils.formatDateByFormat(date,"HH")) > Integer.parseInt(DateUtils.formatDateByFormat(nowTime,"HH"))){
                        showToast("不能输入未来时间");
                        return;
                    }
                    if (Integer.parseInt(DateUtils.formatDateByFormat(date,"HH")) == Integer.parseInt(DateUtils.formatDateByFormat(nowTime,"HH"))) {
                        // With equal hours the minutes decide: at 14:30, choosing 14:45 is
                        // rejected while 14:30 itself passes.
                        if (Integer.parseInt(DateUtils.formatDateByFormat(date,"mm")) > Integer.parseInt(DateUtils.formatDateByFormat(nowTime,"mm"))) {
                            showToast("不能输入未来时间");
                            return;
                        }
                    }  
                }
                // An accepted time replaces the label text in the same two-space format the save
                // handler slices.
                measuringTimeText.setText(DateUtils.formatDateByFormat(date, "yyyy-MM-dd  HH:mm"));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .b("取消")
                .a("确定")
                .setRangDate(threeMonthBeforeCalendar, nowCalendar)
                .setDate(nowCalendar)
                .a(false)
                .build();
    }

    @Override
    public void onRefresh() {
        
    }

    /**
     * Fills the result dialog for the given pressures and shows it, or shows a toast and returns
     * without showing it when systolic is not above diastolic.
     */
    private void showPressureResult(String systolicValue,String diastolicValue){
            // The reading text is written before the ordering check, so a rejected pair still
            // updates this hidden text.
            dialogText.setText(new StringBuffer(systolicValue).append("/").append(diastolicValue));
            int classification = 0;
            // The strings come from the rulers' int-formatted labels, so they parse as whole
            // numbers.
            int systolicPressure = Integer.parseInt(systolicValue);
            int diastolicPressure = Integer.parseInt(diastolicValue);
            // Equal values are also rejected, e.g. 80/80 shows the toast and no dialog.
            if (systolicPressure <= diastolicPressure){
                showToast("舒张压不能大于或等于收缩压");
                return;
            }
            //计算血压指标
            classification = BloodPressureClassifier.classify(systolicPressure,diastolicPressure);


            //更新画面的颜色
            if (classification == 1 ){
                // Codes 1 to 6 run from low through normal, high-normal and three grades of
                // hypertension; each branch sets the name, the advice and one visible strip.
                pressureNameText.setText("偏低");
                pressureContextText.setText("您的血压测量值偏低，建议均衡营养，坚持锻炼，改善体质。");

                stripImage1.setVisibility(View.VISIBLE);
                stripImage2.setVisibility(View.INVISIBLE);
                stripImage3.setVisibility(View.INVISIBLE);
                stripImage4.setVisibility(View.INVISIBLE);
                stripImage5.setVisibility(View.INVISIBLE);
                stripImage6.setVisibility(View.INVISIBLE);
            }else if(classification == 2){
                pressureNameText.setText("正常");
                pressureContextText.setText("您的血压测量值正常，请继续保持当前的健康生活方式，并定期测量血压~");

                stripImage2.setVisibility(View.VISIBLE);
                stripImage1.setVisibility(View.INVISIBLE);
                stripImage3.setVisibility(View.INVISIBLE);
                stripImage4.setVisibility(View.INVISIBLE);
                stripImage5.setVisibility(View.INVISIBLE);
                stripImage6.setVisibility(View.INVISIBLE);
            }else if(classification == 3){
                pressureNameText.setText("正常高值");
                pressureContextText.setText("您的血压测量值正常稍高，请采取健康的生活方式，合理饮食，减轻压力，加强锻炼，密切关注血压~");

                stripImage3.setVisibility(View.VISIBLE);
                stripImage2.setVisibility(View.INVISIBLE);
                stripImage1.setVisibility(View.INVISIBLE);
                stripImage4.setVisibility(View.INVISIBLE);
                stripImage5.setVisibility(View.INVISIBLE);
                stripImage6.setVisibility(View.INVISIBLE);
            }else if(classification == 4){
                pressureNameText.setText("轻度高血压");
                pressureContextText.setText("您的血压测量值偏高，请戒烟戒酒，限制钠盐的摄入，加强锻炼，保持轻松愉快的心态。");

                stripImage4.setVisibility(View.VISIBLE);
                stripImage2.setVisibility(View.INVISIBLE);
                stripImage3.setVisibility(View.INVISIBLE);
                stripImage1.setVisibility(View.INVISIBLE);
                stripImage5.setVisibility(View.INVISIBLE);
                stripImage6.setVisibility(View.INVISIBLE);
            }else if(classification == 5){
                pressureNameText.setText("中度高血压");
                pressureContextText.setText("您的血压测量值过高，请严格调整作息，控制饮食。如有身体不适，请注意及时就诊。");

                stripImage2.setVisibility(View.INVISIBLE);
                stripImage3.setVisibility(View.INVISIBLE);
                stripImage4.setVisibility(View.INVISIBLE);
                stripImage1.setVisibility(View.INVISIBLE);
                stripImage6.setVisibility(View.INVISIBLE);
                stripImage5.setVisibility(View.VISIBLE);
            }else if(classification == 6){
                pressureNameText.setText("重度高血压");
                pressureContextText.setText("您的血压测量值严重偏高，请注意及时就诊配合治疗。");

                stripImage2.setVisibility(View.INVISIBLE);
                stripImage3.setVisibility(View.INVISIBLE);
                stripImage4.setVisibility(View.INVISIBLE);
                stripImage5.setVisibility(View.INVISIBLE);
                stripImage1.setVisibility(View.INVISIBLE);
                stripImage6.setVisibility(View.VISIBLE);
            }
            



            // The dialog is built and shown once, then only re-shown, so it keeps the same
            // dialogView on every save.
            if (resultDialog == null) {
                resultDialog = new AlertDialog.Builder(this).setView(dialogView).show();
            } else {
                resultDialog.show();
            }
            
            // Touching outside does not close the dialog, which leaves the confirm button as its
            // main exit.
            resultDialog.setCanceledOnTouchOutside(false);

        
        
        
    }



    /**
     * 提交血压记录
     */
    private void submitRecord() {
        // Without patient info there is no user id to send, so the method returns without any
        // message or request.
        if (BaseApplication.patientInfo == null) {
            return;
        }
        LogUtils.e("entry","血压录入");
        Map<String, String> param = new HashMap<>();
        // The request is built from the snapshot fields taken at the save tap, with date and time
        // sent as separate fields.
        param.put("userId", BaseApplication.patientInfo.idPatient);
        param.put("bHigh", systolicValue);
        param.put("bLow", diastolicValue);
        param.put("hRate", heartRateValue);
        param.put("measureDate", measureDate);
        param.put("measureTime", measureTime);
        param.put("resourceScr", "1");
        // The callbacks bracket the request with a loading dialog started in onStart.
        TypedRequest.request(baseActivity, "jzgxp/healthdata/inpuHealthdata", param, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("提交中");
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadDialog();
                // Only a successful result notifies other screens and closes this one; a failed
                // result leaves the screen open with the server's message.
                if (apiResult.isSuccess()) {
                    HomeEvent homeEvent = new HomeEvent();
                    // The event is filled from the current label texts, and its time field gets
                    // the full two-space date-time string rather than the split parts.
                    homeEvent.setbHigh(NullUtils.notNull(systolicText.getText().toString().trim()));
                    homeEvent.setbLow(NullUtils.notNull(diastolicText.getText().toString().trim()));
                    homeEvent.sethRate(NullUtils.notNull(heartRateText.getText().toString().trim()));
                    homeEvent.setDtmCrt(NullUtils.notNull(measuringTimeText.getText().toString().trim()));
                    EventBusUtils.post(homeEvent);
                    // BloodEnteringEvent carries no data and only signals that a new reading was
                    // saved.
                    EventBusUtils.post(new BloodEnteringEvent());
                    resultDialog.dismiss();
                    // Closing the activity ends the entry flow after the events have been posted.
                    finish();
                } else {
                    showToast(apiResult.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed call hides the loading dialog and keeps the activity open so the user
                // can confirm again.
                dismissLoadDialog();
                showToast("提交失败，请稍后重试");
            }

            @Override
            public void onNoNetwork() {
                // No network gives only a toast here.
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * 判断是否已绑定血压计
     */
    private void loadPressureRecords() {
        // The query sends no parameters.
        Map<String, String> param = new HashMap<>();
        TypedRequest.request(baseActivity, "jzgxp/sph/qry", param, EquipmentBean.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                restoreView();
                refreshComplete();
                if (apiResult.isSuccess()) {
                    // The unchecked cast relies on the request having been typed with
                    // EquipmentBean.class.
                    List<EquipmentBean> list = (List<EquipmentBean>) apiResult.data;
                    // With an empty or missing list the icon keeps its current visibility.
                    if (NullUtils.isEmpty(list)) {
                        return;
                    }
                    // 筛选血压计
                    List<EquipmentBean> equipmentList = new ArrayList<>();
                    for (EquipmentBean equipmentBean : list) {
                        if (equipmentBean.isPressure()) {
                            equipmentList.add(equipmentBean);
                        }
                    }
                    // The icon to bind a device is hidden as soon as one device reports
                    // isPressure, and shown when none does.
                    if (!equipmentList.isEmpty()) {
                        goBindDeviceIcon.setVisibility(View.GONE);
                    } else {
                        goBindDeviceIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(apiResult.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On error the loading view is cleared and the icon is left as it was.
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Always returns false.
        return false;
    }

   
}
