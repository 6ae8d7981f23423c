/*
 * Shows a consultation's patient details. loadData either fetches them from the server by
 * idPerform when isNeedId is set, or renders the values already held in the activity's fields.
 * Both paths end in initDataView, which fills the name, sex and age, diagnosis and description.
 * For follow-up visits (fgMedHospital 1) it also fills the hospital and the voucher pictures or
 * voucher text. initView must run before loadData, since initDataView writes to the views and
 * adapter it sets up.
 */
package com.selsalor.jzgx.patients.moudle_msg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.base.BaseUploadShowPicAdapter;
import com.selsalor.jzgx.patients.common.bean.JsonHospitalBean;
import com.selsalor.jzgx.patients.common.http.reqHelper.HttpReqHelper;
import com.selsalor.jzgx.patients.common.http.reqHelper.callback.HttpReqCallback;
import com.selsalor.jzgx.patients.common.utils.EmptyUtils;
import com.selsalor.jzgx.patients.common.utils.GsonUtils;
import com.selsalor.jzgx.patients.common.utils.RecyclerViewUtils;
import com.selsalor.jzgx.patients.moudle_msg.R;
import com.selsalor.jzgx.patients.moudle_msg.api.MsgApiServiceUtils;
import com.selsalor.jzgx.patients.moudle_msg.model.ConsultDetailsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 咨询详情
 */
public class InquiryDetailsActivity extends BaseActivity {

    /**
     * Consultation id sent to consultDetail when isNeedId is true.
     */
    String idPerform;//从列表页进
    //无id达到该页
    String name;
    String sexAge;
    String bpNumber;//血压
    String seeDocCase;//既往史
    String confirmDisease;//初步诊断
    String illnessDescribe;//病情描述
    ArrayList<String> diseaseAtch;
    int fgVoucher;
    int fgMedHospital;
    String nmHospital;
    /**
     * Hospital JSON; when it is non-empty and not {} its medication and treatment text is appended
     * to the description.
     */
    String jsonHospital;

    private TextView tv_name;
    private TextView tv_sexAge;
    private TextView tv_bpNumber;
    private TextView tv_confirmDisease;
    private TextView tv_illnessDescribe;
    private TextView tv_data;
    private TextView tv_hospital;
    private RecyclerView rv_record;
    private BaseUploadShowPicAdapter adapter;
    private Group gp_follow_up;


    @Override
    public int getLayoutId() {
        return R.layout.activity_inquiry_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setPageTitle("咨询信息");
        tv_data = findViewById(R.id.tv_data);
        tv_name = findViewById(R.id.tv_name);
        tv_sexAge = findViewById(R.id.tv_sexAge);
        tv_confirmDisease = findViewById(R.id.tv_confirmDisease);
        tv_illnessDescribe = findViewById(R.id.tv_illnessDescribe);
        rv_record = findViewById(R.id.rv_record);

        ll_hospital = findViewById(R.id.ll_hospital);
        tv_hospital = findViewById(R.id.tv_hospital);
        gp_follow_up = findViewById(R.id.gp_follow_up);
        // rv_record is laid out through RecyclerViewUtils and shows voucher pictures via the
        // adapter attached below.
        RecyclerViewUtils.initLinearH(mContext, rv_record, R.color.white, R.dimen.dip10);
        adapter = new BaseUploadShowPicAdapter();
        rv_record.setAdapter(adapter);


    }

    private LinearLayout ll_hospital;

    @Override
    public void loadData() {
        // isNeedId picks the source: a network request by idPerform, or the fields already stored
        // on the activity.
        if (isNeedId) {
            taskConsultDetail();//请求数据
        } else {
            initDataView(name, sexAge, bpNumber, seeDocCase, confirmDisease, illnessDescribe, diseaseAtch, fgMedHospital, fgVoucher, jsonHospital, nmHospital);
        }
    }

    /**
     * Defaults to false, so unless it is set the page renders the stored fields without a request.
     */
    boolean isNeedId;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {

    }

    /**
     * illnessDescribe may be null; it is treated as empty when jsonHos has content, since text is
     * appended to it there.
     */
    private void initDataView(String name, String sexAge, String bpNumber, String seeDocCase, String confirmDisease, String illnessDescribe, List<String> diseaseAtch, int fgMedHospital, int fgVoucher, String jsonHos, String naHos) {
        tv_name.setText(name);
        tv_sexAge.setText(sexAge);
        // Only value 1 shows the follow-up group with hospital, pictures and voucher text; any
        // other value hides it and shows the hospital as 未提供.
        if (fgMedHospital == 1) {
            gp_follow_up.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(naHos)) {
                tv_hospital.setText("未提供");
            } else {
                tv_hospital.setText(naHos);
            }

            //用药和诊疗
            if (!TextUtils.isEmpty(jsonHos) && !jsonHos.equals("{}")) {
                JsonHospitalBean jsonHospitalBean = GsonUtils.getInstance().formJson(jsonHos, JsonHospitalBean.class);
                // A null description becomes empty, and existing text gets a 。 before the added
                // parts: 头痛 becomes 头痛。使用中的药品：D。进行中的治疗：T。 where D and T are the parsed drug and
                // treatment strings.
                illnessDescribe = illnessDescribe == null ? "" : illnessDescribe;
                if (!illnessDescribe.isEmpty()) {
                    illnessDescribe += "。";
                }
                //用药信息
                illnessDescribe += "使用中的药品：" + jsonHospitalBean.getMedicationPerformed().getDrugTagListN() + "。";
                //诊疗信息
                illnessDescribe += "进行中的治疗：" + jsonHospitalBean.getTreatmentPerformed().getContentN() + "。";
            }

            // fgVoucher 0 means an electronic voucher: pictures are shown when attachments exist,
            // else 无; any other value shows that the voucher is not at hand.
            if (fgVoucher == 0) {//有电子版
                if (!EmptyUtils.isEmpty(diseaseAtch)) {
                    adapter.addShowThreePic(diseaseAtch, null, false);
                } else {
                    tv_data.setText("复诊凭证：无");
                }
            } else {//用户持复诊凭证到院
                tv_data.setText("复诊凭证：不在身边");
            }
        } else {
            gp_follow_up.setVisibility(View.GONE);
            tv_hospital.setText("未提供");
        }
        // Diagnosis goes through EmptyUtils.nullAs with 未知 as the fallback; the description is set
        // last so any JSON additions are included.
        tv_confirmDisease.setText(EmptyUtils.nullAs(confirmDisease, "未知"));
        tv_illnessDescribe.setText(illnessDescribe);
    }

    private void taskConsultDetail() {
        // Maps the response onto initDataView: nmPern as name, naSdLastMed as history, nmDiagMaj
        // as diagnosis and descOrSub as description.
        HttpReqHelper.reqHttpResBean(this, MsgApiServiceUtils.createService().consultDetail(idPerform), new HttpReqCallback<ConsultDetailsVo>() {

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ConsultDetailsVo data) {
                dismissDialog();

                // A null response leaves the views unfilled, after the dialog has been closed.
                if (data == null) return;
                initDataView(data.nmPern, data.getSexAndAge(), data.getBP(), data.naSdLastMed, data.nmDiagMaj, data.descOrSub, data.diseaseAtch, data.fgMedHospital, data.fgVoucher, data.jsonHospital, data.nmHospital);

            }

            @Override
            public void onFailure(String errorCode, String errorMsg, boolean needJump) {
                dismissDialog();
                // On failure the dialog is closed and the server's error message is toasted.
                showToast(errorMsg);
            }
        });
    }


}
