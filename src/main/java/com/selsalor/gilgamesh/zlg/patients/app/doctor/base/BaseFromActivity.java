/*
 * Base screen for entering a patient report: it inflates one form layout, binds its fields and
 * prefills them from the patient info and latest blood pressure kept in BaseApplication. Photos
 * are added through a PhotoDialog, uploaded with QiNiuYunUtils and shown in photoAdapter. Uploads
 * need BaseApplication.userProfile, which loadUserInfo fills from the token request. addListener
 * uses photoDialog and datePicker, so logicData, which creates them, must have run first. The next
 * button checks login and the form, then hands off to the subclass's abstract submit.
 */
package com.selsalor.gilgamesh.zlg.patients.app.doctor.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.b_2;
import cn.finalteam.rxgalleryfinal.e.a.d;
import cn.finalteam.rxgalleryfinal.e.c;
import cn.finalteam.rxgalleryfinal.g.i;

import com.bigkoo.pickerview.TimePickerView;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.adapter.ShowPhotoAdapter;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.QiNiuYunUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.master.view.dialog.PhotoDialog;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.ServerConfig;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public abstract class BaseFromActivity extends BaseFrameActivity {

    protected TextView birthDateView;
    protected EditText nameEdit;
    protected LinearLayout birthDateLayout;
    protected RadioButton manRadio;
    protected RadioButton womanRadio;
    protected LinearLayout peopleLayout;
    protected TextView instructionsView;
    protected NestedScrollView scrollView;
    protected RecyclerView patientInfoList;
    protected EditText highPressureEdit;
    protected EditText lowPressureEdit;
    protected EditText describeEdit;
    protected TextView nextButton;
    /**
     * Created only in initDatePicker, called from logicData; stays null before that, so the
     * birth-date click listener depends on logicData having run.
     */
    private TimePickerView datePicker;

    /**
     * logicData calls addNullPic on this adapter right after creating it, before any addPic from a
     * finished upload.
     */
    protected ShowPhotoAdapter photoAdapter;
    protected PhotoDialog photoDialog;
    /**
     * Called by the next button only after the login check and every applicable field check have
     * passed; implementations read the form fields themselves.
     */
    protected abstract void submit();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_reports_doc_from);
    }

    @Override
    protected void findViews() {
        birthDateView = (TextView) findView(R.id.tv_bod);
        nameEdit = (EditText) findView(R.id.et_name);
        manRadio = (RadioButton) findView(R.id.rb_man);
        womanRadio = (RadioButton) findView(R.id.rb_woman);
        birthDateLayout = (LinearLayout) findView(R.id.ll_bod);
        // Caps the typed name at 18 characters; the two pressure fields below are capped at 3
        // characters, so they hold at most 999.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        peopleLayout = (LinearLayout) findView(R.id.ll_people);
        instructionsView = (TextView) findView(R.id.tv_instructions);
        scrollView = (NestedScrollView) findView(R.id.nestedScrollView);
        patientInfoList = (RecyclerView) findView(R.id.rv_patInfo);
        RecyclerViewUtils.initLinearH(baseContext, patientInfoList);
        highPressureEdit = (EditText) findView(R.id.et_highPressure);
        highPressureEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        lowPressureEdit = (EditText) findView(R.id.et_lowPressure);
        lowPressureEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        describeEdit = (EditText) findView(R.id.et_describe);
        nextButton = (TextView) findView(R.id.tv_next);
        // Prefills pressures from the last values kept in BaseApplication; when NullUtils reports
        // a value empty the field gets an empty string instead.
        highPressureEdit.setText(NullUtils.isEmpty(BaseApplication.latestHighPressure) ? "" : BaseApplication.latestHighPressure);
        lowPressureEdit.setText(NullUtils.isEmpty(BaseApplication.latestLowPressure) ? "" : BaseApplication.latestLowPressure);
        // Patient info is optional; when present, birth date, name and sex are prefilled. If both
        // sex checks are false, neither radio is checked and the next button will ask for a sex.
        if (BaseApplication.patientInfo != null) {
            birthDateView.setText(BaseApplication.patientInfo.getBod());
            nameEdit.setText(BaseApplication.patientInfo.nmPatient);
            if (BaseApplication.patientInfo.isMan()) {
                manRadio.setChecked(true);
            }
            if (BaseApplication.patientInfo.isWoMan()) {
                womanRadio.setChecked(true);
            }
        }
    }

    @Override
    protected void logicData() {
        // The token request is asynchronous, so both upload paths check userProfile for null in
        // case it has not arrived yet.
        loadUserInfo();
        photoDialog = new PhotoDialog(baseContext);
        photoAdapter = new ShowPhotoAdapter(photoDialog);
        patientInfoList.setAdapter(photoAdapter);
        photoAdapter.addNullPic();
        initDatePicker();
    }

    @Override
    protected void addListener() {
        // The toolbar back arrow and onBackPressed show the same confirmation; only the dialog's
        // listener dismisses it and finishes the activity.
        getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog("", "您要取消本次录入的内容吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
        birthDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                datePicker.e();
            }
        });
        // Any scroll of the form hides the soft keyboard.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                hideKeyboard();
            }
        });
        MotionEventUtils.motionEvent(nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Login is checked before any field: a logged-out user is sent to LoginActivity
                // and nothing is validated or submitted.
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                // Name, sex and birth date are required only while the people section is visible;
                // if it is hidden, these three checks are skipped.
                if (peopleLayout.getVisibility() == View.VISIBLE) {
                    String name = nameEdit.getText().toString().trim();
                    String birthDate = birthDateView.getText().toString().trim();
                    if (NullUtils.isEmpty(name)) {
                        showToast("请填写姓名");
                        return;
                    }
                    if (!manRadio.isChecked() && !womanRadio.isChecked()) {
                        showToast("请选择性别");
                        return;
                    }
                    if (NullUtils.isEmpty(birthDate)) {
                        showToast("请选择出生日期");
                        return;
                    }
                }
                String highPressure = highPressureEdit.getText().toString().trim();
                String lowPressure = lowPressureEdit.getText().toString().trim();
                String describe = describeEdit.getText().toString().trim();
                // Both pressures must be non-empty after trimming, and high must be strictly
                // greater than low: 120 over 80 passes, while 80 over 80 or 80 over 120 shows the
                // toast and stops.
                if ("".equals(highPressure)) {
                    showToast("请输入高压");
                    return;
                } else if ("".equals(lowPressure)) {
                    showToast("请输入低压");
                    return;
                } else if (Integer.parseInt(highPressure) <= Integer.parseInt(lowPressure)) {
                    showToast("高压值不能小于或等于低压值");
                    return;
                }

                submit();
            }
        });

        //拍照回调监听
        photoDialog.setmOnPhotoClickListener(new PhotoDialog.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                // The camera path asks for camera and both storage permissions; on consent it
                // calls b_2.a with this activity, and on rejection nothing happens.
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {//获取必要权限
                    @Override
                    public void consent() {
                        // 拍照
                        b_2.a(baseActivity);
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void onAlbumClick() {
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {//获取必要权限
                    @Override
                    public void consent() {
                        // The album path asks only for the two storage permissions; on consent it
                        // builds the picker chain and registers a callback whose a method receives
                        // the picked media.
                        cn.finalteam.rxgalleryfinal.a_2.a(baseContext)
                                .a()
                                .b()
                                .a(cn.finalteam.rxgalleryfinal.b.d.PICASSO)
                                .a(new c<d>() {
                                    @Override
                                    protected void a(d mediaResult) throws Exception {
                                        // Without userProfile there is no upload token, so the
                                        // toast is shown and no upload or loading dialog is
                                        // started.
                                        if (BaseApplication.userProfile == null) {
                                            showToast("上传图片失败");
                                            return;
                                        }
                                        showLoadDialog("上传中...");
                                        // Uploads the file from the picked media under a key built
                                        // by createHttpFilePath("consulting"), authorised by
                                        // userProfile.token; complete closes the loading dialog on
                                        // both success and failure.
                                        QiNiuYunUtils.getInstance().qiNiuUpload(mediaResult.a().c()
                                                , StringUtils.createHttpFilePath("consulting")
                                                , BaseApplication.userProfile.token
                                                , new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                        dismissLoadDialog();
                                                        if (info.isOK()) {
                                                            // On success, the URL from getDomain for the
                                                            // returned key is passed as both arguments of
                                                            // addPic.
                                                            photoAdapter.addPic(BaseApplication.userProfile.getDomain(key)
                                                                    , BaseApplication.userProfile.getDomain(key));
                                                        } else {
                                                            showToast("上传图片失败");
                                                        }
                                                        LogUtils.e("......response==" + response);
                                                    }
                                                });
                                    }
                                })
                                .c();
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 19001 with RESULT_OK is handled here; any other result goes only to
        // the super call.
        if (requestCode == 19001 && resultCode == Activity.RESULT_OK) {
            LogUtils.i("拍照OK，图片路径:" + b_2.a.getPath());
            if (BaseApplication.userProfile == null) {
                showToast("上传图片失败");
                return;
            }
            showLoadDialog("上传中...");
            // Uploads the file at b_2.a's path, using the same key prefix, token and success
            // handling as the album path.
            QiNiuYunUtils.getInstance().qiNiuUpload(b_2.a.getPath()
                    , StringUtils.createHttpFilePath("consulting")
                    , BaseApplication.userProfile.token
                    , new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            dismissLoadDialog();
                            if (info.isOK()) {
                                photoAdapter.addPic(BaseApplication.userProfile.getDomain(key)
                                        , BaseApplication.userProfile.getDomain(key));
                            } else {
                                showToast("上传图片失败");
                            }
                        }
                    });
            // Runs right after the upload is started, whatever the upload result: the callback
            // logs the first path it receives and passes that path to b_2.a together with b_2.a().
            b_2.a(baseActivity, new i.b() {
                @Override
                public void a(String[] paths) {
                    LogUtils.i(String.format("拍照成功,图片存储路径:%s", paths[0]));
                    LogUtils.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    b_2.a(baseActivity
                            , b_2.a()
                            , paths[0]);
                }
            });
        }
    }

    /**
     * Intentionally left empty; this form has nothing to reload.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onBackPressed() {
        showAlertDialog("", "您要取消本次录入的内容吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /***
     * 时间选择器
     */
    private void initDatePicker() {
        // The current date is both the picker's start value and its upper range bound, with no
        // lower bound, so a future birth date cannot be chosen.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //时间选择器
        datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 对日期格式进行截取，取出年月日赋予变量
                birthDateView.setText(DateUtils.formatDateByFormat(date, "yyyy-MM-dd"));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .b("取消")//取消按钮文字
                .a("确定")//确认按钮文字
                .setRangDate(null, calendar)
                .setDate(calendar)
                .a(false)
                .build();
    }


    /**
     * Loads ServerConfig from pubUpTokenUrl. The loading view is restored in onSuccess and
     * onError3, and a missing network only shows a toast.
     */
    public void loadUserInfo() {
        // Data is parsed as ServerConfig; onStart shows the loading view before the request goes
        // out.
        TypedRequest.get3(baseActivity, ApiConfig.pubUpTokenUrl, ServerConfig.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();

            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                // Only a successful result replaces BaseApplication.userProfile; a failed result
                // or an error keeps whatever value was already there, including null.
                if (result.isSuccess()) {
                    BaseApplication.userProfile = (ServerConfig) result.data;
                }
            }

            @Override
            public void onError3(Throwable e) {
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                // Unlike onSuccess and onError3, this path only shows a toast and does not call
                // restoreView.
                showToast("请检查网络连接");
            }
        });
    }
}
