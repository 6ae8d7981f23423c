/*
 * Lets the patient rate a doctor after an order and attach a comment and tags. The OrderDetailVo
 * passed in as "allDetailVo" supplies the doctor header and the ids for submission. logicData
 * loads the per-star tag sets into evaluateResult, and each rating change re-renders the tags for
 * that star count. Confirm requires a non-blank comment, then submitEvaluate posts the rating,
 * text and reviewer, doctor and order data. On success it posts an EvaluateEvent and closes;
 * leaving by either back path first goes through a confirm dialog.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.evaluate;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.master.view.LinearLineWrapLayout;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.event.EvaluateEvent;
import com.selsalor.gilgamesh.zlg.patients.model.evaluate.EvaluateLabel;
import com.selsalor.gilgamesh.zlg.patients.model.evaluate.EvaluateResult;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价
 */
public class EvaluateActivity extends BaseFrameActivity {
	private RatingBar ratingBar;
	private TextView confirmButton, nameText, indicatorText, centerText;
	private ImageView headImage;
	private EditText experienceEdit;
	private LinearLineWrapLayout labelLayout;

	/**
	 * Must hold doctorInfos, orderInfo and at least one goodsInfo entry, since findViews and
	 * submitEvaluate dereference them without checks.
	 */
	private OrderDetailVo detailVo;

