/*
 * Settings menu that routes taps to the privacy page, phone change, password change, the about
 * screen, account write-off and sign-out. Phone change, password change, write-off and sign-out
 * first check BaseApplication.isLoggedIn() and open LoginActivity instead when signed out.
 * Sign-out asks for confirmation, then sends the server logout request, clears the local
 * UserSession and IM session, closes this screen, ends the analytics profile and posts an
 * ExitEvent. The two back() subscribers also close the screen when a ModifyPhoneEvent or
 * ModifyPasswordEvent is posted.
 */
package com.selsalor.gilgamesh.zlg.patients.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.ModifyPasswordActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.ModifyPhoneActivity;
import com.selsalor.gilgamesh.zlg.patients.app.system.activity.WriteOffActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImSession;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ModifyPasswordEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ModifyPhoneEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseFrameActivity {
	private LinearLayout  privacyLayout, changePhoneLayout, modifyPasswordLayout, aboutMeLayout, cancellationLayout;
	private TextView exitText;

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
		setContentView(R.layout.activity_setting);
		getMainTitle().setText("设置");
		getMainRelativeLayout().setBackgroundResource(R.color.white);
	}

	@Override
	protected void findViews() {
		privacyLayout = (LinearLayout) findView(R.id.ll_privacy);
		changePhoneLayout = (LinearLayout) findView(R.id.ll_ChangePhone);
		modifyPasswordLayout = (LinearLayout) findView(R.id.ll_modifyPassword);
		aboutMeLayout = (LinearLayout) findView(R.id.ll_aboutMe);
		cancellationLayout = (LinearLayout) findView(R.id.ll_cancellation);
		exitText = (TextView) findView(R.id.tv_exit);
	}

	@Override
	protected void logicData() {

	}

	@Override
	protected void addListener() {
		privacyLayout.setOnClickListener(v -> {
			WebPageLauncher.openPrivacyClause(baseContext);
		});
		changePhoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BaseApplication.isLoggedIn()) {
					openActivity(LoginActivity.class);
					return;
				}
				openActivity(ModifyPhoneActivity.class);
			}
		});
		modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BaseApplication.isLoggedIn()) {
					openActivity(LoginActivity.class);
					return;
				}
				openActivity(ModifyPasswordActivity.class);
			}
		});
		aboutMeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AboutMeActivity.class);
			}
		});
		cancellationLayout.setOnClickListener(v -> {
			if (!BaseApplication.isLoggedIn()) {
				openActivity(LoginActivity.class);
				return;
			}

			openActivity(WriteOffActivity.class);
		});
		exitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BaseApplication.isLoggedIn()) {
					openActivity(LoginActivity.class);
					return;
				}

				// Status 0 only shows a prompt to log in. Statuses 1 and 2 ask for confirmation
				// before signing out. Any other value falls through and the tap does nothing.
				switch (BaseApplication.getCertificationStatus()){
					case 0:

						showToast("请登录");
						break;
					case 1:
					case 2:
						showAlertDialog("", "是否确认退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// logout() reads BaseApplication.patientInfo while building its
								// parameters, so it runs before the session is cleared. The
								// request is asynchronous, and the local cleanup below does not
								// wait for the server's reply.
								logout();

								UserSession.getInstance().clearSession();
								ImSession.logout();

								finish();
								MobclickAgent.onProfileSignOff();
								EventBusUtils.post(new ExitEvent());
							}
						});
						break;
				}

			}
		});
	}

	/**
	 * Sends the logout request only when patient info is present, passing the patient id as
	 * idAccount. When patientInfo is null, nothing is sent and the caller's local cleanup still
	 * proceeds.
	 */
	private void logout(){
		if(null == BaseApplication.patientInfo){
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("idAccount", BaseApplication.patientInfo.idPatient);

		TypedRequest.post(baseActivity, "jzgxp/myinfopatient/logout", params, String.class, new TypedRequest.DataCallback(){

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ApiResult response) {
				response.isSuccess();
			}

			@Override
			public void onError(Throwable throwable) {

			}

			@Override
			public void onNoNetwork() {
				// Only the no-network case is reported to the user.
				showToast("请检查网络连接");
			}
		});

	}

	/**
	 * Both subscribers run on the main thread, because finish() must be called from the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
	public void back(ModifyPhoneEvent event) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
	public void back(ModifyPasswordEvent event) {
		finish();
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onRefresh() {

	}
}
