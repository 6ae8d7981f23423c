/*
 * Drives the medicine order confirmation screen. The constructor builds a MedOrderCrtReq from the
 * MedPlanEntity, fills the goods list and shows fixed delivery text with the plan's totals.
 * getAddressList picks the default address and shows it. It then swaps a freshly built receive
 * bean into the request, carrying over the remark kept in mRemark. switchInvoice and updateRemark
 * edit the same request object, and createMedOrder checks its receive data before sending it, then
 * opens payment and stores the result that openMedOrderDetail later reads. updateRemark needs the
 * receive bean from getAddressList in place first, and openMedOrderDetail needs a successful
 * createMedOrder.
 */
package com.selsalor.jzgx.patients.moudle_medicine_order.presenter;

import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.entity.AddressUpdateEntity;
import com.selsalor.jzgx.patients.common.entity.MedExpiredEvent;
import com.selsalor.jzgx.patients.common.http.reqHelper.HttpReqHelper;
import com.selsalor.jzgx.patients.common.http.reqHelper.callback.HttpReqCallback;
import com.selsalor.jzgx.patients.common.mvp.BasePresenter;
import com.selsalor.jzgx.patients.common.route.module.MeIntent;
import com.selsalor.jzgx.patients.common.route.module.MedOrderIntent;
import com.selsalor.jzgx.patients.common.route.module.OrderIntent;
import com.selsalor.jzgx.patients.common.utils.EmptyUtils;
import com.selsalor.jzgx.patients.moudle_medicine_order.adapter.MedConfirmAdapter;
import com.selsalor.jzgx.patients.moudle_medicine_order.bean.MedOrderCrtEntity;
import com.selsalor.jzgx.patients.moudle_medicine_order.bean.MedOrderCrtReq;
import com.selsalor.jzgx.patients.moudle_medicine_order.bean.MedPlanEntity;
import com.selsalor.jzgx.patients.moudle_medicine_order.model.MedOrderConfirmModel;
import com.selsalor.jzgx.patients.moudle_medicine_order.view.IMedOrderConfirmView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线购药主页面presenter
 */

public class MedOrderConfirmPresenter extends BasePresenter<MedOrderConfirmModel, IMedOrderConfirmView> {

    //更新收货地址
    public final static int UPDATE_ADDRESS_REQUEST_CODE = 1;
    //地址选择请求code
    public final static int SELECT_ADDRESS_ITEM_REQUEST_CODE = 1;
    //地图选择请求code
    private final static int LOCATION_REQUEST_CODE = 2;

    /**
     * Host activity used for every request, dialog, toast and screen change this presenter makes.
     */
    private BaseActivity baseActivity;
    private MedOrderConfirmModel mMedOrderConfirmModel = new MedOrderConfirmModel();
    /**
     * Set only by a successful createMedOrder; openMedOrderDetail reads its order id.
     */
    private MedOrderCrtEntity mMedOrderCrtEntity;
    private MedOrderCrtReq mMedOrderCrtReq;//创建订单的请求参数
    private MedConfirmAdapter mMedConfirmAdapter;
    private MedPlanEntity mMedPlanEntity;
    /**
     * Default address picked by the latest address list; it stays null until a default is found
     * and keeps its earlier value when a later list has no default.
     */
    private AddressUpdateEntity currentAddressUpdateEntity;
    /**
     * Kept apart from the request so the remark can be copied into each new receive bean that
     * getAddressList creates.
     */
    private String mRemark;//用户填写的备注
    /**
     * Goods category code sent with each order request.
     */
    private static final String DEFAULT_GOODS_TY = "00";

    /**
     * mMedPlanEntity must be non-null, since initRequestParams reads it first; the request is
     * built before the goods list and summary text are pushed to the view.
     */
    public MedOrderConfirmPresenter(final IMedOrderConfirmView mView, BaseActivity baseActivity, MedPlanEntity mMedPlanEntity) {
        super(mView);
        this.baseActivity = baseActivity;
        this.mMedPlanEntity = mMedPlanEntity;
        initRequestParams();
        initGoodList();
        initEntityData();
    }

