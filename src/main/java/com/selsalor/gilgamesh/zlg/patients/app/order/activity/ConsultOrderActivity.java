/*
 * Shows one consultation order. loadOrderDetails(idOrder) requests the order, and showOrderDetails
 * takes the result. That method stores it in orderInfo and picks one view setup by order status.
 * Each status method first calls fillCommonInfo, then shows or hides action buttons and rows and
 * sets the amount label. The click listeners read the shared orderInfo and do nothing until it has
 * been set. They open the chat, description, payment or doctor screens, or confirm a cancel or
 * delete. Cancel and delete success, and any PayEvent, close the screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.order.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.DescribeActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.base.BaseOrderDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.event.CancelPayEvent;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultOrderActivity extends BaseOrderDetailsActivity {

	/**
	 * Row containers; each status method decides which of them stay visible for the current order.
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

	/**
	 * Action buttons; their visibility depends on which status branch ran last.
	 */
	private TextView textCancel;
	private TextView textDel;
	private TextView textPay;
	private TextView textBuyAgain;


	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume to Umeng analytics; it is paired with onPause below so the page
		// session is measured.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_consult_order);
		getMainTitle().setText("订单详情");
	}

	@Override
	protected void findViews() {

		// Every view field is assigned here; the listeners and status methods dereference these
		// fields without null checks, so this must run before them.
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

		// The base-class setup runs only after this class's own lookups are done.
		initViews();
		initPtrFrameLayout();
	}

	@Override
	protected void logicData() {
		// idOrder is the base-class field holding the order to show; the loaded data comes back
		// through showOrderDetails.
		loadOrderDetails(idOrder);
	}

	@Override
	protected void addListener() {

		MotionEventUtils.motionEvent(layoutLookInfo);

		// Opens the chat screen in mode 3 for this order; like every listener here, it returns
		// early while orderInfo is still null.
		layoutLookDoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (orderInfo == null)
					return;

				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("idOrder", orderInfo.orderInfo.idOrder);
				openActivity(TencentChatActivity.class, bundle);
			}
		});

		MotionEventUtils.motionEvent(layoutLookInfo);
		layoutLookInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (orderInfo == null)
					return;

				Bundle bundle = new Bundle();
				bundle.putString("idOrder", orderInfo.orderInfo.idOrder);
				openActivity(DescribeActivity.class, bundle);
			}
		});

		MotionEventUtils.motionEvent(textPay);
		// Passes the whole loaded order object, not just its id, to the payment screen under the
		// key "allDetailVo".
		textPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (orderInfo == null)
					return;

				Bundle bundle = new Bundle();
				bundle.putSerializable("allDetailVo", orderInfo);
				openActivity(ConsultPayActivity.class, bundle);
			}
		});

		MotionEventUtils.motionEvent(textCancel);
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (orderInfo == null)
					return;

				// The prompt warns that a cancel cannot be undone; only the dialog's button
				// callback dismisses it and then requests the cancel by order id.
				showAlertDialog("", "取消后无法恢复，确定要取消该订单吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelOrder(orderInfo.orderInfo.idOrder);
					}
				});
			}
		});

		MotionEventUtils.motionEvent(textDel);
		textDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (orderInfo == null)
					return;

				// Same confirm-then-act flow as cancel, but it deletes the order.
				showAlertDialog("", "删除后无法恢复，确定要删除该订单吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteOrder(orderInfo.orderInfo.idOrder);
					}
				});
			}
		});

		MotionEventUtils.motionEvent(textBuyAgain);
		textBuyAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (orderInfo == null)
					return;

				Bundle bundle = new Bundle();
				// "Buy again" sends the user to the doctor's detail page, keyed by the doctor
				// account id.
				bundle.putString("idDoctor", orderInfo.doctorInfos.idDoctorAccount);
				openActivity(DocDetailsActivity.class, bundle);
			}
		});
	}

	@Override
	protected void showOrderDetails(OrderDetailVo vo) {
		// A null response or a null orderInfo returns before anything is stored, so the views and
		// the orderInfo field keep their previous state.
		if (vo == null)
			return;
		if (vo.orderInfo == null)
			return;

		// Stored before the switch so the click listeners can act on this order once it is
		// displayed.
		orderInfo = vo;
		// Status codes 1, 3, 5, 6 and 8 each get their own layout; any other value leaves the
		// views untouched. For example, 6 runs showPaidState, which shows "buy again" and hides
		// the delete button, the chat row and the refund row.
		switch (getOrderStatus(vo.orderInfo.orStatus)) {
			case 1:// 待付款
				showWaitingPayment(vo);
				break;
			case 6: // 已付款
				showPaidState(vo);
				break;

			case 5: // 已完成
				showCompletedState(vo);
				break;

			case 8: // 已退款
				showRefundedState(vo);
				break;

			case 3: // 可取消订单
				showCancelableState(vo);
				break;
		}
	}

	@Override
	protected void onCancelSuccess() {
		// Both success paths post CancelPayEvent so other subscribers can refresh, then show a
		// toast and close this screen.
		EventBusUtils.post(new CancelPayEvent());
		showToast("取消订单成功");
		finish();
	}

	@Override
	protected void onDeleteSuccess() {
		EventBusUtils.post(new CancelPayEvent());
		showToast("删除订单成功");
		finish();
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

		// The cancel button appears only when the order reports it can still be cancelled.
		if (vo.orderInfo.isCanCancel()) {
			textCancel.setVisibility(View.VISIBLE);
		} else {
			textCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 已付款
	 */
	private void showPaidState(OrderDetailVo vo) {
		fillCommonInfo(vo);
		textDel.setVisibility(View.GONE);
		textBuyAgain.setVisibility(View.VISIBLE);
		layoutLookDoc.setVisibility(View.GONE);
		layoutRefund.setVisibility(View.GONE);

		// A zero-flagged order is labelled as amount paid ("实付款"); any other order is labelled as
		// amount payable ("应付款").
		if (vo.orderInfo.isZero()) {
			textBedeckMoney.setText("实付款：");
		} else {
			textBedeckMoney.setText("应付款：");
		}
	}

	/**
	 * 已完成
	 */
	private void showCompletedState(OrderDetailVo vo) {
		fillCommonInfo(vo);
		textDel.setVisibility(View.GONE);
		textBuyAgain.setVisibility(View.VISIBLE);
		layoutRefund.setVisibility(View.GONE);
		textBedeckMoney.setText("实付款：");
	}

	/**
	 * 已退款
	 */
	private void showRefundedState(OrderDetailVo vo) {
		fillCommonInfo(vo);
		textDel.setVisibility(View.GONE);
		layoutLookDoc.setVisibility(View.GONE);
		textAllMoney.setVisibility(View.GONE);
		// Refunded orders hide the total row and clear the amount label. The refund account shows
		// the payment type, and the refund amount shows the full order total.
		textBedeckMoney.setText("");
		textRefundAccount.setText(vo.orderInfo.getTypePay());
		textRefundMoney.setText(vo.orderInfo.getTotalPrice());
		// The refund time is filled only when refund details exist; otherwise it keeps whatever
		// the layout shows.
		if (vo.refundInfo != null) {
			textRefundTime.setText(vo.refundInfo.getRefundDate());
		}
	}

	/**
	 * 可取消订单
	 */
	private void showCancelableState(OrderDetailVo vo) {
		fillCommonInfo(vo);
		textCancel.setVisibility(View.VISIBLE);
		layoutRefund.setVisibility(View.GONE);
		textBedeckMoney.setText("实付款：");
	}

	/**
	 * Fills the fields shared by every status. The total price goes into both the order amount and
	 * the overall amount, and the order type comes from the first goods entry. Doctor fields are
	 * set only when doctor info is present, with null names passed through NullUtils.notNull.
	 */
	private void fillCommonInfo(OrderDetailVo vo) {
		textOrderNum.setText(vo.orderInfo.noOrder);
		textOrderMoney.setText(vo.orderInfo.getTotalPrice());
		textAllMoney.setText(vo.orderInfo.getTotalPrice());
		textOrderTime.setText(vo.orderInfo.getDtmCrt());

		// 医生信息
		if (vo.doctorInfos != null) {
			tvDocName.setText(NullUtils.notNull(vo.doctorInfos.nmDoctor));
			tvDocLevel.setText(vo.doctorInfos.getLevel());
			tvDocCommunity.setText(NullUtils.notNull(vo.doctorInfos.nmOrg));
		}
		if (vo.goodsInfo != null) {
			tvOrderType.setText(vo.goodsInfo.get(0).getGoodsName());
		}

		// The pay-time row is hidden when there is no payment record or no pay date.
		if (vo.payInfo != null && vo.payInfo.payDate != null) {
			textPayTime.setText(vo.payInfo.getPayDate());
		} else {
			layoutPayTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the main thread when a PayEvent is posted, and closes this details screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
	public void back(PayEvent cancelPayEvent) {
		finish();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public boolean isEmpty() {
		// Always reports true, whatever data has been loaded.
		return true;
	}
}
