/*
 * Shows one prescription order and lets the user pay for a delivery plan for it. A GET request for
 * the order id fills shared fields with the patient, the prescription, its drugs, the delivery,
 * the address, the plans and the order, and refresh methods then paint views from those fields.
 * Choosing an address in AddressListActivity queries new plans, and the plan list reports the
 * checked plan back to the activity. Paying first creates an order, then asks the server for
 * WeChat pay parameters and sends a PayReq. A WeChatPayReceiver registered in logicData gets the
 * pay result and reloads the details when the code is "1".
 */
package com.selsalor.gilgamesh.zlg.patients.app.recipe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.master.view.LinearLineWrapLayout;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.address.activity.AddressListActivity;
import com.selsalor.gilgamesh.zlg.patients.event.RecipeListEvent;
import com.selsalor.gilgamesh.zlg.patients.model.OrderInfo;
import com.selsalor.gilgamesh.zlg.patients.model.order.Address;
import com.selsalor.gilgamesh.zlg.patients.model.order.DeliveryInfo;
import com.selsalor.gilgamesh.zlg.patients.model.order.DrugDosage;
import com.selsalor.gilgamesh.zlg.patients.model.order.DrugstoreInfo;
import com.selsalor.gilgamesh.zlg.patients.model.order.GoodsItem;
import com.selsalor.gilgamesh.zlg.patients.model.order.MemberInfo;
import com.selsalor.gilgamesh.zlg.patients.model.order.Order;
import com.selsalor.gilgamesh.zlg.patients.model.order.OrderGroup;
import com.selsalor.gilgamesh.zlg.patients.model.order.Prescription;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.WeChatPayReceiver;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the BaseFrameActivity overrides: loadViewLayout reads the order id, findViews binds
 * views and the plan list, logicData registers the pay receiver and starts loading, and
 * addListener wires the click and plan-selection handlers.
 */
public class RecipeDetailsActivity extends BaseFrameActivity {
    /**
     * These TextViews are written by fillPrescripInfo, refreshOrderState, refreshDeliverAddress,
     * refreshDelivery and refreshPlanPrice.
     */
    private TextView
            prescribingTime,
            prescribingDoc,
            goodsPhone,
            goodsName,
            recipeNoText,
            diagnose,
            divisionText,
            patientNameText,
            stateText,
            goodsLabel,
            goodsAddress,
            outpatientNoText,
            address,
            logisticsTime,
            logisticsNoText,
            addressNullText,
            logisticsWay,
            orderMoney,
            orderTime,
            orderWay,
            orderNum,
            anBackText,
            allMoney,
            waitPay;

    /**
     * arrowIcon is made visible only while the order waits for payment, and is hidden once it is
     * delivering or complete.
     */
    private ImageView
            stateIcon,
            /**
             * 右边的箭头点击后会进入填写地址页
             */
            arrowIcon;
    private RecyclerView drugPlanList;
    /**
     * 药物列表
     */
    private LinearLineWrapLayout drugInfoLayout;

    /**
     * allDownLayout holds the amount and pay button. refreshPlanPrice shows it when there is no
     * order yet or the order waits for payment, and hides it for orders being delivered or
     * complete.
     */
    private LinearLayout
            allDownLayout,/*整个布局*/
            logisticsLayout,/*物流布局*/
            goodsInfoLayout,/*收货人的地址布局*/
            showHideLayout,/*展开收起布局*/
            anBackLayout,/*点击收起布局*/
            orderInfoLayout,/*订单信息布局*/
            addAddressLayout,/*点击添加地址布局*/
            addressDetailsLayout;

    /**
     * The adapter shows one row per OrderGroup plan. drugList holds the prescription's drugs,
     * which addDrugViews renders into drugInfoLayout.
     */
    private DrugPlanAdapter drugPlanAdapter;
    private List<DrugDosage> drugList;
    /**
     * settleList is the set of selectable plans, taken from the details "settle" key or from the
     * plan query. settledPlan is the single plan under "settled". When both arrive, settledPlan is
     * applied last and replaces the adapter data.
     */
    private List<OrderGroup> settleList;
    private Prescription prescripInfo;
    private MemberInfo patientInfo;
    private DeliveryInfo deliveryInfo;
    private Address deliverAddress;
    private Order orderInfo;
    /**
     * orderId comes from the "idOrder" extra. medpersId and phrMedId come from the details
     * response, and loadSettlePlans sends them.
     */
    private String orderId, medpersId, phrMedId;

    /**
     * selectedSettle is written only by the adapter's PlanSelectListener. startWxPay reads its
     * planID, so a plan row must have reported a selection before paying.
     */
    private OrderGroup settledPlan;
    private OrderGroup selectedSettle;

