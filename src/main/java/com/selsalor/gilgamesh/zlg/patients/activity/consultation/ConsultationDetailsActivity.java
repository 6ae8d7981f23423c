/*
 * Shows the details of one consultation order, identified by the "idOrder" intent extra, and
 * records Umeng page statistics while visible. The lookup views must exist before logicData runs,
 * because logicData puts adapters on the three RecyclerViews and then calls loadData. loadData
 * sends one GET request and its callback fills everything: patient and disease text, the
 * requesting doctor's card, cost and pay state, the joined-doctor list and the attachment photos.
 * The conclusion block is shown only for a completed consultation. The nested ConsultantAdapter
 * draws one row per joined doctor.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consultation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.adapter.ShowPhotoAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.consult.ConsAppendix;
import com.selsalor.gilgamesh.zlg.patients.model.consult.ConsSumAppendix;
import com.selsalor.gilgamesh.zlg.patients.model.consult.ConsultDetailResult;
import com.selsalor.gilgamesh.zlg.patients.model.consult.ConsultDoctor;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 会诊详情
 */
public class ConsultationDetailsActivity extends BaseFrameActivity {
    private TextView patientName,disease,diseaseContext;
    private TextView consultTime,consultCenter;
    private TextView doctorName,doctorLevel,hospital;
    private ImageView headImage;
    private RecyclerView photoList;
    private ShowPhotoAdapter photoAdapter;
    private RecyclerView joinList;
    private ConsultantAdapter doctorAdapter;
    private TextView money,payStatus;
    private LinearLayout resultLayout;
    private TextView conclusionText;
    private RecyclerView conclusionPhotos;
    private ShowPhotoAdapter conclusionPhotoAdapter;
    /**
     * Read in getIntentData and used only as the query value in loadData, so it must be set before
     * logicData runs. If the extra is missing, StringBuffer.append writes the text "null" into the
     * URL.
     */
    private String orderId;

    /**
     * Paired with MobclickAgent.onPause below, so the analytics session spans the time this screen
     * is in the foreground.
     */
    @Override
    public void onResume () {
        super.onResume();
        //友盟：统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause () {
        super.onPause();
        //友盟：统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_consultation_details);
        getMainTitle().setText("会诊单详情");
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Uses the same key name that BaseConsultActivity puts in its bundle for
        // ResultPayActivity.
        orderId=getIntent().getStringExtra("idOrder");
    }

