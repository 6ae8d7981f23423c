/*
 * Collects one blood-sugar reading with its meal timing, date and time, checks it, confirms it in
 * a dialog and posts it to the server. findViews limits what can be typed and sets the date and
 * time labels to now. logicData builds the meal-timing list, the confirm dialog and both pickers,
 * and addListener attaches callbacks to them, so logicData has to run first. Typing is trimmed
 * live by a regex, the save button re-checks for future times, empty fields and range, and the
 * dialog's recheck callback calls submitRecord. A successful save posts a BloodSugarEvent and a
 * HomeEvent, then closes the screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.BloodSugarEvent;
import com.selsalor.gilgamesh.zlg.patients.event.HomeEvent;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.BloodSugarDialog;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.StringListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 血糖录入
 */
public class SugarEntryActivity extends BaseFrameActivity {
    private RelativeLayout timeFrameLayout;
    private RelativeLayout dateLayout;
    private RelativeLayout timeLayout;
    private TextView timeFrameText;
    private TextView dateText;
    private TextView timeText;
    private TextView saveText;
    private EditText sugarNumInput;
    private BloodSugarDialog confirmDialog;
    private StringListDialog timeFramePicker;//选择餐前或餐后
    /**
     * Set only when the time picker accepts a choice; while it is null the default load-time label
     * is used and the save handler skips its future-time check. Only its hour and minute are ever
     * read.
     */
    private Date entryDate;//记录用户选择的时间
    private TimePickerView datePicker,timePicker;//日期和时间选择器
    /**
     * Taken by the text watcher just before it trims an invalid character, to locate the character
     * to delete.
     */
    private int selectionStart,selectionEnd;//edittext光标的初始位置和结束位置

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng SDK measures page sessions from this call paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean isEmpty(){
        return false;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sugar_entry);
        getMainTitle().setText("血糖录入");
    }

    /**
     * 验证输入的为数字，最多两位小数
     */
    public static boolean isValidSugarValue(String sugarValue) {
        // One or more digits, an optional dot, then up to two digits: "5", "5.", "5.6" and "5.67"
        // pass, while ".5", "5.678" and the empty string fail. Without a dot the trailing digits
        // just lengthen the integer part, so "123" passes too.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
        Matcher matcher = pattern.matcher(sugarValue);
        return matcher.matches();
    }

    @Override
    protected void findViews() {
        timeFrameLayout    = (RelativeLayout) findView(R.id.rl_time_frame);
        dateLayout         = (RelativeLayout) findView(R.id.rl_date);
        timeLayout         = (RelativeLayout) findView(R.id.rl_time);
        timeFrameText      = (TextView) findView(R.id.tv_time_frame);
        dateText           = (TextView) findView(R.id.tv_date);
        timeText           = (TextView) findView(R.id.tv_time);
        saveText           = (TextView) findView(R.id.tv_save);
        sugarNumInput      = (EditText) findView(R.id.et_sugar_num);
        sugarNumInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//输入框中只能输入数字或小数点
        // Values like "9.99" or "12.5" fit, "12.34" cannot be typed, but "1000" still fits, which
        // is why the save handler rejects 100 and above.
        sugarNumInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});//最多输入4个字符
        dateText.setText(DateUtils.formatDateByFormat(new Date(System.currentTimeMillis()),"yyyy-MM-dd"));
        timeText.setText(DateUtils.formatDateByFormat(new Date(System.currentTimeMillis()),"HH:mm"));
    }

    @Override
    protected void logicData() {
        // Everything built here gets a callback in addListener; if addListener ran first, those
        // setListener calls would hit null fields.
        List<String> list = new ArrayList<>();
        list.add("餐前");//餐前
        list.add("餐后");//餐后
        list.add("取消");
        // The row string the dialog reports is copied verbatim into timeFrameText by the listener
        // set in addListener.
        timeFramePicker = new StringListDialog(baseContext,list);
        confirmDialog = new BloodSugarDialog(baseContext);
        initDatePicker();
        initTimePicker();
    }

    @Override
    protected void addListener() {

        //输入框编辑监听
        sugarNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Read after the edit, so the character just typed sits right before
                // selectionStart.
                selectionStart = sugarNumInput.getSelectionStart();
                selectionEnd   = sugarNumInput.getSelectionEnd();
                // Requires a non-empty text and a cursor past 0, so delete never gets a negative
                // start. Example: typing "8" after "5.67" gives "5.678" with the cursor at 5; it
                // fails the regex, range 4 to 5 is removed and "5.67" remains. A leading "." is
                // removed the same way.
                if (!isValidSugarValue(sugarNumInput.getText().toString()) && editable.length() > 0 && selectionStart > 0) {
                    //不符合格式则删除光标前的字符
                    editable.delete(selectionStart-1, selectionEnd);
                    // setText fires this watcher again on the trimmed text, which then passes if
                    // one removal was enough.
                    sugarNumInput.setText(editable);
                    sugarNumInput.setSelection(editable.length());
                }
            }
        });

        //餐前or餐后布局
        MotionEventUtils.motionEvent(timeFrameLayout);
        timeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                timeFramePicker.show();
            }
        });

        //日期布局
        MotionEventUtils.motionEvent(dateLayout);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                datePicker.e();
            }
        });

        //时间布局
        MotionEventUtils.motionEvent(timeLayout);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                timePicker.e();
            }
        });

        //提交按钮
        MotionEventUtils.motionEvent(saveText);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Date date = new Date();
                // The future-time check runs only when the date label equals today's date; earlier
                // dates accept any time.
                if (DateUtils.formatDateByFormat(date,"yyyy-MM-dd").equals(dateText.getText().toString().trim())){ //日期为今天
                    // Null until a time is picked, so the default load-time label is not checked;
                    // this still catches a time picked while another date was shown, after the
                    // date was changed to today.
                    if (entryDate != null){ //用户选择过时间
                        // Hours are compared first, then minutes on equal hours. At 14:30, a
                        // picked 15:05 fails the hour test and 14:45 fails the minute test; 14:30
                        // itself passes because both tests are strictly greater.
                        if (Integer.parseInt(DateUtils.formatDateByFormat(entryDate,"HH")) > Integer.parseInt(DateUtils.formatDateByFormat(date,"HH"))){
                            showToast("不能输入未来时间");
                            return;
                        }
                        if (Integer.parseInt(DateUtils.formatDateByFormat(entryDate,"HH")) == Integer.parseInt(DateUtils.formatDateByFormat(date,"HH")) &&
                                Integer.parseInt(DateUtils.formatDateByFormat(entryDate,"mm")) > Integer.parseInt(DateUtils.formatDateByFormat(date,"mm"))){
                            showToast("不能输入未来时间");
                            return;
                        }
                    }
                }
                // Must come before parseFloat, which throws on an empty string.
                if (NullUtils.isEmpty(sugarNumInput.getText().toString().trim())){
                    showToast("血糖值不能为空");
                    return;
                }
                // The regex and four-character limit still allow whole numbers from "100" to
                // "9999"; this bound keeps the value below 100, so "99.9" passes.
                if (Float.parseFloat(sugarNumInput.getText().toString().trim()) >= 100){
                    showToast("血糖值最多输入两位");
                    return;
                }
                if (NullUtils.isEmpty(dateText.getText().toString().trim())){
                    showToast("日期不能为空");
                    return;
                }
                if (NullUtils.isEmpty(timeText.getText().toString().trim())){
                    showToast("时间不能为空");
                    return;
                }
                // Nothing is sent yet; submitRecord runs only from the dialog's recheck callback.
                confirmDialog.showResult(timeFrameText.getText().toString().trim(),sugarNumInput.getText().toString().trim());
                confirmDialog.show();
            }
        });

        //时间段选择
        timeFramePicker.setListener(new StringListDialog.OnStringSelectedListener() {
            @Override
            public void onItemSelected(String data) {
                timeFrameText.setText(data);
            }
        });

        //录入弹框
        confirmDialog.setRecheckListener(new BloodSugarDialog.OnRecheckListener() {
            @Override
            public void onRecheck() {
                // Only the label "餐前" maps to 1; any other text, including whatever the layout
                // shows before a choice, maps to 2.
                int sdScopeIndex = "餐前".equals(timeFrameText.getText().toString().trim()) ? 1 : 2;
                submitRecord(sdScopeIndex);
            }
        });
    }

    /**
     * 初始化日期控件
     */
    private void initDatePicker(){
        // startDate holds today and endDate three months earlier; passed as (endDate, startDate),
        // they let the picker span from three months back up to today, opening on today.
        Date date = new Date();
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(date);
        // Calendar.add clamps the day, so from 31 May the limit lands on the last day of February.
        endDate.add(Calendar.MONTH, -3);
        datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                dateText.setText(DateUtils.formatDateByFormat(date,"yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .b("取消")
                .a("确定")
                .setRangDate(endDate,startDate)
                .setDate(startDate)
                .a(false)
                .a();
    }

    /**
     * 初始化时间控件
     */
    private void initTimePicker(){
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Applies the save-time rule at pick time: if the date label shows today, a later
                // hour, or a later minute in the same hour, is refused with a toast and neither
                // entryDate nor timeText changes.
                Date currentDate = new Date();
                if (DateUtils.formatDateByFormat(currentDate,"yyyy-MM-dd").equals(dateText.getText().toString().trim())){ //日期为今天
                    if (Integer.parseInt(DateUtils.formatDateByFormat(date,"HH")) > Integer.parseInt(DateUtils.formatDateByFormat(currentDate,"HH"))){
                        showToast("不能输入未来时间");
                        return;
                    }
                    if (Integer.parseInt(DateUtils.formatDateByFormat(date,"HH")) == Integer.parseInt(DateUtils.formatDateByFormat(currentDate,"HH")) &&
                            Integer.parseInt(DateUtils.formatDateByFormat(date,"mm")) > Integer.parseInt(DateUtils.formatDateByFormat(currentDate,"mm"))){
                        showToast("不能输入未来时间");
                        return;
                    }
                }
                // Only accepted picks reach here; the picked Date's day part is never read.
                entryDate = date;
                timeText.setText(DateUtils.formatDateByFormat(date,"HH:mm"));

            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})//只显示时分
                .b("取消")
                .a("确定")
                .a(false)
                .a();
    }

    /**
     * 提交体征记录
     */
    private void submitRecord(int s){
        LogUtils.e("SugarEntry","血糖录入已启动");
        // Values are read from the labels and the input, not from entryDate. The patient id fills
        // both the account and creator fields, and s is the meal-timing code, 1 or 2, from the
        // recheck callback.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", BaseApplication.patientInfo.idPatient);
        params.put("idUsrCrt", BaseApplication.patientInfo.idPatient);
        params.put("sdScopeIndex", s);
        params.put("nmScopeIndex", timeFrameText.getText().toString().trim());
        params.put("quanIndex", sugarNumInput.getText().toString().trim());
        params.put("dtIndex", dateText.getText().toString().trim());
        params.put("tmScopeIndex", timeText.getText().toString().trim());
        TypedRequest.post5(baseActivity, "jzgxp/healthrecord/addMyBodyindex", params,String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("提交中...");
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadDialog();
                // On a failed result the dialog closes but no message is shown, and the screen
                // stays open for another try.
                if (apiResult.isSuccess()){
                    // SugarMonitoringActivity reloads its list on this event; the HomeEvent
                    // carries the value and a "yyyy-MM-dd HH:mm" timestamp joined from the two
                    // labels.
                    EventBusUtils.post(new BloodSugarEvent());
                    HomeEvent homeEvent = new HomeEvent();
                    homeEvent.setQuanIndex(NullUtils.notNull(sugarNumInput.getText().toString().trim()));
                    homeEvent.setDtmCrt(new StringBuffer(dateText.getText().toString().trim())
                            .append(" ").append(timeText.getText().toString().trim()).toString());
                    EventBusUtils.post(homeEvent);
                    finish();//关闭页面
                }
            }

            @Override
            public void onError3(Throwable throwable) {
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });

    }

    @Override
    public void onRefresh() {

    }

}