    /**
     * eventHandler is registered in logicData before the first load. Its callback decides whether
     * a finished payment reloads this screen.
     */
    protected WeChatPayReceiver eventHandler;


    /**
     * Pairs with onPause so MobclickAgent can record time spent on this screen.
     */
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

    /**
     * Returns true unconditionally to BaseFrameActivity.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recipe_details);
        // loadRecipeDetails appends this id to the details URL, and startWxPay sends it as
        // cdHisPrescrip.
        orderId = getIntent().getStringExtra("idOrder");
        getMainTitle().setText("处方订单详情");
    }

    @Override
    protected void findViews() {
        addressNullText = (TextView) findView(R.id.tv_addressNull);
        /**实付款*/
        allMoney = (TextView) findView(R.id.tv_allMoney);
        /**待支付*/
        waitPay = (TextView) findView(R.id.tv_waitPay);
        drugInfoLayout = (LinearLineWrapLayout) findView(R.id.llwl_recipeInfo);
        allDownLayout = (LinearLayout) findView(R.id.ll_allDown);
        logisticsLayout = (LinearLayout) findView(R.id.ll_logistics);
        orderInfoLayout = (LinearLayout) findView(R.id.ll_orderInfo);
        showHideLayout = (LinearLayout) findView(R.id.ll_showHide);
        anBackLayout = (LinearLayout) findView(R.id.ll_anBack);
        goodsInfoLayout = (LinearLayout) findView(R.id.ll_goodsInfo);
        addAddressLayout = (LinearLayout) findView(R.id.ll_addAddress);
        addressDetailsLayout = (LinearLayout) findView(R.id.ll_addressDetails);
        /**点击地址旁边的图标*/
        arrowIcon = (ImageView) findView(R.id.iv_arrow_right);
        stateIcon = (ImageView) findView(R.id.iv_state);
        /**订单状态*/
        stateText = (TextView) findView(R.id.tv_state);
        /**处方号*/
        recipeNoText = (TextView) findView(R.id.tv_recipeNo);
        /**门诊病历号*/
        outpatientNoText = (TextView) findView(R.id.tv_OutpatientRecordNo);
        /**科别*/
        divisionText = (TextView) findView(R.id.tv_division);
        /**病人*/
        patientNameText = (TextView) findView(R.id.tv_patientName);
        /**地址*/
        address = (TextView) findView(R.id.tv_address);
        /**诊断*/
        diagnose = (TextView) findView(R.id.tv_diagnose);
        /**开方医生*/
        prescribingDoc = (TextView) findView(R.id.tv_prescribingDoc);
        /**开方时间*/
        prescribingTime = (TextView) findView(R.id.tv_prescribingTime);
        anBackText = (TextView) findView(R.id.tv_anBack);
        /*收货信息-->收货人*/
        goodsName = (TextView) findView(R.id.tv_goodsName);
        /**收货信息-->收货人的手机号*/
        goodsPhone = (TextView) findView(R.id.tv_goodsPhone);
        /**快递标签*/
        goodsLabel = (TextView) findView(R.id.tv_goodsLabel);
        /**收货人的详细地址*/
        goodsAddress = (TextView) findView(R.id.tv_goodsAddress);
        /**订单号*/
        orderNum = (TextView) findView(R.id.tv_orderNum);
        /**支付方式*/
        orderWay = (TextView) findView(R.id.tv_orderWay);
        /**下单时间*/
        orderTime = (TextView) findView(R.id.tv_orderTime);
        /**订单金额*/
        orderMoney = (TextView) findView(R.id.tv_orderMoney);
        /**快递公司*/
        logisticsWay = (TextView) findView(R.id.tv_logisticsWay);
        /**承运时间*/
        logisticsTime = (TextView) findView(R.id.tv_logisticsTime);
        /**快递单号*/
        logisticsNoText = (TextView) findView(R.id.tv_logisticsNo);

        drugPlanList = (RecyclerView) findView(R.id.rv_drugPlan);

        // The adapter is created here because addListener later attaches its PlanSelectListener
        // and needs it to exist.
        drugPlanAdapter = new DrugPlanAdapter();
        RecyclerViewUtils.initLinearNotLineV(baseContext, drugPlanList);

