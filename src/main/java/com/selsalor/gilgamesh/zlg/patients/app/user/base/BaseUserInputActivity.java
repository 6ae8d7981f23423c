/*
 * Builds a form for a patient's name, gender, ID number, birth date, region, phone and head image,
 * and checks it before handing off to the subclass's submitInfo. logicData starts two requests,
 * one for upload settings and one for the patient record, and fills the form from the cached
 * BaseApplication.patientInfo. addListener then wires the pickers, the image upload and a watcher
 * that fills gender and birth date from a valid ID number. The methods share idCard, addressMap
 * and headUrl. Confirm checks every field in order, then either submits directly or first asks the
 * server whether the ID number is already in use.
 */
package com.selsalor.gilgamesh.zlg.patients.app.user.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.e.a.d;
import cn.finalteam.rxgalleryfinal.e.c;
import cn.finalteam.rxgalleryfinal.g.i;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.IDCardUtil;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.MobileCheckUtil;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.QiNiuYunUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.master.view.dialog.PhotoDialog;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.OptionItem;
import com.selsalor.gilgamesh.zlg.patients.model.ServerConfig;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.AddressDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:id填写基础类
 */
public abstract class BaseUserInputActivity extends BaseFrameActivity {


    protected EditText         nameEdit;
    protected EditText         idCardEdit;
    protected EditText         phoneEdit;
    protected TextView         birthText;
    protected TextView         addressText;
    protected TextView         confirmView;
    protected LinearLayout     headLayout;
    protected LinearLayout     birthLayout;
    protected LinearLayout     addressLayout;
    protected LinearLayout     idCardLayout;
    protected LinearLayout     nameLayout;
    protected ImageView        headImage;
    protected CheckBox         manCheckBox;
    protected CheckBox         womanCheckBox;
    /**
     * Built by initTimePicker at the end of logicData, so it is null until then.
     */
    protected TimePickerView   timePicker;
    /**
     * Set only when an image upload completes with an OK response, from userProfile.getDomain on
     * the returned key; otherwise it stays null.
     */
    protected String           headUrl;//头像url
    /**
     * Filled from the patient record or from the address dialog; confirm accepts a null value only
     * when patientInfo.getAddStrMap is not null.
     */
    protected Map<Integer, OptionItem> addressMap;//地址id
    /**
     * Created on the first tap of addressLayout and reused on later taps.
     */
    protected AddressDialog   addressPicker;
    /**
     * Created in logicData; addListener registers its click listener, so addListener needs
     * logicData to have run first.
     */
    protected PhotoDialog     photoDialog;
    /**
     * Holds the full, unmasked ID number that confirm and checkIdCardExists read instead of the
     * edit text. It is set from patientInfo.idCert or from typed text that passes idCardValidate,
     * and the ID watcher clears it.
     */
    protected String          idCard;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_base_user_input);
    }

    @Override
    protected void findViews() {

        idCardLayout = findView(R.id.ll_idCard);
        nameLayout = findView(R.id.ll_name);
        addressLayout = findView(R.id.ll_address);
        addressText = findView(R.id.tv_address);
        headImage = findView(R.id.iv_head);
        birthLayout = findView(R.id.ll_bod);
        headLayout = findView(R.id.ll_head);
        nameEdit = findView(R.id.et_name);
        // Caps input at 18 characters. idCardEdit has the same cap, and phoneEdit is capped at 11,
        // which matches the phone watcher's length check.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        idCardEdit = findView(R.id.et_idCard);
        idCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        phoneEdit = findView(R.id.et_phone);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        birthText = findView(R.id.tv_bod);
        confirmView = findView(R.id.tv_confirm);
        manCheckBox = findView(R.id.cb_man);
        womanCheckBox = findView(R.id.cb_woman);

    }

    @Override
    protected void logicData() {
        // Both requests report through callbacks. The fields below are filled first from the
        // cached record, and loadPatientInfo's response overwrites them if it passes its checks.
        loadUserInfo();
        loadPatientInfo();
        // Status 1 fills only the phone and status 2 fills every field from the cached record; any
        // other status leaves the form blank.
        if (1 == BaseApplication.getCertificationStatus()) {
            phoneEdit.setText(NullUtils.notNull(BaseApplication.patientInfo.comTele));
        } else if (2 == BaseApplication.getCertificationStatus()) {
            manCheckBox.setChecked(BaseApplication.patientInfo.isMan());
            womanCheckBox.setChecked(BaseApplication.patientInfo.isWoMan());
            birthText.setText(BaseApplication.patientInfo.getBod());
            nameEdit.setText(NullUtils.notNull(BaseApplication.patientInfo.nmPatient));
            idCard = BaseApplication.patientInfo.idCert;
            // With a stored ID number, the ID, name and both gender boxes are locked; without one,
            // the else branch makes them editable again.
            if(!NullUtils.isEmpty(BaseApplication.patientInfo.idCert)) {
                //有结果的不能进行输入
                idCardEdit.setCursorVisible(false);
                idCardEdit.setFocusable(false);
                idCardEdit.setFocusableInTouchMode(false);
                manCheckBox.setClickable(false);
                manCheckBox.setFocusable(false);
                womanCheckBox.setClickable(false);
                womanCheckBox.setFocusable(false);
                nameEdit.setCursorVisible(false);
                nameEdit.setFocusable(false);
                nameEdit.setFocusableInTouchMode(false);
            }else{
                idCardEdit.setCursorVisible(true);
                idCardEdit.setFocusable(true);
                idCardEdit.setFocusableInTouchMode(true);
                manCheckBox.setClickable(true);
                manCheckBox.setFocusable(true);
                womanCheckBox.setClickable(true);
                womanCheckBox.setFocusable(true);
                nameEdit.setCursorVisible(true);
                nameEdit.setFocusable(true);
                nameEdit.setFocusableInTouchMode(true);
            }
            //身份证号尾部打码显示
            idCardEdit.setText(NullUtils.isEmpty(BaseApplication.patientInfo.idCert) ? "" : StringUtils.maskIDCardRear(BaseApplication.patientInfo.idCert));
            if (NullUtils.isEmpty(BaseApplication.patientInfo.imgPatient)) {
                ImageUtils.circleImg(R.drawable.icon_head_patients, headImage, -1);
            } else {
                ImageUtils.circleImg(BaseApplication.patientInfo.imgPatient, headImage, -1);
            }
            phoneEdit.setText(NullUtils.notNull(BaseApplication.patientInfo.comTele));
            addressText.setText(BaseApplication.patientInfo.getAddress());
            // Seeds the region so confirm's address check passes without reopening the picker.
            addressMap = BaseApplication.patientInfo.getAddressMap();
        }
        // Both must exist before addListener uses photoDialog and before the birth row calls into
        // timePicker.
        photoDialog = new PhotoDialog(baseContext);
        initTimePicker();
    }

    @Override
    protected void addListener() {

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = s.toString();
                // Only a full 11-character entry without '*' is checked, so partial input and
                // masked numbers raise no toast. For example, typing the eleventh digit triggers
                // one check, while a 10-digit entry triggers none.
                if (11 == mobile.length() && !mobile.contains("*")) {
                    if (!MobileCheckUtil.check(mobile)) {
                        ToastUtils.show(baseContext, "请输入正确的手机号");
                    }
                }
            }
        });


        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String idCardEditStr = editable.toString();
                // idCardValidate returns "" when the number is valid and an error message
                // otherwise. idCard takes the text when it passes. While the edit holds the
                // masked form of idCard, idCard keeps its value; other text clears it.
                if(!NullUtils.isEmpty(idCard) && !idCardEditStr.equals(StringUtils.maskIDCardRear(idCard))){
                    idCard = null;
                }
                // A valid number also sets the gender boxes. A code of "1" checks man and "2"
                // checks woman, and the gender listeners then uncheck the other box; an empty code
                // clears both.
                if("".equals(IDCardUtil.idCardValidate(idCardEditStr))){
                    idCard = idCardEditStr;
                    //自动填充生日，性别
                    Date date = IDCardUtil.checkBirthIDCard(idCardEditStr);
                    String sexNub = IDCardUtil.checkGenderInIDCard(idCardEditStr);
                    if("".equals(sexNub)){
                        womanCheckBox.setChecked(false);
                        manCheckBox.setChecked(false);
                    }else if("1".equals(sexNub)){
                        manCheckBox.setChecked(true);
                    }else if("2".equals(sexNub)){
                        womanCheckBox.setChecked(true);
                    }
                    // The date is written as yyyy-MM-dd, so 3 May 1990 becomes 1990-05-03; a null
                    // date leaves birthText unchanged.
                    if(date !=null){
                        String birthSString= DateUtils.formatDateByFormat(date,"yyyy-MM-dd");
                        birthText.setText(birthSString);
                    }
                }
            }
        });

        // Both choices first request permissions through RxPermissionsUtils, and the action runs
        // only in consent; reject does nothing.
        photoDialog.setmOnPhotoClickListener(new PhotoDialog.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                // The camera choice asks for camera and both storage permissions, while the album
                // choice asks only for the two storage permissions.
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        cn.finalteam.rxgalleryfinal.b_2.a(baseActivity);
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void onAlbumClick() {
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        cn.finalteam.rxgalleryfinal.a_2
                                .a(baseContext)
                                .a()
                                .b()
                                .a(cn.finalteam.rxgalleryfinal.b.d.PICASSO)
                                .a(new c<d>() {
                                    @Override
                                    protected void a(d mediaBeen) throws Exception {
                                        // The single picked path is wrapped in a one-element list,
                                        // since uploadImage checks and logs only element 0.
                                        List<String> mediaBeanList = new ArrayList<>();
                                        mediaBeanList.add(mediaBeen.a().c());
                                        uploadImage(mediaBeanList);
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

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener stays bound to the first dialog, so each later selection still
                // updates addressMap and addressText.
                if (null == addressPicker) {
                    addressPicker = new AddressDialog(baseContext, baseActivity, new AddressDialog.OnAddressSelectedListener() {
                        @Override
                        public void onRegionsSelected(Map<Integer, OptionItem> regions) {

                            addressMap = regions;
                            // The displayed region joins the nm values of the entries at keys 1, 2
                            // and 3 with no separator.
                            addressText.setText(regions.get(1).nm + regions.get(2).nm + regions.get(3).nm);
                        }

                    });
                }
                addressPicker.setRegions(null);
                addressPicker.show();
            }
        });

        MotionEventUtils.motionEvent(manCheckBox);
        // Together with the woman listener, this keeps at most one box checked: checking one
        // unchecks the other, and unchecking leaves both clear.
        manCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                hideKeyboard();
                if (checked) {
                    womanCheckBox.setChecked(false);
                }
            }
        });

        MotionEventUtils.motionEvent(womanCheckBox);
        womanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                hideKeyboard();
                if (checked) {
                    manCheckBox.setChecked(false);
                }
            }
        });


        //选择头像
        MotionEventUtils.motionEvent(headLayout);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                photoDialog.show();
            }
        });

        MotionEventUtils.motionEvent(birthLayout);
        // The birth-date picker is wired only if the cached record has no ID number when listeners
        // are added. Otherwise tapping birthLayout does nothing, and the date comes from the
        // record or the ID watcher.
        if (NullUtils.isEmpty(BaseApplication.patientInfo.idCert)) {
            birthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    timePicker.e();
                }
            });
        }


        MotionEventUtils.motionEvent(confirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Checks run in a fixed order and stop at the first failure with a toast: name,
                // gender, ID number, birth date, region, phone presence and phone format.
                String name = nameEdit.getText().toString().trim();
                String bod = birthText.getText().toString().trim();

                if (NullUtils.isEmpty(name)) {
                    showToast("请填写姓名");
                    return;
                }
                if (!manCheckBox.isChecked() && !womanCheckBox.isChecked()) {
                    showToast("请选择性别");
                    return;
                }
                //点我继续的时候，进行身份证校验
                if(!"".equals(idCardEdit.getText().toString().trim())){
                    // Non-empty text with a null idCard means the text was edited but never formed
                    // a valid number, for example a masked value with one character deleted.
                    if (NullUtils.isEmpty(idCard)) {
                        showToast("您填写的身份证号有误");
                        return;
                    }
                    // idCard is validated again because a value taken from the patient record
                    // never went through the watcher's check.
                    if (!"".equals(IDCardUtil.idCardValidate(idCard))) {
                        showToast(IDCardUtil.idCardValidate(idCard));
                        return;
                    }
                }else {
                    showToast("请填写身份证");
                    return;
                }
                if (NullUtils.isEmpty(bod)) {
                    showToast("请选择出生日期");
                    return;
                }
                // Either a region picked in this screen or one stored on the cached record
                // satisfies this check.
                if (addressMap == null && BaseApplication.patientInfo.getAddStrMap() == null) {
                    showToast("请选择地区");
                    return;
                }
                if (NullUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showToast("请输入联系电话");
                    return;
                }
                if (!MobileCheckUtil.check(phoneEdit.getText().toString().trim())) {
                    showToast("请输入正确的联系电话");
                    return;
                }
                // 判断是否重复验证
                if (2 == BaseApplication.getCertificationStatus() && !NullUtils.isEmpty(BaseApplication.patientInfo.idCert)) {
                    submitInfo();
                } else {
                    checkIdCardExists();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 19001 with RESULT_OK is handled; any other result goes only to the
        // superclass.
        if (requestCode == 19001) {
            if (resultCode == RESULT_OK) {
                Logger.i("拍照OK，图片路径:" + cn.finalteam.rxgalleryfinal.b_2.a.getPath());
                // 直接上传拍摄的图片
                List<String> mediaBeanList = new ArrayList<>();
                mediaBeanList.add(cn.finalteam.rxgalleryfinal.b_2.a.getPath());
                uploadImage(mediaBeanList);

                cn.finalteam.rxgalleryfinal.b_2.a(baseActivity, new i.b() {
                    @Override
                    public void a(String[] newPath) {
                        // The callback receives a path array and uses only its first element, both
                        // for logging and for the next b_2.a call.
                        Logger.i(String.format("拍照成功,图片存储路径:%s", newPath[0]));
                        Logger.d((Object) "演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                        cn.finalteam.rxgalleryfinal.b_2.a(baseActivity, cn.finalteam.rxgalleryfinal.b_2.a(), newPath[0]);
                    }
                });
            }
        }
    }

    /**
     * The picker shows year, month and day only, with today as both its initial date and its upper
     * bound, and writes the choice to birthText as yyyy-MM-dd.
     */
    private void initTimePicker() {
        //时间选择器
        Date dateNow = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateNow);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birthText.setText(DateUtils.formatDateByFormat(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .b("取消")
                .a("确定")
                .setRangDate(null, calendar)
                .setDate(calendar)
                .a(false)
                .build();
    }

    //上传单张图片
    private void uploadImage(final List<String> mediaBeanList) {
        LogUtils.e(mediaBeanList.get(0));

        // Only element 0 is checked, and it passes if it contains .jpg, .png or .jpeg anywhere.
        // For example, /x/a.png passes, while /x/a.gif stops here with a toast.
        if (mediaBeanList.get(0).indexOf(".jpg") == -1 && mediaBeanList.get(0).indexOf(".png") == -1 && mediaBeanList.get(0).indexOf(".jpeg") == -1) {
            showToast("只支持jpg,png,jpeg格式图片");
            return;
        }

        // userProfile holds the upload token and domain that loadUserInfo stores, so until that
        // request succeeds every upload stops here.
        if (BaseApplication.userProfile == null) {
            showToast("上传图片失败");
            return;
        }

        showLoadDialog("上传中...");


        // The list goes through the top.zibin.luban call on an io thread. The resulting files come
        // back on the main thread, where each one is uploaded with the stored token.
        Flowable.just(mediaBeanList)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> list) throws Exception {

                        return top.zibin.luban.c.a(baseContext).a(list).a();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> files) throws Exception {
                        for (File file : files) {

                            // Each file gets a new key from createHttpFilePath("head"). Every
                            // completion dismisses the loading dialog, and the last OK completion
                            // decides headUrl and the shown image.
                            QiNiuYunUtils.getInstance().qiNiuUpload(file.getAbsolutePath(), StringUtils.createHttpFilePath("head"), BaseApplication.userProfile.token, new
                                    UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            dismissLoadDialog();
                                            LogUtils.e("key==" + key);
                                            if (info.isOK()) {
                                                headUrl = BaseApplication.userProfile.getDomain(key);

                                                ImageUtils.circleImg(headUrl, headImage, -1);

                                            } else {
                                                showToast("上传图片失败");
                                            }
                                            LogUtils.e("......response==" + response);
                                        }
                                    });

                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures in the io step or in the loop that starts the uploads end here,
                    // with the dialog dismissed and a toast.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissLoadDialog();
                        showToast("上传图片失败");
                    }
                });
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Runs only after every confirm check passes, either directly or after the server reports the
     * ID number unused; subclasses implement the submission.
     */
    protected abstract void submitInfo();

    public void loadUserInfo() {
        // Stores the settings from pubUpTokenUrl in BaseApplication.userProfile only on success. A
        // failed response leaves the previous value, so uploadImage may still find it null.
        TypedRequest.get3(baseActivity, ApiConfig.pubUpTokenUrl, ServerConfig.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult e) {
                restoreView();
                if (e.isSuccess()) {
                    BaseApplication.userProfile = (ServerConfig) e.data;
                }
            }

            @Override
            public void onError3(Throwable e) {
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }


    private void loadPatientInfo() {
        // Fetches the current patient record, refills the form from it, and replaces the cached
        // copies.
        TypedRequest.get3(baseActivity, "jzgxp/myinfopatient/findPatient", PatientInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("同步数据中...");
            }

            @Override
            public void onSuccess(ApiResult e) {
                dismissLoadDialog();
                if (e.isSuccess()) {
                    PatientInfo patientInfo = (PatientInfo) e.data;

                    // A record missing name, age or birth date is ignored: the form keeps what
                    // logicData filled in and the cached record is not replaced.
                    if (NullUtils.isEmpty(patientInfo.nmPatient) || NullUtils.isEmpty(patientInfo.age) || patientInfo.bod == null) {
                        return;
                    }

                    manCheckBox.setChecked(patientInfo.isMan());
                    womanCheckBox.setChecked(patientInfo.isWoMan());
                    birthText.setText(patientInfo.getBod());
                    nameEdit.setText(NullUtils.notNull(patientInfo.nmPatient));
                    // Unlike logicData, this refill does not change whether the ID, name and
                    // gender controls can be edited.
                    idCard = patientInfo.idCert;
                    idCardEdit.setText(NullUtils.isEmpty(patientInfo.idCert) ? "" : StringUtils.maskIDCardRear(patientInfo.idCert));
                    if (NullUtils.isEmpty(patientInfo.imgPatient)) {
                        ImageUtils.circleImg(R.drawable.icon_head_patients, headImage, -1);
                    } else {
                        ImageUtils.circleImg(patientInfo.imgPatient, headImage, -1);
                    }
                    phoneEdit.setText(NullUtils.notNull(patientInfo.comTele));
                    addressText.setText(patientInfo.getAddress());
                    addressMap = patientInfo.getAddressMap();
                    //所有的信息都刷新
                    BaseApplication.patientInfo = patientInfo;
                    UserSession.getInstance().setUserInfo(patientInfo);
                } else {
                    showToast(e.getErrorMessage());
                }
            }

            @Override
            public void onError3(Throwable e) {
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }


    private void checkIdCardExists() {
        StringBuffer stringBuffer = new StringBuffer("jzgxp/doc/myinfopatient/query/patient/");
        // The path is built from the full idCard followed by a fixed "/2"; the masked edit text is
        // never sent.
        stringBuffer.append(idCard).append("/2");

        TypedRequest.get3(baseActivity, stringBuffer.toString(), String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("检测身份证状态...");
            }

            @Override
            public void onSuccess(ApiResult e) {
                dismissLoadDialog();
                // Only a data value of "0" leads to submitInfo; any other value, including null,
                // shows the already-exists dialog.
                if ("0".equals((String) e.data)) {
                    submitInfo();
                } else {
                    showAlertDialog("", "该身份证已存在，请重新输入", "", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public void onError3(Throwable e) {
                // An error only closes the loading dialog, so nothing is submitted and no message
                // is shown.
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }
}