    /**
     * 初始化详情数据
     */
    public void initEntityData() {
        // Delivery method and supplier labels are fixed text, not taken from the plan.
        mView.updateDeliveryType("线上配送", "国药");
        // Amounts are shown as the plan's values after a ￥ sign, e.g. a total of 35.5 shows as
        // ￥35.5.
        mView.updateTotalAmount("￥" + mMedPlanEntity.getPriceAll());
        mView.updateFreight("￥" + mMedPlanEntity.getCfee());
    }

    /**
     * 获取收货地址列表，并选中默认地址
     */
    public void getAddressList() {
        // The delay-close dialog opens in onStart and is closed in both onSuccess and onFailure.
        HttpReqHelper.reqHttpResBean(baseActivity, mMedOrderConfirmModel.getAddressList(), new HttpReqCallback<List<AddressUpdateEntity>>() {

            @Override
            public void onStart() {
                super.onStart();
                baseActivity.showDelayCloseDialog();
            }

            @Override
            public void onSuccess(List<AddressUpdateEntity> addressList) {
                baseActivity.dismissDelayCloseDialog();

                // Each default entry overwrites the field, so with several defaults the last one
                // wins; with none, the earlier selection or null is kept and still passed to the
                // view.
                if (addressList.size() > 0) {
                    for (AddressUpdateEntity addressUpdateEntity : addressList) {
                        if (addressUpdateEntity.isDefaultAddress()) {
                            currentAddressUpdateEntity = addressUpdateEntity;
                        }
                    }
                }
                mView.updateAddress(currentAddressUpdateEntity);
                // Replaces the whole receive bean with a new one; a remark set earlier through
                // updateRemark is copied into it.
                MedOrderCrtReq.DhmtcOrderReceiveVOBean receiveVOBean = transReceiveData();
                receiveVOBean.setRemark(mRemark);
                setRequestAddressParams(receiveVOBean);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, boolean needJump) {
                baseActivity.dismissDelayCloseDialog();
            }
        });
    }