        drugPlanList.setAdapter(drugPlanAdapter);
        // With nested scrolling off, the plan list does not scroll on its own inside the page and
        // moves with the surrounding layout.
        drugPlanList.setNestedScrollingEnabled(false);
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        // Pay results are told apart by code: "1" reloads the details so the new order state
        // shows, "3" posts RecipeListEvent for other screens, and any other code does nothing
        // here.
        eventHandler = new WeChatPayReceiver(new WeChatPayReceiver.PayCallback() {
            @Override
            public void onPayResult(String message, String code, String extra) {
                if ("1".equals(code)) {
                    loadRecipeDetails();
                } else if ("3".equals(code)) {
                    EventBusUtils.post(new RecipeListEvent());
                } else if ("0".equals(code)) {
                }
            }
        });
        // The receiver is registered before the first load so that a result arriving during
        // loading is still handled.
        eventHandler.register();
        loadRecipeDetails();
    }

    @Override
    protected void addListener() {
        // The address picker opens with request code 1001 when no order exists yet or the order
        // still waits for payment; otherwise the click does nothing. "isWho" tells
        // AddressListActivity which screen called it.
        goodsInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //订单不为null说明订单已经生成
                if (orderInfo != null) {
                    //判断只有在待支付时才能修改地址
                    if (orderInfo.isWaitPay()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("isWho", "recipeDetailsActivity");
                        openActivityForResult(AddressListActivity.class, 1001, bundle);
                    }
                    //订单为null说明没生成订单
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("isWho", "recipeDetailsActivity");
                    openActivityForResult(AddressListActivity.class, 1001, bundle);
                }


            }
        });
        //点击收起或者展开
        anBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of showHideLayout is the only state kept. Collapsing sets the label
                // to "展开处方" in grey with a down arrow; expanding sets "收起处方" in blue with an up
                // arrow.
                if (showHideLayout.getVisibility() == View.VISIBLE) {
                    showHideLayout.setVisibility(View.GONE);
                    anBackText.setText("展开处方");
                    anBackText.setTextColor(0xff333333);
                    Drawable drawable_up = mContext.getResources().getDrawable(R.mipmap.icon_arrow_down);
                    anBackText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_up, null);
                } else {
                    showHideLayout.setVisibility(View.VISIBLE);
                    anBackText.setText("收起处方");
                    anBackText.setTextColor(0xff4a8ef4);
                    Drawable drawable_up = mContext.getResources().getDrawable(R.mipmap.icon_arrow_top);
                    anBackText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_up, null);
                }
            }
        });
        // bindPlan fires this both when a checked row is bound and when a checkbox is toggled. The
        // price bar then follows that group's isCheck.
        drugPlanAdapter.setPlanSelectListener(new DrugPlanAdapter.PlanSelectListener() {
            @Override
            public void onPlanSelected(OrderGroup orderGroup) {
                selectedSettle = orderGroup;
                refreshPlanPrice(orderGroup);
            }
        });
        // This click has effect only while setPayButtonState(true) has left waitPay clickable.
        waitPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWxPay();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked, not resultCode. Returning
        // without data keeps the current address and plans.
        if (requestCode == 1001 && data != null) {
            deliverAddress = (Address) data.getSerializableExtra("siteListVo");
            // The address is painted first, then plans are re-queried, because plans depend on the
            // address id.
            refreshDeliverAddress();
            loadSettlePlans();
        }
    }


    /**
     * 刷新订单状态
     */
    private void refreshOrderState() {
        // Without a parsed order there is no state to show. Order views keep whatever they had.
        if (orderInfo == null) {
            return;
        }
        //判断是否待付款
        if (orderInfo.isWaitPay()) {
            arrowIcon.setVisibility(View.VISIBLE);
            orderInfoLayout.setVisibility(View.GONE);
            stateText.setTextColor(0xfffd5c24);
            stateText.setText("待付款");
            ImageUtils.img(R.mipmap.icon_wait_pay, stateIcon, R.mipmap.icon_wait_pay);

            //判断是否待发货与已发货
        } else if (orderInfo.isDelivery()) {
            orderInfoLayout.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
            //判断是否待发货
            if (!deliveryInfo.isDelever()) {
                stateText.setTextColor(0xfffd5c24);
                stateText.setText("待发货");
                logisticsLayout.setVisibility(View.GONE);
                ImageUtils.img(R.mipmap.icon_wait_pay, stateIcon, R.mipmap.icon_wait_pay);
                //已发货
            } else {
                stateText.setTextColor(0xff4a8ef4);
                stateText.setText("已发货");
                logisticsTime.setText(deliveryInfo.getDtmSend());

                logisticsLayout.setVisibility(View.VISIBLE);
                ImageUtils.img(R.mipmap.icon_recipe_delivery, stateIcon, R.mipmap.icon_recipe_delivery);
            }
            //判断是否已完成
        } else if (orderInfo.isComplete()) {
            stateText.setTextColor(0xff333333);
            stateText.setText("已完成");
            orderInfoLayout.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
            logisticsTime.setText(deliveryInfo.getDtmSend());
            ImageUtils.img(R.mipmap.icon_recipe_complete, stateIcon, R.mipmap.icon_recipe_complete);
        }


        // The carrier and tracking number come from the first order of the first group in
        // settleList when that list exists, otherwise from settledPlan. For example, if both are
        // set, settleList wins.
        if (settleList == null && settledPlan == null) {
            return;
        }

        if (settleList != null) {

            // A missing orderList or transportInfo returns here, so the order number, pay type,
            // time and fee below stay unfilled too.
            if (settleList.get(0).orderList == null) {
                return;
            }
            if (settleList.get(0).orderList.get(0).transportInfo == null) {
                return;
            }
            logisticsWay.setText(settleList.get(0).orderList.get(0).transportInfo.transportPlatfrom);
            logisticsNoText.setText(settleList.get(0).orderList.get(0).transportInfo.transportID);

        } else {
            logisticsWay.setText(settledPlan.orderList.get(0).transportInfo.transportPlatfrom);
            logisticsNoText.setText(settledPlan.orderList.get(0).transportInfo.transportID);
        }

        // The summary fields are reached only after the logistics fields were filled.
        orderNum.setText(orderInfo.noOrder);
        orderWay.setText(orderInfo.getCdTypePay());
        orderTime.setText(orderInfo.getDtmCrt());
        orderMoney.setText(orderInfo.getTotalFee());
    }

    /**
     * 刷新方案实付款
     */
    private void refreshPlanPrice(OrderGroup orderGroup) {
        // Before an order exists the pay bar is always visible, and only the checked state decides
        // whether the amount shows and paying is allowed.
        if (orderInfo == null) {
            allDownLayout.setVisibility(View.VISIBLE);
            if (orderGroup.isCheck) {
                allMoney.setVisibility(View.VISIBLE);
                //设置支付按钮的状态及是否可点击
                setPayButtonState(true);
            } else {
                allMoney.setVisibility(View.INVISIBLE);
                setPayButtonState(false);
            }
            // The amount is built as HTML: the label is grey and the value from
            // planInfo.getPlanAmt() is orange. For example, a plan amount of 12.50 renders as
            // "实付款:" followed by an orange 12.50.
            String moneyText = "<font color=#333333>实付款:</font><font color=#FD5C24 >" +
                    orderGroup.planInfo.getPlanAmt() + "</font>";
            allMoney.setText(Html.fromHtml(moneyText));

            return;
        }
        // With an order, the bar is visible only while waiting for payment. The checked rule below
        // still sets the button, even when the bar is hidden.
        if (orderInfo.isWaitPay()) {
            allDownLayout.setVisibility(View.VISIBLE);
        } else if (orderInfo.isDelivery()) {
            allDownLayout.setVisibility(View.GONE);
            if (deliveryInfo.isDelever()) {

            }
        } else if (orderInfo.isComplete()) {
            allDownLayout.setVisibility(View.GONE);
        }
        if (orderGroup.isCheck) {
            allMoney.setVisibility(View.VISIBLE);
            //设置支付按钮的状态及是否可点击
            setPayButtonState(true);
        } else {
            allMoney.setVisibility(View.INVISIBLE);
            setPayButtonState(false);
        }
        String moneyText = "<font color=#333333>实付款:</font><font color=#FD5C24 >" +
                orderGroup.planInfo.getPlanAmt() + "</font>";
        allMoney.setText(Html.fromHtml(moneyText));
    }

    /**
     * flag controls the v_virtual divider. addDrugViews passes false only for the last drug, so no
     * divider follows it.
     */
    private View createDrugView(boolean flag, DrugDosage drugDosage) {
        View inflate = View.inflate(baseContext, R.layout.item_recipe_info, null);
        TextView drugName = (TextView) inflate.findViewById(R.id.tv_drugName);
        TextView drugSpecification = (TextView) inflate.findViewById(R.id.tv_drugSpecification);
        TextView drugNo = (TextView) inflate.findViewById(R.id.tv_drugNo);
        TextView drugUsage = (TextView) inflate.findViewById(R.id.tv_drugUsage);
        TextView drugTime = (TextView) inflate.findViewById(R.id.tv_drugTime);
        TextView drugDay = (TextView) inflate.findViewById(R.id.tv_drugDay);
        View virtual = inflate.findViewById(R.id.v_virtual);

        drugName.setText(drugDosage.productGName);
        drugSpecification.setText(drugDosage.model);
        drugNo.setText(drugDosage.getDrugNum());
        drugUsage.setText(drugDosage.dosage);
        drugTime.setText(drugDosage.frequency);


        if (flag) {
            virtual.setVisibility(View.VISIBLE);
        } else {
            virtual.setVisibility(View.GONE);
        }
        return inflate;
    }

    private void fillPrescripInfo() {
        // NullUtils.notNull guards each prescription field. patientInfo and prescripInfo must
        // already be parsed, which loadRecipeDetails does before calling this.
        recipeNoText.setText("处方号：" + NullUtils.notNull(prescripInfo.hisPrescripCode));
        outpatientNoText.setText("门诊病历号：" + NullUtils.notNull(phrMedId));
        divisionText.setText("科别：" + NullUtils.notNull(prescripInfo.medicDeptName));
        patientNameText.setText("患者：" + patientInfo.getBaseInfo());
        diagnose.setText("诊断：" + NullUtils.notNull(prescripInfo.diagnostic));
        prescribingDoc.setText("开方医生：" + NullUtils.notNull(prescripInfo.doctorName));
        prescribingTime.setText(prescripInfo.getPrescripDate());

    }

    private void addDrugViews() {
        // The layout is cleared first so that a reload after payment does not append a second copy
        // of the drugs.
        drugInfoLayout.removeAllViews();
        if (drugList == null) {
            return;
        }
        // For three drugs the flags passed are true, true, false, which puts dividers between
        // items but none after the last.
        for (int i = 0; i < drugList.size(); i++) {
            if (i == drugList.size() - 1) {
                drugInfoLayout.addView(createDrugView(false, drugList.get(i)));
                continue;
            }
            drugInfoLayout.addView(createDrugView(true, drugList.get(i)));
        }
    }

    /**
     * A null address shows the add-address prompt. Otherwise it shows the name, the phone masked
     * by StringUtils.maskPhone and the full address, and it shows goodsLabel only when isFgDeg()
     * is true.
     */
    private void refreshDeliverAddress() {
        //设置地址的显示
        if (deliverAddress == null) {
            addAddressLayout.setVisibility(View.VISIBLE);
            addressDetailsLayout.setVisibility(View.GONE);
        } else {
            addAddressLayout.setVisibility(View.GONE);
            addressDetailsLayout.setVisibility(View.VISIBLE);
            /**选择了收货人姓名*/
            goodsName.setText(deliverAddress.nmPern);
            /**选择了收货人手机号*/
            goodsPhone.setText(StringUtils.maskPhone(deliverAddress.phone));
            /**选择了收货人地址*/
            goodsAddress.setText(deliverAddress.getAddress());
            if (deliverAddress.isFgDeg()) {
                goodsLabel.setVisibility(View.VISIBLE);
            } else {
                goodsLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the delivery's recipient in the same views as the chosen address, with the label
     * always hidden. loadRecipeDetails calls this before refreshDeliverAddress, so a "deleverAddr"
     * in the same response overwrites these texts.
     */
    private void refreshDelivery() {
        if (deliveryInfo != null) {
            addAddressLayout.setVisibility(View.GONE);
            addressDetailsLayout.setVisibility(View.VISIBLE);

            goodsName.setText(deliveryInfo.nmUsr);

            goodsPhone.setText(StringUtils.maskPhone(deliveryInfo.phoneUsr));
            goodsAddress.setText(deliveryInfo.getAddrUsr());

            goodsLabel.setVisibility(View.GONE);
        }
    }


    /**
     * Declared static, so it holds no reference to the activity. Selection reaches the activity
     * only through PlanSelectListener.
     */
    static class DrugPlanAdapter extends CommonAdapter<OrderGroup> {
        /**
         * Set to false for a settled plan. The checkbox then becomes INVISIBLE, which keeps its
         * space in the row.
         */
        private boolean showCheckBox = true;

        public void setShowCheckBox(boolean showCheckBox) {
            this.showCheckBox = showCheckBox;
        }

        public void setPlanSelectListener(PlanSelectListener listener) {
            this.planSelectListener = listener;
        }

        private PlanSelectListener planSelectListener;

        public DrugPlanAdapter() {
            super(R.layout.item_recipe_details_drug_plan);
        }

        @Override
        protected void convert(com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder viewHolder, OrderGroup item, int position) {
            bindPlan(viewHolder, item, position);
        }

        protected void bindPlan(com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder holder, OrderGroup
                settleInfoVo, final int position) {
            CheckBox cb_select = (CheckBox) holder.getView(R.id.cb_select);
            TextView goodsAmteng = (TextView) holder.getView(R.id.tv_noMoney);
            TextView planName = (TextView) holder.getView(R.id.tv_plan);
            LinearLineWrapLayout drugInfoLayout = (LinearLineWrapLayout) holder.getView(R.id.llwl_drugInfo);
            if (showCheckBox) {
                cb_select.setVisibility(View.VISIBLE);
            } else {
                cb_select.setVisibility(View.INVISIBLE);
            }
            // The first three positions use Chinese numerals; later ones use digits, so position 3
            // reads "方案4".
            if (position == 0) {
                planName.setText("方案一");
            } else if (1 == position) {
                planName.setText("方案二");
            } else if (2 == position) {
                planName.setText("方案三");
            } else {
                planName.setText("方案" + (position + 1));
            }
            // The old listener is removed before setChecked, so restoring the checked state of a
            // recycled row does not run a listener bound to a previous position.
            cb_select.setOnCheckedChangeListener(null);
            cb_select.setChecked(settleInfoVo.isCheck);
            // Binding a checked row reports it. This is how the first plan, pre-checked during
            // loading, becomes selectedSettle once the adapter binds it.
            if (settleInfoVo.isCheck && planSelectListener != null) {
                planSelectListener.onPlanSelected(getDatas().get(position));
            }
            //刷新商品总额和总运费
            if (settleInfoVo.planInfo != null) {

                goodsAmteng.setText(Html.fromHtml("<font color=#333333>商品总额:</font><font color=#FD5C24 >" +
                        settleInfoVo.planInfo.getDrugAmt() + "</font><font color=#333333>   总运费:</font><font color=#FD5C24>" +
                        settleInfoVo.planInfo.getFreightAmt() + "</font>"));
            }
            //设置选择方案
            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling writes isCheck onto the data item and reports that group. Other
                    // groups keep their isCheck, and selectedSettle becomes the last group
                    // toggled, whether it was checked or unchecked.
                    getDatas().get(position).isCheck = isChecked;
                    planSelectListener.onPlanSelected(getDatas().get(position));
                }
            });

            // Rows are rebuilt on every bind so recycled holders do not keep old drugs. Each
            // GoodsItem of each store order becomes one row, with the store name shown on its
            // first item.
            drugInfoLayout.removeAllViews();
            if (settleInfoVo.orderList != null) {
                for (int j = 0; j < settleInfoVo.orderList.size(); j++) {
                    //得到不同的药店信息和商品信息
                    DrugstoreInfo drugstoreInfo = settleInfoVo.orderList.get(j).drugstoreInfo;
                    List<GoodsItem> goodsInfo = settleInfoVo.orderList.get(j).goodsInfo;
                    if (goodsInfo != null) {
                        for (int i = 0; i < goodsInfo.size(); i++) {
                            // The divider is left off only for the very last item. For orders with
                            // 2 and 1 items, the rows get dividers true, true, false, and the
                            // store name shows on the first and third rows.
                            boolean showVirtual = j == settleInfoVo.orderList.size() - 1 && i == goodsInfo.size() - 1;
                            drugInfoLayout.addView(createDrugstoreItem(holder.getContext(), drugstoreInfo.storeName, goodsInfo.get(i), i == 0, !showVirtual));
                        }
                    }
                }
            }


        }


        private View createDrugstoreItem(Context context, String drugstoreName, GoodsItem goodsItem, boolean first, boolean showVirtual) {
            View resultItem = View.inflate(context, R.layout.item_drug_plan, null);
            View virtual = resultItem.findViewById(R.id.v_virtual);
            TextView tv_drugstoreName = (TextView) resultItem.findViewById(R.id.tv_drugstoreName);
            TextView drugName = (TextView) resultItem.findViewById(R.id.tv_drugName);
            TextView goodsPrice = (TextView) resultItem.findViewById(R.id.tv_noMoney);
            final ImageView drugImg = (ImageView) resultItem.findViewById(R.id.iv_drugPic);
            // Every row gets the default drug icon; no per-item image is loaded.
            ImageUtils.img(R.mipmap.icon_drug_default, drugImg, -1);

            if (showVirtual) {
                virtual.setVisibility(View.VISIBLE);
            } else {
                virtual.setVisibility(View.GONE);
            }
            if (first) {
                tv_drugstoreName.setVisibility(View.VISIBLE);
            } else {
                tv_drugstoreName.setVisibility(View.GONE);
            }
            tv_drugstoreName.setText(drugstoreName);
            drugName.setText(goodsItem.getName());
            goodsPrice.setText(goodsItem.getNoMoney());
            return resultItem;
        }


        /**
         * Implemented by the activity to receive the plan the user checked or unchecked.
         */
        public interface PlanSelectListener {
            void onPlanSelected(OrderGroup orderGroup);
        }
    }

    /**
     * 设置支付按钮的状态是否可点击以及颜色
     */
    private void setPayButtonState(boolean state) {
        // Enabled means an orange border and orange text. Disabled means grey and also hides
        // allMoney, so callers that disable paying need not hide the amount themselves.
        if (state) {
            waitPay.setTextColor(0xfffd5c24);
            waitPay.setBackgroundResource(R.drawable.white_bg_orange_edge);
        } else {
            waitPay.setTextColor(0xffababab);
            waitPay.setBackgroundResource(R.drawable.white_bg_gray_edge);
            allMoney.setVisibility(View.INVISIBLE);
        }
        // Clickability is what gates the waitPay listener and therefore startWxPay.
        waitPay.setClickable(state);

    }

    /**
     * 电子处方详情数据加载
     */
    private void loadRecipeDetails() {
        // The request URL is recipeDetailUrl with orderId appended directly.
        StringBuffer urlBuffer = new StringBuffer(ApiConfig.recipeDetailUrl);
        urlBuffer.append(orderId);
        // onStart shows the loading view. Every other outcome calls restoreView to leave it.
        TypedRequest.get(baseActivity, urlBuffer.toString(), String.class, new TypedRequest.DataCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                restoreView();
                if (apiResult.isSuccess()) {
                    String result = (String) apiResult.data;
                    try {
                        // org.json splits the response and fastjson maps each part to a model. A
                        // missing "prescrip", any of its three keys, "idMedpers" or "idPhrMed"
                        // throws JSONException, which skips all remaining steps.
                        JSONObject json = new JSONObject(result);
                        JSONObject prescrip = json.getJSONObject("prescrip");
                        String memberInfo = prescrip.getString("memberInfo");
                        String prescripInfo = prescrip.getString("prescripInfo");
                        String prescripList = prescrip.getString("drugList");
                        patientInfo = JSON.parseObject(memberInfo, MemberInfo.class);
                        RecipeDetailsActivity.this.prescripInfo = JSON.parseObject(prescripInfo, Prescription.class);
                        drugList = JSON.parseArray(prescripList, DrugDosage.class);
                        medpersId = json.getString("idMedpers");
                        phrMedId = json.getString("idPhrMed");

                        // The optional sections are guarded by has(). "settle" and "settled" are
                        // parsed before "order" so that refreshOrderState can read their logistics
                        // data.
                        if (json.has("delever")) {
                            String delever = json.getString("delever");
                            deliveryInfo = JSON.parseObject(delever, DeliveryInfo.class);
                            refreshDelivery();
                        }

                        if (json.has("deleverAddr")) {
                            String deleverAddr = json.getString("deleverAddr");
                            deliverAddress = JSON.parseObject(deleverAddr, Address.class);
                            refreshDeliverAddress();
                        }

                        if (json.has("settle")) {
                            String settle = json.getString("settle");
                            settleList = JSON.parseArray(settle, OrderGroup.class);
                        }

                        if (json.has("settled")) {
                            String settled = json.getString("settled");
                            settledPlan = JSON.parseObject(settled, OrderGroup.class);
                        }

                        if (json.has("order")) {
                            String order = json.getString("order");
                            orderInfo = JSON.parseObject(order, Order.class);
                            refreshOrderState();
                        }

                        fillPrescripInfo();
                        addDrugViews();
                        // The first plan is pre-checked and priced. Pushing the list to the
                        // adapter then makes bindPlan report it as selected.
                        if (settleList != null && !settleList.isEmpty()) {

                            settleList.get(0).isCheck = true;
                            refreshPlanPrice(settleList.get(0));
                            drugPlanAdapter.setDatas(settleList);
                        }

                        // A settled plan is handled after settle, replaces the adapter data with a
                        // one-item list and hides the checkboxes, because that plan is already
                        // fixed.
                        if (settledPlan != null) {
                            List<OrderGroup> datas = new ArrayList<>();
                            datas.add(settledPlan);
                            refreshPlanPrice(settledPlan);
                            drugPlanAdapter.setShowCheckBox(false);
                            drugPlanAdapter.setDatas(datas);
                        }

                        // The notice is reset and shown again only when neither branch above gave
                        // the adapter any rows.
                        addressNullText.setVisibility(View.GONE);
                        if (drugPlanAdapter.getDatas().size() <= 0) {
                            addressNullText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed result shows the server's message and leaves the views as they
                    // were.
                    showToast(apiResult.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                restoreView();
                showToast("请检查网络连接");
            }

            @Override
            public void onStart() {
                showLoadingView();
            }
        });


    }

    /**
     * 查询处方配送方案
     */
    private void loadSettlePlans() {
        // Plans are per address, so nothing is queried until one is chosen or loaded.
        if (deliverAddress == null) {
            return;
        }
        // The body carries the prescription id, the address id and a one-element list holding the
        // single medpers id.
        Map<String, Object> params = new HashMap<>();
        params.put("idPhrMed", phrMedId);
        params.put("idAddr", deliverAddress.idAddr);

        List<Map<String, String>> medupreList = new ArrayList<>();
        Map<String, String> medupreMap = new HashMap<>();
        medupreMap.put("idMedpers", medpersId);
        medupreList.add(medupreMap);
        params.put("idMedpersList", medupreList);

        // BaseVo is passed as the type, but the response body is read from rawJson.
        TypedRequest.post(baseActivity, ApiConfig.auditPlanUrl, params, BaseVo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                // Old plans are dropped and paying is disabled before the new query answers.
                // Paying only becomes possible again once a new plan list arrives. Before the
                // first list (no order yet) there are none.
                if (settleList != null) {
                    settleList.clear();
                }
                drugPlanAdapter.clear();
                setPayButtonState(false);
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    String result = apiResult.rawJson;
                    // A literal "[]" means no plan serves this address. The notice shows, the pay
                    // bar hides, and settleList stays as onStart cleared it.
                    if ("[]".equals(result)) {
                        addressNullText.setVisibility(View.VISIBLE);
                        /**隐藏整体布局*/
                        allDownLayout.setVisibility(View.GONE);
                        return;
                    }
                    // For a non-empty list the first plan is pre-checked. refreshPlanPrice then
                    // sets the button again from that plan's isCheck.
                    settleList = JSON.parseArray(result, OrderGroup.class);
                    if (settleList != null && !settleList.isEmpty()) {
                        addressNullText.setVisibility(View.GONE);
                        setPayButtonState(true);
                        settleList.get(0).isCheck = true;
                        refreshPlanPrice(settleList.get(0));
                        drugPlanAdapter.setDatas(settleList);
                    } else {
                        addressNullText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the server message is shown and the no-plan notice is displayed.
                    showToast(apiResult.getErrorMessage());
                    addressNullText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Network errors show only the notice, with no toast.
                addressNullText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    private void startWxPay() {
        // Builds a single goods item. Only cdHisPrescrip, idAddrs and planID change between calls;
        // the other item fields are fixed strings.
        Map<String, Object> parms = new HashMap<>();
        /*支付方式*/
        parms.put("cdTypePay", "wxPay");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("cdTypeGoods", "5");
        map.put("noGoods", "1");
        map.put("idService", "-1");
        map.put("idGood", "-1");
        map.put("cdHisPrescrip", orderId);
        // This reads deliverAddress and selectedSettle, which address selection or loading and the
        // plan listener must have set.
        map.put("idAddrs", deliverAddress.idAddr);
        map.put("planID", selectedSettle.planInfo.planID);
        items.add(map);
        parms.put("goods", items);
        /*处方-->配送-->支付  -->  生成订单*/
        TypedRequest.post(baseActivity, ApiConfig.commonOrderGenerateAltUrl, parms, OrderInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("支付中...");
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadDialog();
                // The data is cast before checking success, but the order fields are used only in
                // the success branch.
                OrderInfo order = (OrderInfo) apiResult.data;
                if (apiResult.isSuccess()) {
                    // The created order's id, number and fee go straight into the pay-parameter
                    // request. totalfee is turned into a string with String.valueOf.
                    requestWxPay(order.idOrder, order.orderNo, "处方订单", String.valueOf(order.totalfee));
                } else {
                    showToast(apiResult.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissLoadDialog();
                showToast("下单失败，请重试");
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    /**
     * 请求微信支付参数并调起支付
     */
    protected void requestWxPay(final String orderId, String orderNo, String drugPlan, String allMoney) {
        // subject and body both take the drugPlan argument, which startWxPay passes as "处方订单".
        // totalFee is the caller's string as given.
        Map<String, Object> params = new HashMap<>();
        /*支付方式*/
        params.put("payType", "wxPay");
        params.put("subject", drugPlan);
        params.put("body", drugPlan);
        params.put("orderNo", orderNo);
        params.put("transactionType", "APP");
        params.put("totalFee", allMoney);
        params.put("idOrder", orderId);

        TypedRequest.post(baseActivity, ApiConfig.unifiedOrderUrl, params, HashMap.class,
                new TypedRequest.DataCallback() {
                    @Override
                    public void onStart() {
                        showLoadDialog("支付中...");
                    }

                    @Override
                    public void onSuccess(ApiResult apiResult) {
                        dismissLoadDialog();
                        // The loading and refresh indicators are cleared before the result is
                        // handled.
                        restoreView();
                        refreshComplete();
                        if (apiResult.isSuccess()) {
                            // The server returns the signed WeChat fields under lowercase keys,
                            // which are copied one by one into PayReq. sendReq hands the request
                            // to WeChat, and the outcome arrives later through eventHandler rather
                            // than this callback.
                            HashMap<String, String> stringMap = (HashMap<String, String>) apiResult.data;
                            PayReq request = new PayReq();
                            request.appId = stringMap.get("appid");
                            request.partnerId = stringMap.get("partnerid");
                            request.prepayId = stringMap.get("prepayid");
                            request.packageValue = stringMap.get("package");
                            request.nonceStr = stringMap.get("noncestr");
                            request.timeStamp = stringMap.get("timestamp");
                            request.sign = stringMap.get("sign");
                            BaseApplication.wxApi.sendReq(request);
                        } else {
                            showToast(apiResult.getErrorMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Only an error closes the dialog with a retry message. onNoNetwork shows
                        // a toast but does not dismiss the dialog opened in onStart.
                        dismissLoadDialog();
                        showToast("支付失败，请重试");

                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                    }
                });

    }

}
