/*
 * Shows the consultation details stored for one order: the patient identity line, blood pressure,
 * symptom description, past-visit history and uploaded photos. The order id comes from the intent
 * extra idOrder. logicData attaches a read-only photo adapter and calls loadDescribe. loadDescribe
 * GETs the vital-signs endpoint for that id, feeds the resolved photo URLs to the adapter, and
 * then fills the text views through fillViews.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consulting;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.adapter.ShowPhotoAdapter;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.MedicalHistory;
import com.selsalor.gilgamesh.zlg.patients.model.consult.DescribeDetail;
import com.selsalor.gilgamesh.zlg.patients.model.consult.VitalSigns;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DescribeActivity extends BaseFrameActivity {
    private TextView nameText;
    private TextView bloodPressureText;
    private TextView describeText;
    private TextView seeDocText;
    private TextView diseaseText;
    private TextView lastDateText;
    private RecyclerView photoList;
    private ShowPhotoAdapter photoAdapter;

    /**
     * Set from the response just before fillViews runs. fillViews dereferences it, so it must be
     * assigned first.
     */
    private VitalSigns vitalSigns;
    private List<String> picUrls;
    private String idOrder;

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
    protected void getIntentData() {
        super.getIntentData();
        idOrder = getIntent().getStringExtra("idOrder");
    }


    @Override
    public boolean isEmpty() {
        // Always false. Emptiness is shown by calling showEmptyView directly when loading fails.
        return false;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_describe);
        getMainTitle().setText("咨询信息");
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void findViews() {
        nameText = (TextView) findView(R.id.tv_name);
        seeDocText = (TextView) findView(R.id.tvSeeDoc);
        diseaseText = (TextView) findView(R.id.tvDisease);
        lastDateText = (TextView) findView(R.id.tvLastDate);
        bloodPressureText = (TextView) findView(R.id.tv_bloodp);
        describeText = (TextView) findView(R.id.tv_describe);
        photoList = (RecyclerView) findView(R.id.rl_photo);
        // photoList is found and set up here, and logicData attaches its adapter later, so this
        // method must run first.
        RecyclerViewUtils.initLinearH(baseContext, photoList);
    }

    private void fillViews() {
        // Joins the name, sex, age and masked phone number, with two spaces between each.
        nameText.setText(vitalSigns.nmPat + "  " + vitalSigns.getCdSex() + "  " + vitalSigns.getAge() + "  " + vitalSigns.getMaskPhoneNO());
        bloodPressureText.setText(vitalSigns.getBlood());
        describeText.setText(NullUtils.notNull(vitalSigns.descOrSub));
        // The defaults 否, 无 and 无 stay unless a history exists with isMeded equal to 1. In that
        // case the date and diagnosis replace 无 only when they are non-empty. For example, isMeded
        // 1 with an empty lastMedDate shows 是, 无 and the diagnosis.
        String hasSee = "否", date = "无", disease = "无";
        MedicalHistory c = vitalSigns.getVcContents();
        if (null != c) {
            if (1 == c.isMeded) {
                hasSee = "是";
                if (!TextUtils.isEmpty(c.lastMedDate)) {
                    date = c.lastMedDate;
                }
                if (!TextUtils.isEmpty(c.medDiag)) {
                    disease = c.medDiag;
                }
            }
        }
        seeDocText.setText(hasSee);
        lastDateText.setText(date);
        diseaseText.setText(disease);
    }

    @Override
    protected void logicData() {
        // Starts with no photos and hides the delete buttons, because this screen only displays
        // the photos.
        photoAdapter = new ShowPhotoAdapter(null);
        photoAdapter.setShowDel(false);
        photoList.setAdapter(photoAdapter);

        loadDescribe();
    }

    private void loadDescribe() {
        // The order id is appended as the idOrder query parameter without any encoding.
        String url = new StringBuffer(ApiConfig.vitalSignsUrl).append("?idOrder=").append(idOrder).toString();
        TypedRequest.get(baseActivity, url, DescribeDetail.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    DescribeDetail info = (DescribeDetail) result.data;
                    picUrls = info.picurl;

                    String tem = "";
                    // Absolute http or https URLs are kept as they are, and other paths get
                    // imageBaseUrl prepended. tem carries over from one entry to the next, so an
                    // empty entry adds the previously resolved URL again, or an empty string if it
                    // comes first. Each URL is passed as both arguments of addHttpPic.
                    if (!NullUtils.isEmpty(picUrls)) {
                        for (String url : picUrls) {
                            if (!NullUtils.isEmpty(url)) {
                                if (url.contains("http://") || url.contains("https://")) {
                                    tem = url;
                                } else {
                                    tem = ApiConfig.imageBaseUrl + url;
                                }
                            }
                            LogUtils.e("path=====" + tem);
                            photoAdapter.addHttpPic(tem, tem);
                        }
                    }
                    // Photos are added before the text views are filled. fillViews reads the
                    // vitalSigns assigned here.
                    vitalSigns = info.vitalSigns;
                    fillViews();
                } else {
                    // A failed result shows the server's message and then the empty view.
                    showToast(result.getErrorMessage());
                    showEmptyView();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A request error restores the view and shows the empty view without a message.
                restoreView();
                refreshComplete();
                showEmptyView();
            }

            @Override
            public void onNoNetwork() {
                // When there is no network, the only response is a toast.
                showToast("请检查网络连接");
            }
        });
    }

    @Override
    public void onRefresh() {

    }
}
