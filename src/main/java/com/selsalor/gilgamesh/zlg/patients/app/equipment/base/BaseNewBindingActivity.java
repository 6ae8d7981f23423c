/*
 * Lets the user bind a measuring device by typing or scanning its code, then posts the binding to
 * the server. The EquipmentBean passed in the launching Intent under "equipmentVo" drives the
 * screen: its description fills the hint text, isNotAutomatic hides and blocks scanning, and
 * isPressure or isSugar decides how a scanned string is checked. Subclasses supply submitCode,
 * which the bind button runs once the code field is non-blank, and onCodeEntered, which runs when
 * a code is complete. bindDevice is available to them to send the code, and a successful bind
 * closes this screen and EquipmentListActivity and posts a BluetoothBindEvent.
 */
package com.selsalor.gilgamesh.zlg.patients.app.equipment.base;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.MNScanManager;
import com.google.zxing.client.android.model.MNScanConfig;
import com.google.zxing.client.android.other.MNScanCallback;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.EquipmentListActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.BluetoothBindEvent;
import com.selsalor.gilgamesh.zlg.patients.model.equipment.EquipmentBean;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNewBindingActivity extends BaseFrameActivity {

    protected ImageView figureView;
    protected ImageView qrCodeView;
    protected TextView bindingButton;
    protected TextView cluesView;
    protected EditText  numberEdit;

    /**
     * This field is set from the Intent extra in getIntentData and is then read without a null
     * check in logicData, the scan button and bindDevice. The launching Intent must therefore
     * carry it.
     */
    protected EquipmentBean equipmentVo;

    /**
     * bindDevice sends this value as nmPosition; it stays "0" unless a subclass changes it.
     */
    protected String position = "0";

    @Override
    protected void getIntentData() {
        super.getIntentData();
        equipmentVo = (EquipmentBean) getIntent().getSerializableExtra("equipmentVo");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_base_new_binding);
        getMainTitle().setText("绑定设备");

        // Records a MobclickAgent analytics event each time the layout is loaded.
        MobclickAgent.onEvent(this, "hmtc_hzapp_50003");
    }

    @Override
    protected void findViews() {
        figureView = findView(R.id.iv_showFigure);
        qrCodeView = findView(R.id.iv_qrCode);
        bindingButton = findView(R.id.tv_binding);
        cluesView = findView(R.id.tv_clues);
        numberEdit = findView(R.id.et_number);
    }

    @Override
    protected void logicData() {
        cluesView.setText(equipmentVo.desDevice);

        // For devices that can only be entered by hand, the scan button is hidden with INVISIBLE,
        // so it keeps its space in the layout.
        if (equipmentVo.isNotAutomatic()) {
            qrCodeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void addListener() {
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() >= 14) {
                    onCodeEntered();
                }
            }
        });

        MotionEventUtils.motionEvent(qrCodeView);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual-only devices get a toast instead of the scanner.
                if (equipmentVo.isNotAutomatic()) {
                    showToast("该产品只能手动录入");
                    return;
                }

                if ("3".equals(equipmentVo.typeAddDevice)) {
                    openScanner();

                } else {
                    openScanner();
                }
            }
        });

        MotionEventUtils.motionEvent(bindingButton);
        bindingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BaseNewBindingActivity.this, "hmtc_hzapp_50004");

                // Blank or whitespace-only input stops here with a toast, so submitCode only runs
                // when the field holds a non-blank code.
                if (NullUtils.isEmpty(numberEdit.getText().toString().trim())) {
                    showToast("请输入设备编码");
                    return;
                }

                submitCode();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openScanner() {
        // Camera and storage permissions are requested first. The scanner opens only from consent,
        // and a refusal does nothing.
        RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
            @Override
            public void consent() {
                MNScanConfig config = new MNScanConfig.Builder()
                        .isShowVibrate(false)  //震动
                        .isShowBeep(true)  //声音
                        .isShowPhotoAlbum(true)
                        .setScanHintText("请将二维码放入框中...")
                        .setScanColor("#4A8EF4")
                        .isShowZoomController(true)
                        .setZoomControllerLocation(MNScanConfig.ZoomControllerLocation.Bottom)
                        .builder();
                MNScanManager.startScan(BaseNewBindingActivity.this, config, new MNScanCallback() {
                    @Override
                    public void onActivityResult(int code, Intent intent) {
                        // A null result Intent is ignored. Otherwise code 0 carries the scanned
                        // text, code 1 carries an error message to show, and code 2 means the scan
                        // was cancelled.
                        if (intent == null) return;
                        switch (code) {
                            case 0:
                                String resultSuccess = intent.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                                LogUtils.e(resultSuccess);

                                {
                                    if (equipmentVo.isPressure() && !NullUtils.isEmpty(resultSuccess)) {

                                        // For pressure devices the code is whatever follows the
                                        // first space, and a scan with no space is rejected with a
                                        // toast. The substring starts at the space itself, so "AB
                                        // 1234" puts " 1234" into the field; the trims in the
                                        // button check and in bindDevice drop that space.
                                        int startIdx = resultSuccess.indexOf(" ");
                                        if (startIdx == -1) {
                                            showToast("二维码错误");
                                            return;
                                        }

                                        String pressureCode = resultSuccess.substring(startIdx, resultSuccess.length());
                                        LogUtils.e(pressureCode);
                                        numberEdit.setText(pressureCode);
                                        onCodeEntered();
                                    }

                                    if (equipmentVo.isSugar()) {

                                        // Sugar scans are accepted only when they are 10 or 11
                                        // characters long and contain no "http"; anything else is
                                        // rejected with a toast. An accepted code is only placed
                                        // in the field, and at under 14 characters it never
                                        // reaches the text watcher's threshold, so the user still
                                        // has to tap the bind button.
                                        if ((resultSuccess.length() == 10 || resultSuccess.length() == 11) && resultSuccess.indexOf("http") == -1) {

                                        } else {
                                            showToast("条形码错误");

                                            return;
                                        }
                                        numberEdit.setText(resultSuccess);
                                    }
                                }

                                break;
                            case 1:
                                String resultFail = intent.getStringExtra("INTENT_KEY_RESULT_ERROR");
                                showToast(resultFail);
                                break;
                            case 2:
                                showToast("取消扫码");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void reject() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected abstract void submitCode();

    protected abstract void onCodeEntered();

    /**
     * Posts the trimmed code together with the device's typeSph and nmSph, the caller's typeBind
     * as linkTypeSph, and position as nmPosition. For example, typeBind 2 sends linkTypeSph 2 and,
     * by default, nmPosition "0".
     */
    protected void bindDevice(int typeBind) {
        Map params = new HashMap();
        params.put("typeSph", equipmentVo.typeSph);
        params.put("linkTypeSph", typeBind);
        params.put("cdSph", numberEdit.getText().toString().trim());

        params.put("nmSph", equipmentVo.nmSph);
        params.put("nmPosition", position);

        TypedRequest.post(baseActivity, "jzgxp/sph/bind", params, DoctorInfo.class
                , new TypedRequest.DataCallback() {

                    @Override
                    public void onStart() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        restoreView();
                        refreshComplete();

                        // On success the steps run in order: a toast, closing the device list
                        // screen, posting BluetoothBindEvent on the event bus, then closing this
                        // screen. A server-side failure only shows its message and keeps the
                        // screen open for another attempt.
                        if (result.isSuccess()) {
                            showToast("绑定成功");
                            finishActivity(EquipmentListActivity.class);
                            EventBusUtils.post(new BluetoothBindEvent());
                            finish();

                        } else {
                            showToast(result.getErrorMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A transport error only restores the view and shows no message.
                        restoreView();
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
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
}