    /**
     * 创建在线购药订单
     */
    public void createMedOrder() {
        // The order is sent only when a receive bean exists with non-empty address, mobile phone
        // and name; the blank bean transReceiveData returns when no address is selected fails here
        // and shows the fill-in-address toast.
        if (mMedOrderCrtReq.getDhmtcOrderReceiveVO() == null
                || EmptyUtils.isEmpty(mMedOrderCrtReq.getDhmtcOrderReceiveVO().getAddrUsr())
                || EmptyUtils.isEmpty(mMedOrderCrtReq.getDhmtcOrderReceiveVO().getPhoneUsr())
                || EmptyUtils.isEmpty(mMedOrderCrtReq.getDhmtcOrderReceiveVO().getNmUsr())) {
            baseActivity.showToast("请填写收货地址");
            return;
        }
        // The progress dialog opened in onStart is closed in onComplete rather than in the success
        // or failure branch.
        HttpReqHelper.reqHttpResBean(baseActivity, mMedOrderConfirmModel.createMedOrder(mMedOrderCrtReq), new HttpReqCallback<MedOrderCrtEntity>() {

            @Override
            public void onStart() {
                super.onStart();
                baseActivity.showDialog();
            }

            @Override
            public void onSuccess(MedOrderCrtEntity medOrderCrtEntity) {

                // Stored so openMedOrderDetail can open this order later.
                mMedOrderCrtEntity = medOrderCrtEntity;

                // 调用支付
                OrderIntent.openPayOrderActivity(medOrderCrtEntity.getIdOrder(),
                        medOrderCrtEntity.getNoOrder(),
                        medOrderCrtEntity.getCdSvs(),
                        medOrderCrtEntity.getPayFee().toString(),
                        "", "在线购药",
                        1);

                // Posted on the default EventBus only after a successful creation, once the
                // payment screen has been launched.
                EventBus.getDefault().post(new MedExpiredEvent());

            }

            @Override
            public void onFailure(String errorCode, String errorMsg, boolean needJump) {
                baseActivity.showToast(errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                baseActivity.dismissDialog();
            }
        });
    }

    /**
     * 处理是否开具发票
     */
    public void switchInvoice(boolean isChecked) {
        //开具发票
        if (isChecked) {
            // Checking creates a fresh invoice bean flagged for an electronic invoice
            // (fgEleInvoice 1); unchecking clears it to null so no invoice data is sent.
            MedOrderCrtReq.DhmtcOrderInvoiceVOBean dhmtcOrderInvoiceVO = new MedOrderCrtReq.DhmtcOrderInvoiceVOBean();
            //默认使用电子票据
            dhmtcOrderInvoiceVO.setFgEleInvoice(1);
            mMedOrderCrtReq.setDhmtcOrderInvoiceVO(dhmtcOrderInvoiceVO);
        } else {
            //不需要发票
            mMedOrderCrtReq.setDhmtcOrderInvoiceVO(null);
        }
    }

    /**
     * 查看电子处方
     */
    public void openPres(String idPres, String noPres, String cdPres) {
        // Passes the prescription id, number and code through along with the fixed values 1, 0 and
        // 2.
        MeIntent.openElecPrescriptionActivity(1, 0, idPres, noPres, 2, cdPres);
    }

    /**
     * 更新备注信息
     */
    public void updateRemark(String remark) {
        // Needs the receive bean set by setRequestAddressParams first, otherwise this throws. A
        // later address refresh keeps the remark.
        mMedOrderCrtReq.getDhmtcOrderReceiveVO().setRemark(remark);
        mRemark = remark;
    }

    /**
     * 进入地址列表页面
     */
    public void openAddressPage() {
        //进入地址列表
        baseActivity.startActivityForResult(MeIntent.openAddressListActivityForCreateIntent(baseActivity, true), SELECT_ADDRESS_ITEM_REQUEST_CODE);
    }

    /**
     * 初始化数据对象
     */
    private void initRequestParams() {
        //创建订单请求对象
        mMedOrderCrtReq = new MedOrderCrtReq();
        //协议编码
        mMedOrderCrtReq.setCdProtocol("");
        //服务模式
        mMedOrderCrtReq.setCdSvs("netGyOrder");
        //商品分类
        mMedOrderCrtReq.setGoodsTy(DEFAULT_GOODS_TY);
        //处方上的id
        mMedOrderCrtReq.setIdSvsetSpec(mMedPlanEntity.getIdMedpres());
        //开发票信息
        mMedOrderCrtReq.setDhmtcOrderInvoiceVO(null);
        //收货地址
        mMedOrderCrtReq.setDhmtcOrderReceiveVO(null);
        //总金额
        mMedOrderCrtReq.setTotalFee(mMedPlanEntity.getPriceAll());
        //商品列表
        mMedOrderCrtReq.setDhmtcOrderGoodsList(initGoodsData());
    }


    /**
     * 更新地址信息
     */
    private void setRequestAddressParams(MedOrderCrtReq.DhmtcOrderReceiveVOBean dhmtcOrderReceiveVOBean) {
        // Replaces the whole receive bean, so fields set on the previous bean are lost unless the
        // caller copies them in, as getAddressList does with the remark.
        if (mMedOrderCrtReq == null) {
            return;
        }
        mMedOrderCrtReq.setDhmtcOrderReceiveVO(dhmtcOrderReceiveVOBean);
    }

    /**
     * 拼装商品信息
     */
    private List<MedOrderCrtReq.DhmtcOrderGoodsListBean> initGoodsData() {
        // Builds one goods bean per prescription detail entry, copying unit, icon, name, count,
        // unit price, hospital name, line total, medicine channel id and spec. It returns null
        // when there is no plan and an empty list when the plan has no entries.
        List<MedOrderCrtReq.DhmtcOrderGoodsListBean> listBeans = new ArrayList<>();
        if (mMedPlanEntity == null) {
            return null;
        }
        //详情数据
        List<MedPlanEntity.PayMedcinelDetailVosBean> payMedcinelDetailVos = mMedPlanEntity.getPayMedcinelDetailVos();
        MedOrderCrtReq.DhmtcOrderGoodsListBean dhmtcOrderGoodsBean;
        for (MedPlanEntity.PayMedcinelDetailVosBean payMedcinelDetailVosBean : payMedcinelDetailVos) {
            dhmtcOrderGoodsBean = new MedOrderCrtReq.DhmtcOrderGoodsListBean();
            //药品单位
            dhmtcOrderGoodsBean.setCdUint(payMedcinelDetailVosBean.getDrunit());
            //商品图片
            dhmtcOrderGoodsBean.setIconGoods(payMedcinelDetailVosBean.getIcon());
            //商品名称
            dhmtcOrderGoodsBean.setNmSv(payMedcinelDetailVosBean.getDrname());
            //商品数量
            dhmtcOrderGoodsBean.setNoGoods(payMedcinelDetailVosBean.getCount());
            //商品单价
            dhmtcOrderGoodsBean.setUintPrice(payMedcinelDetailVosBean.getPrice());
            //医院名称
            dhmtcOrderGoodsBean.setNmOrgFac(payMedcinelDetailVosBean.getOrgName());
            //总价
            dhmtcOrderGoodsBean.setTotalPrice(payMedcinelDetailVosBean.getFeePrice());
            //商品药品ID
            dhmtcOrderGoodsBean.setCdGoods(payMedcinelDetailVosBean.getIdMedicineChannel());
            //规格
            dhmtcOrderGoodsBean.setCdSpec(payMedcinelDetailVosBean.getStandardDesc());
            listBeans.add(dhmtcOrderGoodsBean);
        }
        return listBeans;
    }

    /**
     * Always returns a new bean; with no selected address it stays blank, which createMedOrder
     * then rejects.
     */
    private MedOrderCrtReq.DhmtcOrderReceiveVOBean transReceiveData() {
        MedOrderCrtReq.DhmtcOrderReceiveVOBean dhmtcOrderReceiveVOBean = new MedOrderCrtReq.DhmtcOrderReceiveVOBean();
        if (currentAddressUpdateEntity == null) {
            return dhmtcOrderReceiveVOBean;
        }
        // Address text is province, city and county joined with no separator, skipping empty
        // parts: province P, empty city and county C give PC.
        StringBuilder addr = new StringBuilder();
        String nmProvince = currentAddressUpdateEntity.getNmProvince();
        if (!android.text.TextUtils.isEmpty(nmProvince)) {
            addr.append(nmProvince);
        }
        String nmCity = currentAddressUpdateEntity.getNmCity();
        if (!android.text.TextUtils.isEmpty(nmCity)) {
            addr.append(nmCity);
        }
        String nmCounty = currentAddressUpdateEntity.getNmCounty();
        if (!android.text.TextUtils.isEmpty(nmCounty)) {
            addr.append(nmCounty);
        }
        dhmtcOrderReceiveVOBean.setAddrUsr(addr.toString());
        // Name comes from getNmPern and the checked mobile number from getPhoneComplain; postcode
        // and landline are copied but not checked before ordering.
        dhmtcOrderReceiveVOBean.setNmUsr(currentAddressUpdateEntity.getNmPern());
        dhmtcOrderReceiveVOBean.setPhoneUsr(currentAddressUpdateEntity.getPhoneComplain());
        dhmtcOrderReceiveVOBean.setPostcode(currentAddressUpdateEntity.getPostcode());
        dhmtcOrderReceiveVOBean.setTelUsr(currentAddressUpdateEntity.getTel());
        return dhmtcOrderReceiveVOBean;
    }

    /**
     * 商品数据
     */
    private void initGoodList() {
        // The adapter shows the same detail list that initGoodsData turns into order goods.
        mMedConfirmAdapter = new MedConfirmAdapter();
        mMedConfirmAdapter.setNewData(mMedPlanEntity.getPayMedcinelDetailVos());
        mView.updateGoodsList(mMedConfirmAdapter);
    }

    /**
     * Valid only after createMedOrder succeeded, since it reads the stored result's order id; the
     * confirmation screen is finished after the detail page is opened.
     */
    public void openMedOrderDetail() {
        // 跳转详情
        MedOrderIntent.openMedOrderDetail(mMedOrderCrtEntity.getIdOrder());
        baseActivity.finish();
    }
}
