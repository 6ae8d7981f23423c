/*
 * Collects a patient's details for a picture-and-text consultation, validates them, and writes
 * them into the order template inherited from BaseConsultActivity. After that it either opens
 * ChooseDocActivity or, when a product came in the intent, submits the order for that product and
 * doctor. A draft of the form is kept in UserSession under "EntryPatInfoActivityData". On leaving,
 * the draft is saved if the form differs from the last snapshot, and on opening the screen offers
 * to restore it. Photos are uploaded to Qiniu with the token that loadUserInfo stores in
 * BaseApplication.userProfile. logicData must run before addListener, because addListener attaches
 * to the photoDialog that logicData creates.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consulting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.b_2;
import cn.finalteam.rxgalleryfinal.e.a.d;
import cn.finalteam.rxgalleryfinal.g.i;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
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
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.PatientInfo;
import com.selsalor.gilgamesh.zlg.patients.model.ServerConfig;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.SelectDiseaseVo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.ConsultOrder;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.view.StringListDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EntryPatInfoActivity extends BaseConsultActivity {

    private EditText nameInput;
    private TextView birthdayText;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private EditText highPressureInput;
    private EditText lowPressureInput;
    private EditText describeInput;
    private ShowPhotoAdapter photoAdapter;
    private RecyclerView photoRecycler;

    private TimePickerView birthPicker;
    private NestedScrollView scrollView;
    private TextView nextButton;
    private ImageView exampleImage;
    private TextView inputNumText;

    private PhotoDialog photoDialog;
    private GoodsVo goodsVo;
    private TimePickerView lastDatePicker;
    private TextView lastDateText;
    private LinearLayout lastDateLayout;
    private TextView diseaseText;
    private LinearLayout diseaseLayout;
    private LinearLayout seeDocLayout;
    private RadioButton seeDocRadio;
    private RadioButton noSeeDocRadio;
    private RadioGroup seeDocGroup;
    private LinearLayout describeLayout;
    private TextView describeText;
    /**
     * Labels for relative time periods shown in the last-visit dialog; the chosen label text
     * itself ends up in lastDateText and is sent as lastMedDate, so that field holds one of these
     * phrases rather than a date.
     */
    private String[] timeOptions = {"一周内","两周内","一个月内","三个月内","半年内","一年前"};
    private String diseaseName;
    private StringListDialog lastDateDialog;

    /**
     * Passed through from the intent; at submit time an empty or null value is replaced by "0".
     */
    private String svSetStatus;
    private String docName;
    private String docId;
    /**
     * These three doctor fields, together with docName and docId, are only copied into the order
     * template when goodsVo is present.
     */
    private String idDoctorAccount;

    /**
     * Set from the disease-selection result; it is reset to null when the returned state is not 1.
     * Only its name reaches the form and the order.
     */
    private SelectDiseaseVo.ItemsBean selectedDisease = null;
    private Gson gson = new Gson();
    /**
     * Baseline snapshot of the form. saveDraftAndExit compares it with the current form by
     * toString to decide whether anything changed and a draft must be written.
     */
    private PatientInfo originalForm;

    private LinearLayout birthdayLayout;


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
        // A null goodsVo selects the branch that opens ChooseDocActivity at submit instead of
        // submitting directly.
        goodsVo = (GoodsVo) getIntent().getSerializableExtra("goodsVo");
        idDoctorAccount = getIntent().getStringExtra("idDoctorAccount");
        docName = getIntent().getStringExtra("docName");
        docId = getIntent().getStringExtra("docId");
        svSetStatus = getIntent().getStringExtra("svSetStatus");

        // With ADJUST_PAN the window pans to keep the focused field visible rather than resizing
        // when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_entry_pat_info);
        getMainTitle().setText("图文咨询");
        getMainRelativeLayout().setBackgroundResource(R.color.white);
    }

    @Override
    protected void findViews() {
        lastDateText = (TextView) findViewById(R.id.tvLastDate);
        diseaseText = (TextView) findViewById(R.id.tvDisease);
        describeText = (TextView) findViewById(R.id.tv_describe);
        exampleImage = (ImageView)findViewById(R.id.iv_example);
        inputNumText = (TextView) findViewById(R.id.tv_inputNum);

        birthdayText = (TextView) findView(R.id.tv_bod);
        nameInput = (EditText) findView(R.id.et_name);
        manRadio = (RadioButton) findView(R.id.rb_man);
        womanRadio = (RadioButton) findView(R.id.rb_woman);
        seeDocRadio = (RadioButton) findView(R.id.rbSeeDoc);
        noSeeDocRadio = (RadioButton) findView(R.id.rbNoSeeDoc);
        seeDocGroup = (RadioGroup) findView(R.id.rgSeeDocRoot);
        birthdayLayout = (LinearLayout) findView(R.id.ll_bod);
        seeDocLayout = (LinearLayout) findView(R.id.llSeeDocInfo);
        lastDateLayout = (LinearLayout) findView(R.id.llLastDate);
        diseaseLayout = (LinearLayout) findView(R.id.llDisease);
        describeLayout = (LinearLayout) findView(R.id.llDescribe);

        // The name is capped at 18 characters.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(nameInput.getText().toString())){
                    nameInput.setHint("请输入姓名");
                }else {
                    nameInput.setHint("");
                }
            }
        });
        scrollView = (NestedScrollView) findView(R.id.nestedScrollView);
        photoRecycler = (RecyclerView) findView(R.id.rv_patInfo);
        RecyclerViewUtils.initLinearH(baseContext, photoRecycler);

        highPressureInput = (EditText) findView(R.id.et_highPressure);
        // Each pressure field takes at most three characters, so the largest value typed is 999.
        // Both fields are parsed as integers at submit.
        highPressureInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        lowPressureInput = (EditText) findView(R.id.et_lowPressure);
        lowPressureInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        describeInput = (EditText) findView(R.id.et_describe);
        nextButton = (TextView) findView(R.id.tv_next);
        // Prefills from the cached patient. If neither isMan nor isWoMan is true, both sex radios
        // stay unchecked and submit will ask for a sex.
        if(BaseApplication.patientInfo != null){
            birthdayText.setText(BaseApplication.patientInfo.getBod());
            nameInput.setText(BaseApplication.patientInfo.nmPatient);
            nameInput.setSelection(nameInput.getText().length());
            if(BaseApplication.patientInfo.isMan()){
                manRadio.setChecked(true);
            }
            if(BaseApplication.patientInfo.isWoMan()){
                womanRadio.setChecked(true);
            }
        }
        // Prefills the latest stored blood-pressure readings, or leaves the field blank when none
        // are stored.
        highPressureInput.setText(NullUtils.isEmpty(BaseApplication.latestHighPressure) ? "" : BaseApplication.latestHighPressure);
        lowPressureInput.setText(NullUtils.isEmpty(BaseApplication.latestLowPressure) ? "" : BaseApplication.latestLowPressure);

    }

    @Override
    protected void logicData() {
        // Runs asynchronously. Until it succeeds, BaseApplication.userProfile may be null, and the
        // upload paths then show a failure toast without uploading.
        loadUserInfo();
        photoDialog = new PhotoDialog(baseContext);
        photoAdapter = new ShowPhotoAdapter(photoDialog);
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.addNullPic();
        initPickers();

        // The snapshot is taken after findViews has prefilled the fields, so prefilled values
        // alone do not count as edits. restoreDraft then compares the stored draft against this
        // same state.
        originalForm = collectForm();
        restoreDraft();
    }

    /**
     * Offers to restore a stored draft. It does nothing when there is no draft, when parsing
     * yields null, when the draft's phoneRg differs from the current patient's, or when the
     * draft's toString equals the current form's. Otherwise it shows a two-button dialog after a
     * 500 ms delay.
     */
    private void restoreDraft(){

        String dataJstr = UserSession.getInstance().getString("EntryPatInfoActivityData");
        if (!TextUtils.isEmpty(dataJstr)) {
            final PatientInfo saved = gson.fromJson(dataJstr, PatientInfo.class);
            // Expects BaseApplication.patientInfo to be non-null here, as collectForm also does;
            // the phone number ties a draft to one registered user.
            if (saved == null || !TextUtils.equals(BaseApplication.patientInfo.phoneRg, saved.phoneRg)) {
                return ;
            }
            final PatientInfo current = collectForm();
            if (TextUtils.equals(saved.toString(), current.toString())){
                return ;
            }
            // The dialog is posted through the name field's handler with a delay instead of being
            // shown synchronously during logicData.
            nameInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog("", "是否恢复上次编辑内容？", "取消", "恢复", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Overwrites the stored draft with the current form, so on the next
                            // visit the equality check matches as long as the prefilled values are
                            // the same, and no prompt appears.
                            PatientInfo info = collectForm();
                            UserSession.getInstance().putString("EntryPatInfoActivityData", gson.toJson(info));
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fillForm(saved);
                            dialog.dismiss();
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Writes a draft back into the views. A sex or isSeeDoc value other than 1 or 2 leaves the
     * matching radios as they are. The saved image URLs are added to the adapter. The snapshot is
     * then reset, so leaving without further edits saves nothing new.
     */
    private void fillForm(PatientInfo info){
        nameInput.setText(info.name);
        if (info.sex == 1){
            manRadio.setChecked(true);
        }else if (info.sex == 2){
            womanRadio.setChecked(true);
        }
        birthdayText.setText(info.birthDay);
        highPressureInput.setText(info.hbp);
        lowPressureInput.setText(info.lbp);
        describeInput.setText(info.desc);

        photoAdapter.addListPath(info.imgList);

        if (info.isSeeDoc == 1){
            seeDocRadio.setChecked(true);
        }else if (info.isSeeDoc == 2){
            noSeeDocRadio.setChecked(true);
        }

        lastDateText.setText(info.lastDate);
        diseaseText.setText(info.disease);

        originalForm = collectForm();
    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(diseaseLayout);
        diseaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is matched in onActivityResult, which also requires a result
                // code of 200.
                openActivityForResult(SelectDiseaseActivity.class,1001);
            }
        });
        seeDocGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The visit-detail section is shown only for the "seen a doctor" choice. Focus is
                // moved onto it so it takes focus when it appears.
                seeDocLayout.setVisibility(seeDocRadio.isChecked() ? View.VISIBLE : View.GONE);
                if (seeDocRadio.isChecked()){
                    seeDocLayout.setFocusable(true);
                    seeDocLayout.setFocusableInTouchMode(true);
                    seeDocLayout.requestFocus();
                }
            }
        });

        describeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns; no length filter is set on this field here. The check uses the
                // untrimmed length, while the counter below uses the trimmed length.
                if (describeInput.getText().toString().length() >= 500){
                    showToast("病情描述最多输入500个字");
                }
                // The counter colour depends on the trimmed length: 0 uses word_99, 1 to 9 uses
                // red, and 10 or more uses main_color2. For example, "  abc  " trims to 3 and
                // shows a red "3"; 10 matches the minimum that submit enforces.
                String content = s.toString().trim();
                if (content.length() > 0 && content.length() < 10){

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(ContextCompat.getColor(baseContext, R.color.red));
                        }

                        @Override
                        public void onClick(@NonNull View widget) {

                        }
                    };
                    // setText replaces the counter with the length digits only; the "/500" suffix
                    // is appended afterwards in every branch.
                    SpannableString spanContent = new SpannableString("" + content.length());
                    spanContent.setSpan(clickableSpan, 0, spanContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    inputNumText.setText(spanContent);

                }else if (content.length() >= 10){

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(ContextCompat.getColor(baseContext, R.color.main_color2));
                        }

                        @Override
                        public void onClick(@NonNull View widget) {

                        }
                    };
                    SpannableString spanContent = new SpannableString("" + content.length());
                    spanContent.setSpan(clickableSpan, 0, spanContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    inputNumText.setText(spanContent);

                }else {

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(ContextCompat.getColor(baseContext, R.color.word_99));
                        }

                        @Override
                        public void onClick(@NonNull View widget) {

                        }
                    };
                    SpannableString spanContent = new SpannableString("" + content.length());
                    spanContent.setSpan(clickableSpan, 0, spanContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    inputNumText.setText(spanContent);

                }

                // This suffix is appended after whichever branch ran, so the view always reads
                // like "37/500".
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(baseContext, R.color.word_99));
                    }

                    @Override
                    public void onClick(@NonNull View widget) {

                    }
                };
                SpannableString spanContent = new SpannableString("/500");
                spanContent.setSpan(clickableSpan, 0, spanContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                inputNumText.append(spanContent);
            }

        });
        // Each tap on the description row toggles the example image between visible and gone.
        describeLayout.setOnClickListener((v)->{

            if(exampleImage.getVisibility() == View.VISIBLE){
                exampleImage.setVisibility(View.GONE);
            }else{
                exampleImage.setVisibility(View.VISIBLE);
            }
        });
        MotionEventUtils.motionEvent(birthdayLayout);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                birthPicker.e();
            }
        });

        MotionEventUtils.motionEvent(lastDateLayout);
        lastDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The dialog is created once on first tap and reused. Its listener writes the
                // selected label text straight into lastDateText.
                if (lastDateDialog == null) {
                    lastDateDialog = new StringListDialog(mContext, Arrays.asList(timeOptions));
                    lastDateDialog.setListener(listText -> lastDateText.setText(listText));
                }
                lastDateDialog.show();
            }
        });
        // The toolbar back arrow and the system back key both go through saveDraftAndExit, so
        // either route keeps unsaved edits.
        getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraftAndExit();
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

                // A logged-out user is sent to login before any validation, and nothing is written
                // to the order template.
                if(!BaseApplication.isLoggedIn()){
                    openActivity(LoginActivity.class);
                    return;
                }
                // The order object is filled before validation, but it only reaches orderTemplate
                // once every check below has passed.
                ConsultOrder consultInfo =  new ConsultOrder();
                consultInfo.noSp = new StringBuffer(highPressureInput.getText().toString().trim()).toString();
                consultInfo.noDp = new StringBuffer(lowPressureInput.getText().toString().trim()).toString();
                consultInfo.descOrSub = describeInput.getText().toString().trim();
                consultInfo.idHomeMember = BaseApplication.patientInfo.idPatient;
                final String name = nameInput.getText().toString().trim();
                final String birthday = birthdayText.getText().toString().trim();
                consultInfo.bod = birthday;
                // Defaults to "2" when the man radio is unchecked; the validation below ensures
                // one of the two radios is checked.
                consultInfo.cdSex = manRadio.isChecked() ? "1" : "2";
                consultInfo.nmPat = name;
                if(NullUtils.isEmpty(name)) {
                    showToast("请填写姓名");
                    return;
                }
                if(!manRadio.isChecked() &&!womanRadio.isChecked()) {
                    showToast("请选择性别");
                    return;
                }
                if(NullUtils.isEmpty(birthday)) {
                    showToast("请选择出生日期");
                    return;
                }
                if(NullUtils.isEmpty(consultInfo.noSp)) {
                    showToast("请输入收缩压");
                    return;
                }
                if(NullUtils.isEmpty(consultInfo.noDp)) {
                    showToast("请输入舒张压");
                    return;
                }
                // Systolic must be strictly greater than diastolic. For example, 120 and 80
                // passes, while 80 and 80 or 80 and 120 is rejected.
                if(Integer.parseInt(consultInfo.noSp) <= Integer.parseInt(consultInfo.noDp)) {
                    showToast("高压值不能小于或等于低压值");
                    return;
                }
                if(NullUtils.isEmpty(consultInfo.descOrSub)) {
                    showToast("请输入病情描述");
                    return;
                }
                // Counts characters of the trimmed text, so ten characters padded with spaces
                // still pass while nine do not.
                if (consultInfo.descOrSub.length()<10) {
                    showToast("病情描述不得少于10个字");
                    return;
                }

                String describeStr = consultInfo.descOrSub;
                // The description must contain at least one CJK ideograph. For example,
                // "abcdefghijk" passes the length check but is rejected here.
                if (!containsChinese(describeStr)){
                    showToast("您输入的内容不合适，请输入有效信息");
                    return;
                }

                if (!seeDocRadio.isChecked() && !noSeeDocRadio.isChecked()){
                    showToast("您选择是否到线下医院就诊过");
                    return;
                }
                // The last-visit time and the diagnosed disease are required only when "seen a
                // doctor" is checked; otherwise they are neither checked nor sent.
                if (seeDocRadio.isChecked()){
                    if (TextUtils.isEmpty(lastDateText.getText())){
                        showToast("您选择上次就诊时间");
                        return;
                    }else if(TextUtils.isEmpty(diseaseText.getText())){
                        showToast("您选择确诊疾病");
                        return;
                    }
                }


                // The order uses 1 and 0 for seen and not seen, while the draft's isSeeDoc uses 1
                // and 2.
                if(seeDocRadio.isChecked()){
                    consultInfo.isMeded = 1;
                    consultInfo.lastMedDate = lastDateText.getText().toString();
                    consultInfo.medDiag = diseaseText.getText().toString();
                }else{
                    consultInfo.isMeded = 0;
                }
                // orderTemplate belongs to BaseConsultActivity and is reached both unqualified and
                // through the class name, so the values written here are what ChooseDocActivity or
                // submit use next.
                orderTemplate.picurl = photoAdapter.getListPath();
                orderTemplate.orderSub = consultInfo;
                orderTemplate.svSetStatus = NullUtils.isEmpty(svSetStatus) ? "0" : svSetStatus;

                Logger.d(JSON.toJSONString(BaseConsultActivity.orderTemplate.orderSub), new Object[0]);

                // 清空缓存信息
                UserSession.getInstance().putString("EntryPatInfoActivityData", null);

                // Without a preselected product, the user picks a doctor next. With one, the
                // single product plus the doctor fields from the intent are added and the order is
                // submitted right away.
                if (goodsVo == null) {
                    openActivity(ChooseDocActivity.class);
                } else {
                    List<GoodsVo> goods = new ArrayList<>();
                    goods.add(goodsVo);
                    orderTemplate.goods = goods;
                    orderTemplate.docId = docId;
                    orderTemplate.docName = docName;
                    orderTemplate.idDoctorAccount = idDoctorAccount;
                    submit(BaseConsultActivity.orderTemplate);
                }

            }
        });

        // The camera route asks for CAMERA plus both storage permissions, and the album route asks
        // for storage only. A rejection does nothing in either case.
        photoDialog.setmOnPhotoClickListener(new PhotoDialog.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {

                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        b_2.a(baseActivity);
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }

            @Override
            public void onAlbumClick() {

                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        cn.finalteam.rxgalleryfinal.a_2.a(baseContext)
                                .a()
                                .b()
                                .a(cn.finalteam.rxgalleryfinal.b.d.PICASSO)
                                .a(new cn.finalteam.rxgalleryfinal.e.c<d>() {
                                    @Override
                                    protected void a(d mediaResults) throws Exception {
                                        // Without the server config from loadUserInfo there is no
                                        // upload token, so the selection is dropped with a failure
                                        // toast.
                                        if (BaseApplication.userProfile == null) {
                                            showToast("上传图片失败");
                                            return;
                                        }
                                        showLoadDialog("上传中...");
                                        // Uploads to a path built by
                                        // createHttpFilePath("consulting") using the stored token.
                                        // The loading dialog is dismissed in the completion
                                        // callback, whether the upload succeeded or failed.
                                        QiNiuYunUtils.getInstance().qiNiuUpload(mediaResults.a().c(), StringUtils.createHttpFilePath("consulting"), BaseApplication.userProfile.token, new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                dismissLoadDialog();
                                                if (info.isOK()) {
                                                    // The returned key is turned into a URL with
                                                    // getDomain, and that URL is passed as both
                                                    // arguments to addPic.
                                                    photoAdapter.addPic(BaseApplication.userProfile.getDomain(key), BaseApplication.userProfile.getDomain(key));
                                                } else {
                                                    showToast("上传图片失败");
                                                }
                                                LogUtils.e("......response==" + response);
                                            }
                                        });
                                    }
                                }).c();
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    /**
     * Leaves without writing when the form's toString still equals the snapshot. Otherwise it
     * stores the form as JSON, shows a toast, and finishes. This relies on PatientInfo.toString
     * reflecting the form fields.
     */
    private void saveDraftAndExit() {
        PatientInfo ti = collectForm();
        if (TextUtils.equals(ti.toString(), originalForm.toString())) {
            finish();
            return ;
        }
        showToast("已自动保存编辑内容");
        UserSession.getInstance().putString("EntryPatInfoActivityData", gson.toJson(ti));
        finish();
    }

    /**
     * Builds a PatientInfo from the current view state, stamped with the current patient's phoneRg
     * so a draft can be matched to its owner. sex and isSeeDoc are assigned only when a radio is
     * checked. Both the snapshot and the draft come from this method.
     */
    private PatientInfo collectForm(){
        PatientInfo info = new PatientInfo();
        info.phoneRg = BaseApplication.patientInfo.phoneRg;
        info.name = nameInput.getText().toString();
        if (manRadio.isChecked()){
            info.sex = 1;
        }else if (womanRadio.isChecked()){
            info.sex = 2;
        }
        info.birthDay = birthdayText.getText().toString();
        info.hbp = highPressureInput.getText().toString();
        info.lbp = lowPressureInput.getText().toString();
        info.desc = describeInput.getText().toString();
        info.imgList = photoAdapter.getListPath();
        if (seeDocRadio.isChecked()){
            info.isSeeDoc = 1;
        }else if (noSeeDocRadio.isChecked()){
            info.isSeeDoc = 2;
        }
        info.lastDate = lastDateText.getText().toString();
        info.disease = diseaseText.getText().toString();
        return info ;
    }

    /**
     * Returns true at the first CJK ideograph found. Null and empty strings give false.
     */
    public boolean containsChinese(String title){

        if (title == null){
            return false;
        }
        char[] ch = title.toCharArray();
        for(char c : ch){
            if(isChineseChar(c)){
                return true;
            }
        }
        return false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 19001 is the request code checked for a returned camera shot, which is uploaded right
        // away.
        if (requestCode == 19001 && resultCode == RESULT_OK) {
            LogUtils.i("拍照OK，图片路径:" + b_2.a.getPath());

            // The photo is uploaded only when the server config holding the upload token has
            // loaded; otherwise the screen shows a failure toast and returns.
            if (BaseApplication.userProfile == null) {
                showToast("上传图片失败");
                return;
            }
            showLoadDialog("上传中...");
            QiNiuYunUtils.getInstance().qiNiuUpload(b_2.a.getPath(), StringUtils.createHttpFilePath("consulting"), BaseApplication.userProfile.token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    dismissLoadDialog();
                    if (info.isOK()) {
                        // On success, the URL built from the key is added to the adapter, the same
                        // way as in the album path.
                        photoAdapter.addPic(BaseApplication.userProfile.getDomain(key), BaseApplication.userProfile.getDomain(key));
                    } else {
                        showToast("上传图片失败");
                    }
                }
            });


            b_2.a(baseActivity, new i.b() {
                @Override
                public void a(String[] stringArray) {
                    LogUtils.i(String.format("拍照成功,图片存储路径:%s", stringArray[0]));

                    LogUtils.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    b_2.a(baseActivity, b_2.a(), stringArray[0]);
                }
            });
        } else if (requestCode == 1001 && resultCode == 200) {
            int stateSelectDisease = data.getIntExtra("state", 0);
            if (stateSelectDisease == 1) {
                selectedDisease = data.getParcelableExtra("SelectDiseaseVo.ItemsBean");
                diseaseName = selectedDisease.getNa();
            } else {
                selectedDisease = null;
                diseaseName = "尚未确诊";
            }
            diseaseText.setText(diseaseName);
        }
    }

    /**
     * A payment event, delivered on the main thread, closes the form directly, skipping
     * saveDraftAndExit, so no draft is written.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void back(PayEvent payEvent) {
        finish();
    }

    @Override
    public void onBackPressed() {
        saveDraftAndExit();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 初始化日期选择器
     */
    private void initPickers() {
        // "Now" is captured once. Both pickers cap their range at that moment, so no future date
        // can be chosen, and only year, month and day are shown.
        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        birthPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats as yyyy-MM-dd; for example, 3 May 1990 becomes "1990-05-03".
                birthdayText.setText(DateUtils.formatDateByFormat(date, "yyyy-MM-dd"));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .b("取消")
                .a("确定")
                .setRangDate(null, currentCalendar)
                .setDate(currentCalendar)
                .a(false)
                .build();

        lastDatePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Uses the same format as the birthday picker and writes into the last-visit text.
                lastDateText.setText(DateUtils.formatDateByFormat(date, "yyyy-MM-dd"));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .b("取消")
                .a("确定")
                .setRangDate(null, currentCalendar)
                .setDate(currentCalendar)
                .a(false)
                .build();
    }

    /**
     * 请求配置数据并保存到 BaseApplication.userProfile
     */
    public void loadUserInfo() {

        // Fetches the upload-token config. On success the ServerConfig becomes
        // BaseApplication.userProfile, which both upload paths read for the token and for
        // getDomain.
        TypedRequest.get3(baseActivity, ApiConfig.pubUpTokenUrl, ServerConfig.class,
                new TypedRequest.DataCallback() {

                    @Override
                    public void onStart() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        // The loading view shown in onStart is restored on success and on error,
                        // whether or not the result reports success.
                        restoreView();
                        if (result.isSuccess()) {
                            BaseApplication.userProfile = ((ServerConfig) result.data);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                    }

                    @Override
                    public void onError3(Throwable e) {
                        restoreView();
                    }

                });
    }

    /**
     * Tests the CJK Unified Ideographs range 0x4E00 to 0x9FA5, inclusive. For example, '中'
     * (0x4E2D) passes, while 'A' (0x41) and full-width punctuation fail.
     */
    public boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

}