	/**
	 * Stays null until the label request succeeds; the rating listener ignores changes while it is
	 * null.
	 */
	private EvaluateResult evaluateResult;

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计：使用该统计必须在onResume方法中调用onResume方法
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计：使用该统计必须在onPause方法中调用onPause方法
		MobclickAgent.onPause(this);
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// If the extra is absent this stays null and findViews throws on detailVo.doctorInfos, so
		// getIntentData must have run first.
		detailVo = (OrderDetailVo) getIntent().getSerializableExtra("allDetailVo");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_evaluate);
		getMainTitle().setText("评价");
	}

	@Override
	protected void findViews() {
		ratingBar = (RatingBar) findView(R.id.rb_star);
		confirmButton = (TextView) findView(R.id.tv_confirm);
		nameText = (TextView) findView(R.id.tv_name);
		indicatorText = (TextView) findView(R.id.tv_indicator);
		centerText = (TextView) findView(R.id.tv_center);
		headImage = (ImageView) findView(R.id.iv_head);
		experienceEdit = (EditText) findView(R.id.et_experience);
		labelLayout = (LinearLineWrapLayout) findView(R.id.llwl_label);

		// Only a null avatar uses the default drawable; an empty string still goes down the URL
		// branch.
		if (detailVo.doctorInfos.getExpertsHead() != null) {
			ImageUtils.circleImg(detailVo.doctorInfos.getExpertsHead(), headImage, -1);
		} else {
			ImageUtils.circleImg(R.drawable.icon_default_doc, headImage, -1);
		}
		nameText.setText(NullUtils.notNull(detailVo.doctorInfos.nmDoctor));
		centerText.setText(NullUtils.notNull(detailVo.doctorInfos.nmOrg));
		indicatorText.setText(NullUtils.notNull(detailVo.doctorInfos.getLevel()));
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void logicData() {
		loadEvaluateData();
	}

	@Override
	protected void addListener() {
		getLeftBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's confirm action only dismisses and finishes the screen.
				EvaluateActivity.this.showAlertDialog("",
						"您尚未发布评价\n是否对已编辑的内容进行保存", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								EvaluateActivity.this.finish();
							}
						});
			}
		});

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
				if (evaluateResult == null) {
					return;
				}
				// The rating is truncated, e.g. 3.5 becomes 3 and shows the "3星评价" set; anything
				// below 1 falls to default and clears the tags.
				switch ((int) rating) {
					case 1:
						showLabels(evaluateResult.getTotalVo().getStars("1星评价"));
						break;
					case 2:
						showLabels(evaluateResult.getTotalVo().getStars("2星评价"));
						break;
					case 3:
						showLabels(evaluateResult.getTotalVo().getStars("3星评价"));
						break;
					case 4:
						showLabels(evaluateResult.getTotalVo().getStars("4星评价"));
						break;
					case 5:
						showLabels(evaluateResult.getTotalVo().getStars("5星评价"));
						break;
					default:
						showLabels(null);
				}
			}
		});

		MotionEventUtils.motionEvent(confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<EvaluateLabel> selectLabels = null;
				if (NullUtils.isEmpty(selectLabels)) {
					selectLabels = new ArrayList<EvaluateLabel>();
				} else {
					selectLabels.clear();
				}

				// Selection state lives on the EvaluateLabel tagged on each child view, so it is
				// read back from the layout's children.
				for (int i = 0; i < labelLayout.getChildCount(); ++i) {
					EvaluateLabel evaluateLabel = (EvaluateLabel) labelLayout.getChildAt(i).getTag();
					if (evaluateLabel.isSelected) {
						selectLabels.add(evaluateLabel);
					}
				}

				// The trimmed comment is the only required input; the star rating is sent even
				// when it is 0.
				if (NullUtils.isEmpty(EvaluateActivity.this.experienceEdit.getText().toString().trim())) {
					showToast("填写您的就医体验");
				} else {
					submitEvaluate();
				}
			}
		});
	}

	private void showLabels(List<EvaluateLabel> evaluateLabels) {
		// Clearing first stops tags from a previous star level piling up; a null or empty list
		// leaves the layout empty, and unnamed labels are skipped.
		labelLayout.removeAllViews();
		if (NullUtils.isEmpty(evaluateLabels)) {
			return;
		}
		for (EvaluateLabel evaluateLabel : evaluateLabels) {
			if (NullUtils.isEmpty(evaluateLabel.labelName)) {
				continue;
			}
			labelLayout.addView(createLabelView(evaluateLabel));
		}
	}

	private View createLabelView(final EvaluateLabel evaluateLabel) {
		final LinearLayout labelView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_string_label, null);
		final TextView labelText = (TextView) labelView.findViewById(R.id.tv_label);
		labelText.setText(NullUtils.notNull(evaluateLabel.labelName));

		// The initial style follows the model's isSelected, so the view matches the label object
		// it is tagged with.
		if (evaluateLabel.isSelected) {
			labelText.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
			labelText.setBackgroundResource(R.drawable.skyblue_bg_blue_edge_s);
		} else {
			labelText.setTextColor(0xffB0B0B0);
			labelText.setBackgroundResource(R.drawable.white_bg_gray_edge);
		}
		labelView.setTag(evaluateLabel);
		MotionEventUtils.motionEvent(labelView);
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EvaluateLabel) labelView.getTag()).isSelected = !((EvaluateLabel) labelView.getTag()).isSelected;
				if (((EvaluateLabel) labelView.getTag()).isSelected) {
					labelText.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
					labelText.setBackgroundResource(R.drawable.skyblue_bg_blue_edge_s);
				} else {
					labelText.setTextColor(0xffB0B0B0);
					labelText.setBackgroundResource(R.drawable.white_bg_gray_edge);
				}
			}
		});
		return labelView;
	}

	private void loadEvaluateData() {
		Map<String, Object> params = new HashMap<>();
		params.put("tradeNo", "HMTC-01");

		// The request carries the device id; on success the 4-star tag set is shown before the
		// user changes the rating.
		TypedRequest.requestWithDeviceId(baseActivity, ApiConfig.commentSetUrl, BaseApplication.deviceId, params, EvaluateResult.class, new TypedRequest.DataCallback() {
			@Override
			public void onStart() {
				showLoadingView();
			}

			@Override
			public void onSuccess(ApiResult apiResult) {
				restoreView();
				refreshComplete();

				if (apiResult.isSuccess()) {
					evaluateResult = (EvaluateResult) apiResult.data;
					showLabels(evaluateResult.getTotalVo().getStars("4星评价"));
				} else {
					// On failure evaluateResult stays null, so later rating changes leave the tag
					// area untouched.
					showEmptyView();
					showToast(apiResult.getErrorMessage());
				}
			}

			@Override
			public void onError(Throwable throwable) {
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

	/**
	 * 提交评价
	 */
	public void submitEvaluate() {
		Map<String, Object> paramThree = new HashMap<>();
		// Describes the reviewer and is sent as a JSON string under affUsr; a patient without a
		// name is shown by the masked phone number instead.
		paramThree.put("headUrlCover", BaseApplication.patientInfo.imgPatient);
		paramThree.put("nmUsrCover", NullUtils.isEmpty(BaseApplication.patientInfo.nmPatient) ? StringUtils.maskPhone(BaseApplication.patientInfo.phoneRg) : BaseApplication.patientInfo.nmPatient);
		paramThree.put("idUsrCover", BaseApplication.patientInfo.idPatient);

		Map<String, Object> params = new HashMap<>();
		// Truncated to an int, e.g. a 4.5 rating is sent as 4.
		params.put("nmSati", (int) ratingBar.getRating());
		params.put("affUsr", JSON.toJSONString(paramThree));
		params.put("commCon", experienceEdit.getText().toString().trim());
		params.put("idUsrCover", detailVo.doctorInfos.idDoctorAccount);
		// The doctor name comes from the displayed text, so a null nmDoctor is sent as whatever
		// NullUtils.notNull produced.
		params.put("nmUsrCover", nameText.getText().toString().trim());
		params.put("headerUrlCover", detailVo.doctorInfos.imgDoctor);
		params.put("commType", 1);
		// Reads the first goods entry, so an empty goodsInfo list throws here.
		params.put("cdGoodType", detailVo.goodsInfo.get(0).cdTypeGoods);//商品分类
		params.put("fgOrder", 1);
		params.put("idOrder", detailVo.orderInfo.idOrder);

		TypedRequest.request(baseActivity, ApiConfig.orderEvaluationUrl, params, String.class, new TypedRequest.DataCallback() {
			@Override
			public void onStart() {
				showLoadDialog("提交中...");
			}

			@Override
			public void onSuccess(ApiResult apiResult) {
				dismissLoadDialog();
				restoreView();
				if (apiResult.isSuccess()) {
					showToast("评价成功");
					// Posted before finish so EventBus subscribers learn the order has been rated.
					EventBusUtils.post(new EvaluateEvent());
					finish();
				} else if (NullUtils.isEmpty(apiResult.getErrorMessage())) {
					showToast("评价失败");
				} else {
					showToast(apiResult.getErrorMessage());
				}
			}

			@Override
			public void onError(Throwable e) {
				dismissLoadDialog();
				showToast("评价失败");
			}


			@Override
			public void onNoNetwork() {
				showToast("请检查网络连接");
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour so the system back key asks for the same
		// confirmation as the title bar's back button.
		showAlertDialog("", "您尚未发布评价\n是否对已编辑的内容进行保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				EvaluateActivity.this.finish();
			}
		});
	}

	@Override
	public void onRefresh() {
	}
}