    @Override
    protected void findViews() {
        conclusionText=(TextView) findViewById(R.id.tv_conclusion);
        conclusionPhotos=(RecyclerView) findViewById(R.id.rv_photo);
        resultLayout=(LinearLayout) findViewById(R.id.ll_result);
        money=(TextView) findViewById(R.id.rl_text_money);
        payStatus=(TextView) findViewById(R.id.rl_text_pay);
        hospital=(TextView) findViewById(R.id.consultation_tv_hospital);
        doctorLevel=(TextView) findViewById(R.id.consultation_tv_level);
        doctorName=(TextView) findViewById(R.id.consultation_tv_name);
        headImage=(ImageView) findViewById(R.id.consultation_iv_head);
        consultCenter=(TextView) findViewById(R.id.rl_text_onsultation_center);
        consultTime =(TextView) findViewById(R.id.rl_text_time);
        patientName=(TextView) findViewById(R.id.ll_text_name);
        disease =(TextView) findViewById(R.id.rl_text_disease);
        diseaseContext=(TextView) findViewById(R.id.text_diseasecontext);
        photoList =(RecyclerView) findViewById(R.id.rl_photo);
        RecyclerViewUtils.initLinearH(baseContext, photoList);
        joinList=(RecyclerView) findViewById(R.id.rl_join);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, joinList);
        // The conclusion photo list is set up here even though its container, resultLayout, stays
        // hidden until a completed consultation is loaded.
        RecyclerViewUtils.initLinearH(baseContext, conclusionPhotos);
        initPtrFrameLayout();
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void logicData() {
        // All three adapters are created before loadData so the callback always has adapters to
        // fill. Both photo adapters are built with null, are display-only through
        // setShowDel(false), and receive their pictures later through addPic.
        doctorAdapter= new ConsultantAdapter();
        joinList.setAdapter(doctorAdapter);
        photoAdapter= new ShowPhotoAdapter(null);
        photoAdapter.setShowDel(false);
        photoList.setAdapter(photoAdapter);
        conclusionPhotoAdapter= new ShowPhotoAdapter(null);
        conclusionPhotoAdapter.setShowDel(false);
        conclusionPhotos.setAdapter(conclusionPhotoAdapter);
        loadData(orderId);
    }
    private void loadData(String orderId) {
        // With orderId "A1" the request path becomes
        // "jzgxp/remcons/patient/ConsByOrderId?orderId=A1".
        StringBuffer buffer = new StringBuffer("jzgxp/remcons/patient/ConsByOrderId");
        buffer.append("?orderId=").append(orderId);
        String url = buffer.toString();
        TypedRequest.get(baseActivity, url, ConsultDetailResult.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                // The loading view shown here is cleared by restoreView and refreshComplete in
                // both onSuccess and onError.
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                refreshComplete();
                // A response that arrives but is not marked successful shows the empty view
                // instead of any data.
                if (result.isSuccess()) {
                    //疾病信息
                    ConsultDetailResult detailResult=(ConsultDetailResult) result.data;
                    // Without a detail object, the patient, consultation and requesting-doctor
                    // sections keep whatever text they already had, while cost, doctors and photos
                    // are still filled.
                    if(detailResult.getConsDetail()!=null){
                        patientName.setText(detailResult.getConsDetail().getPersonal());
                        disease.setText(NullUtils.notNull(detailResult.getConsDetail().nmDiag));
                        diseaseContext.setText(NullUtils.notNull(detailResult.getConsDetail().consDes));
                        //会诊信息
                        consultTime.setText(NullUtils.notNull(detailResult.getConsDetail().getDtmExp()));
                        consultCenter.setText(NullUtils.notNull(detailResult.getConsDetail().nmHosReq));
                        //专家信息
                        if(!NullUtils.isEmpty(detailResult.getConsDetail().getDocHead())){
                            ImageUtils.circleImg(detailResult.getConsDetail().getDocHead(), headImage,
                                    R.drawable.icon_default_doc);
                        }else{
                            ImageUtils.circleImg(R.drawable.icon_default_doc, headImage,
                                    -1);
                        }
                        doctorName.setText(detailResult.getConsDetail().nmDocReq);
                        doctorLevel.setText(detailResult.getConsDetail().getPosition());
                        // Shows the same nmHosReq value as consultCenter above.
                        hospital.setText(detailResult.getConsDetail().nmHosReq);
                    }
                    //费用信息
                    if(detailResult.ConsCost!=null){
                        money.setText(NullUtils.notNull(detailResult.ConsCost.getCost()));
                        payStatus.setText(NullUtils.notNull(detailResult.ConsCost.state));
                    }
                    //联合会诊专家
                    List<ConsultDoctor> consultDoctors=detailResult.getConsDocs();
                    // The joined-doctor list goes straight to the adapter, and
                    // notifyDataSetChanged redraws the rows.
                    doctorAdapter.setDatas(consultDoctors);
                    doctorAdapter.notifyDataSetChanged();
                    //资料相关
                    for (ConsAppendix file :detailResult.getConsAppendix()) {
                        photoAdapter.addPic(file.getIdAtta(), file.getIdAtta());
                    }
                    photoAdapter.notifyDataSetChanged();
                    //会诊结论
                    if(detailResult.getConsDetail()!=null && detailResult.getConsDetail().isComplete()){
                        resultLayout.setVisibility(View.VISIBLE);
                        conclusionText.setText(detailResult.ConsSum);
                        for (ConsSumAppendix file :detailResult.ConsSumAppendix) {
                            conclusionPhotoAdapter.addPic(file.idAtta, file.idAtta);
                        }
                        conclusionPhotoAdapter.notifyDataSetChanged();
                    }else{
                        resultLayout.setVisibility(View.GONE);
                    }
                }else{
                    showEmptyView();
                }
            }

            @Override
            public void onError(Throwable error) {
                // The error path does the same cleanup as the success path and then shows the
                // empty view. onNoNetwork only shows a toast and leaves the views as they are.
                restoreView();
                refreshComplete();
                showEmptyView();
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

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Static, so it holds no reference to the enclosing activity. It binds ConsultDoctor items
     * into the item_consultation_details row layout.
     */
    static class ConsultantAdapter extends CommonAdapter {
        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            // The item arrives as a raw Object and is cast, so the list given to setDatas must
            // hold only ConsultDoctor objects, or a ClassCastException is thrown here.
            fillItem(holder, (ConsultDoctor)item, position);
        }

        public ConsultantAdapter() {
            super(R.layout.item_consultation_details);
        }

        protected void fillItem(ViewHolder holder, ConsultDoctor item, int position) {
            ImageView headImage= (ImageView) holder.getView(R.id.iv_head);
            TextView doctorName= (TextView) holder.getView(R.id.tv_name);
            TextView level= (TextView) holder.getView(R.id.tv_level);
            TextView hospital= (TextView) holder.getView(R.id.tv_hospital);
            // A null item leaves the row's views untouched.
            if(item!=null){
                doctorName.setText(NullUtils.notNull(item.nmDocCons));
                level.setText(NullUtils.notNull(item.getPosition()));
                hospital.setText(NullUtils.notNull(item.nmHosCons));
                // Uses the same head-image rule as the requesting doctor's card: load the URL when
                // one is present, otherwise draw the default icon.
                if(!NullUtils.isEmpty(item.getDocHead())){
                    ImageUtils.circleImg(item.getDocHead(), headImage,
                            R.drawable.icon_default_doc);
                }else{
                    ImageUtils.circleImg(R.drawable.icon_default_doc, headImage,
                            -1);
                }
            }
        }
    }

}
