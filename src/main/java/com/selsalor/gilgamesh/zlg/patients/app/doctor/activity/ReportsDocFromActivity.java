/*
 * Form page for reporting to a doctor, built on BaseFromActivity. It hides the people section and
 * shows orange instruction text. It reads the doctor account and change flag from the intent. On
 * submit it posts blood pressure, the description and the image paths to pernRegDoctor. On success
 * it posts ReportsDocEvent and shows a dialog whose button closes the page.
 */
package com.selsalor.gilgamesh.zlg.patients.app.doctor.activity;

import android.content.DialogInterface;
import android.view.View;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.base.BaseFromActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.ReportsDocEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 报到医生填写页
 */
public class ReportsDocFromActivity extends BaseFromActivity {
    /**
     * Both are read in getIntentData from the "idDoctorAccount" and "change" extras and sent
     * unchanged as request parameters.
     */
    private String doctorAccount, changeFlag;// 医生id

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        super.loadViewLayout();
        getMainTitle().setText("报到医生");
        getMainRelativeLayout().setBackgroundResource(R.color.white);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The people section of the shared form is not used when reporting.
        peopleLayout.setVisibility(View.GONE);
        instructionsView.setText(R.string.reports_instructions);
        // 0xFFFD5C24 is the opaque ARGB form of the "#FD5C24" orange used for prices in the doctor
        // list.
        instructionsView.setTextColor(0xFFFD5C24);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        doctorAccount = getIntent().getStringExtra("idDoctorAccount");
        changeFlag = getIntent().getStringExtra("change");
    }

    @Override
    protected void submit() {
        // Submitting sends the report through initDatePicker.
        initDatePicker();
    }

    private void initDatePicker() {
        // Without a loaded patient record nothing is sent, and the user gets no feedback.
        if (BaseApplication.patientInfo == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("idDoctorAccount", doctorAccount);   //医生id
        params.put("change", changeFlag);   //是否更换
        params.put("bhigh", highPressureEdit.getText().toString().trim());//收缩压
        params.put("blow", lowPressureEdit.getText().toString().trim());//舒张压
        params.put("illdes", describeEdit.getText().toString().trim());//病情描述
        // The image group is whatever path list the shared photo adapter holds.
        params.put("illImgs", photoAdapter.getListPath());// 图片组
        TypedRequest.post(baseActivity, "jzgxp/attdoctor/pernRegDoctor", params, String.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadDialog("提交中");
            }

            @Override
            public void onSuccess(ApiResult data) {
                dismissLoadDialog();

                if (data.isSuccess()) {
                    // Posted only after the server reports success, so that subscribers can react
                    // to the new report. The dialog then finishes this page when its single button
                    // is pressed.
                    EventBusUtils.post(new ReportsDocEvent());
                    showAlertDialog("", "提交成功，请等待医生审核", "", "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                } else {
                    showToast(data.getErrorMessage());
                }
            }

            // A failed request closes the loading dialog and tells the user the report was not submitted.
            @Override
            public void onError(Throwable t) {
                dismissLoadDialog();
                showToast("提交失败，请稍后重试");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

}
