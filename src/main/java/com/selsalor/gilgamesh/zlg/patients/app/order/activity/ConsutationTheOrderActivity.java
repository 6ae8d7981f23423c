/*
 * Shows one remote consultation order. logicData starts two independent requests: one for the
 * doctor's info and one for the order details. They fill different views, so the order in which
 * they arrive does not matter. showOrderDetails stores the order in orderInfo and routes it by
 * status to methods that call fillCommonInfo and set the amount label. Only the info row and the
 * pay button have listeners. The cancel and delete success callbacks are empty, and a PayEvent
 * closes the screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.consultation.ConsultationDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.base.BaseOrderDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultationPayActivity;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsutationTheOrderActivity extends BaseOrderDetailsActivity {


	/**
	 * Same view set as the consult order screen; the status methods here hide fewer of these
	 * views.
	 */
	private LinearLayout layoutLookInfo;
	private LinearLayout layoutLookDoc;
	private LinearLayout layoutRefund;
	private LinearLayout layoutPayTime;

	private TextView textAllMoney;
	private TextView textBedeckMoney;
	private TextView textOrderNum;
	private TextView textOrderTime;
	private TextView textPayTime;
	private TextView textOrderMoney;
	private TextView textRefundAccount;
	private TextView textRefundMoney;
	private TextView textRefundTime;

	private TextView textCancel;
	private TextView textDel;
	private TextView textPay;
	private TextView textBuyAgain;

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
	protected void logicData() {
		// The doctor fields are filled only by loadDoctorInfo, because this fillCommonInfo does
		// not touch them.
		loadDoctorInfo();
		loadOrderDetails(idOrder);
	}

	@Override
	protected void loadViewLayout() {
		// Inflates the consultation layout and sets the title to "order details" (订单详情).
		setContentView(R.layout.activity_consutation_the_order);
		getMainTitle().setText("订单详情");
	}

	@Override
	protected void findViews() {

		textBuyAgain = findView(R.id.tv_buyAgain);
		textCancel = findView(R.id.tv_cancel);
		textDel = findView(R.id.tv_del);
		textPay = findView(R.id.tv_pay);

		textAllMoney = findView(R.id.tv_allMoney);
		textBedeckMoney = findView(R.id.tv_bedeckMoney);
		textRefundAccount = findView(R.id.tv_refundAccount);
		textRefundMoney = findView(R.id.tv_refundMoney);
		textRefundTime = findView(R.id.tv_refundTime);
		textOrderNum = findView(R.id.tv_orderNum);
		textOrderTime = findView(R.id.tv_orderTime);
		textPayTime = findView(R.id.tv_payTime);
		textOrderMoney = findView(R.id.tv_orderMoney);
		layoutLookInfo = findView(R.id.ll_lookInfo);
		layoutLookDoc = findView(R.id.ll_lookDoc);
		layoutRefund = findView(R.id.ll_refund);
		layoutPayTime = findView(R.id.ll_payTime);

		// The base-class setup runs only after every field above is assigned.
		initViews();
		initPtrFrameLayout();
	}

	@Override
	protected void showOrderDetails(OrderDetailVo vo) {

		// Null data or a null orderInfo leaves the views and the stored order unchanged.
		if (vo == null)
			return;

		if (vo.orderInfo == null)
			return;

		orderInfo = vo;
		// Statuses 6 and 8 share showPayableState, and status 3 goes to showPaidState. Any other
		// code leaves the views as they are.
		switch (getOrderStatus(vo.orderInfo.orStatus)) {
			case 1:// 待付款
				showWaitingPayment(vo);
				break;
			case 6: // 已付款
				showPayableState(vo);
				break;

			case 8: // 已退款
				showPayableState(vo);
				break;

			case 5: // 已完成
				showCompletedState(vo);
				break;

			case 3: // 可取消订单
				showPaidState(vo);
				break;
		}
	}

	@Override
	protected void addListener() {

		MotionEventUtils.motionEvent(layoutLookInfo);
		// Opens the consultation detail screen for this order once data has loaded; it does
		// nothing before that.
		layoutLookInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (orderInfo == null)
					return;

				Bundle bundle = new Bundle();
				bundle.putString("idOrder", orderInfo.orderInfo.idOrder);
				openActivity(ConsultationDetailsActivity.class, bundle);
			}
		});

		MotionEventUtils.motionEvent(textPay);
		textPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (orderInfo == null)
					return;

				Bundle bundle = new Bundle();
				// The pay screen receives the whole loaded order under "allDetailVo".
				bundle.putSerializable("allDetailVo", orderInfo);
				openActivity(ConsultationPayActivity.class, bundle);
			}
		});
	}

	/**
	 * 待付款
	 */
	private void showWaitingPayment(OrderDetailVo vo) {
		fillCommonInfo(vo);
		textPay.setVisibility(View.VISIBLE);
		layoutLookDoc.setVisibility(View.GONE);
		layoutPayTime.setVisibility(View.GONE);
		layoutRefund.setVisibility(View.GONE);
		textBedeckMoney.setText("待付款：");

		if (vo.orderInfo.isCanCancel()) {
			textCancel.setVisibility(View.VISIBLE);
		} else {
			textCancel.setVisibility(View.GONE);
		}

		textCancel.setVisibility(View.GONE);
	}

	/**
	 * 可取消订单
	 */
	private void showPaidState(OrderDetailVo vo) {
		// Sets only the shared fields and the label; every button keeps its current visibility.
		fillCommonInfo(vo);

		textBedeckMoney.setText("实付款：");
	}

	/**
	 * 已完成
	 */
	private void showCompletedState(OrderDetailVo vo) {
		// Completed orders hide delete, "buy again" and the refund row.
		fillCommonInfo(vo);
		textDel.setVisibility(View.GONE);
		textBuyAgain.setVisibility(View.GONE);
		layoutRefund.setVisibility(View.GONE);
		textBedeckMoney.setText("实付款：");
	}

	/**
	 * 已付款、已退款
	 */
	private void showPayableState(OrderDetailVo vo) {
		fillCommonInfo(vo);
		// A zero-flagged order shows the "待付款" label; any other order shows "应付款".
		if (vo.orderInfo.isZero()) {
			textBedeckMoney.setText("待付款：");
		} else {
			textBedeckMoney.setText("应付款：");
		}
	}


	public void loadDoctorInfo() {

		// Builds a GET path with the order id as the orderId query parameter; the response is
		// parsed into OrderDetailVo.
		final StringBuffer sb = new StringBuffer("jzgxp/remcons/patient/getDoctorByOrderId")
				.append("?orderId=").append(idOrder);
		TypedRequest.get3(baseActivity, sb.toString(), OrderDetailVo.class, new TypedRequest.DataCallback() {
			// The start, no-network and error callbacks are empty, so a failed request leaves the
			// doctor views blank without notice.
			@Override
			public void onStart() {

			}

			@Override
			public void onNoNetwork() {

			}

			@Override
			public void onSuccess(ApiResult result) {

				// The doctor name, level and organisation are set only for a successful result;
				// null name and organisation go through NullUtils.notNull.
				if (result.isSuccess()) {
					OrderDetailVo vo = (OrderDetailVo) result.data;
					tvDocName.setText(NullUtils.notNull(vo.doctorInfos.nmDoctor));
					tvDocLevel.setText(vo.doctorInfos.getLevel());
					tvDocCommunity.setText(NullUtils.notNull(vo.doctorInfos.nmOrg));
				}
			}

			@Override
			public void onError3(Throwable ex) {

			}
		});
	}

	private void fillCommonInfo(OrderDetailVo vo) {
		textOrderNum.setText(vo.orderInfo.noOrder);
		textOrderMoney.setText(vo.orderInfo.getTotalPrice());
		textAllMoney.setText(vo.orderInfo.getTotalPrice());
		textOrderTime.setText(vo.orderInfo.getDtmCrt());

		// The order type comes from the first goods entry, and only when the goods list exists.
		if (vo.goodsInfo != null) {
			tvOrderType.setText(vo.goodsInfo.get(0).getGoodsName());
		}

		// Without a payment record or a pay date, the pay-time row is hidden.
		if (vo.payInfo != null && vo.payInfo.payDate != null) {
			textPayTime.setText(vo.payInfo.getPayDate());
		} else {
			layoutPayTime.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
	public void back(PayEvent cancelPayEvent) {
		finish();
	}

	@Override
	protected void onDeleteSuccess() {

	}

	@Override
	protected void onCancelSuccess() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public boolean isEmpty() {
		return true;
	}
}
