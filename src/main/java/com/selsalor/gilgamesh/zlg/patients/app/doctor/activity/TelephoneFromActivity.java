/*
 * Phone-consultation form, built on BaseFromActivity. It reads the service time, the doctor's name
 * and a goods map from the intent. On submit it builds an order body with the form fields, the
 * picture paths and a one-element goods list, and posts it to the common order URL. A zero-fee
 * order goes straight to the payment result page and closes the details and order screens. Any
 * other order opens the phone payment page with the order's ids, fee, doctor name and time.
 */
package com.selsalor.gilgamesh.zlg.patients.app.doctor.activity;

import android.os.Bundle;

import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.base.BaseFromActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ResultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.TelePhonePayActivity;
import com.selsalor.gilgamesh.zlg.patients.model.service.ServiceOrder;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话咨询填写页
 */
public class TelephoneFromActivity extends BaseFromActivity {

    /**
     * The serialized map from the "good" extra. It is sent as the only element of the goods list,
     * and is null if the extra is absent.
     */
    private HashMap<String, String> goodsInfo;
    private String visitTime;//服务时段
    private String docName;//医生姓名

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
        visitTime = getIntent().getStringExtra("time");
        docName = getIntent().getStringExtra("docName");
        goodsInfo = (HashMap<String, String>) getIntent().getSerializableExtra("good");
    }

    @Override
    protected void findViews() {
        super.findViews();
        instructionsView.setText(R.string.telephone_instructions);
        // The button reads "next", since submitting leads to payment instead of finishing the
        // flow.
        nextButton.setText("下一步");
    }

    @Override
    protected void submit() {
        initDatePicker();
    }

    private void initDatePicker() {
        Map<String, Object> map = new HashMap<>();

        // The request carries goods as a list, so the single good is wrapped.
        List<HashMap<String, String>> goods = new ArrayList<>();
        goods.add(goodsInfo);
        Map<String, String> orderSub = new HashMap<>();
        orderSub.put("descOrSub", describeEdit.getText().toString().trim());
        orderSub.put("nmPat", nameEdit.getText().toString().trim());
        orderSub.put("bod", birthDateView.getText().toString().trim());
        // Sent as "1" when the male radio is checked and "2" otherwise, including when neither
        // option is selected.
        orderSub.put("cdSex", manRadio.isChecked() ? "1" : "2");//性别
        orderSub.put("noDp", lowPressureEdit.getText().toString().trim());//舒张压
        orderSub.put("noSp", highPressureEdit.getText().toString().trim());//收缩压

        map.put("orderSub", orderSub);//表单
        map.put("picurl", photoAdapter.getListPath());//图片组
        map.put("goods", goods);

        // The response is parsed as a ServiceOrder, which is why data.data is cast to it on
        // success.
        TypedRequest.post(baseActivity, ApiConfig.commonOrderGenerateUrl, map, ServiceOrder.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadDialog("订单生成中...");
            }

            @Override
            public void onSuccess(ApiResult data) {
                dismissLoadDialog();
                if (data.isSuccess()) {
                    ServiceOrder order = (ServiceOrder) data.data;
                    // Uses an exact float comparison: a totalfee of 0.0 takes the free path, while
                    // 0.01 goes on to TelePhonePayActivity.
                    if (0f == order.totalfee) {//费用为0的时候直接调到支付成功
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", 2);
                        // Passes code 2 to ResultPayActivity and closes this form. It then also
                        // asks the base class to finish DocDetailsActivity and
                        // TelephoneOrderActivity before returning, so the paid path below is
                        // skipped.
                        openActivityAndCloseThis(ResultPayActivity.class, bundle);
                        finishActivity(DocDetailsActivity.class);
                        finishActivity(TelephoneOrderActivity.class);
                        return;
                    }
                    // On the paid path this form stays open underneath the payment screen, which
                    // receives the order id, order number, fee, doctor name and time slot.
                    Bundle bundle = new Bundle();
                    bundle.putString("idOrder", order.idOrder);
                    bundle.putString("orderNo", order.orderNo);
                    bundle.putFloat("totalfee", order.totalfee);
                    bundle.putString("docName", docName);
                    bundle.putString("time", visitTime);
                    openActivity(TelePhonePayActivity.class, bundle);
                } else {
                    showToast(data.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed request closes the progress dialog and reports that the order could not
                // be created.
                dismissLoadDialog();
                showToast("创建订单失败");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }
}
