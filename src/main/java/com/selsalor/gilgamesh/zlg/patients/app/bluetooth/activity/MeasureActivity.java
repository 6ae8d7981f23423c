/*
 * Runs a blood-pressure measurement screen over Bluetooth. It connects to a monitor through
 * BtClient, shows the live value while the device measures, then grades the final reading and lets
 * the user send it to the server. Control starts in logicData, which sets up the client and either
 * asks the user to turn Bluetooth on or calls connectBluetooth. That chain requests permissions,
 * connects, reads the battery and then asks the device to measure. Device frames arrive through
 * onDateReturn by command type and drive isMeasuring, the start button and the wave; a final frame
 * stores the readings and opens the result dialog, whose button calls submitMeasure.
 */
package com.selsalor.gilgamesh.zlg.patients.app.bluetooth.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.PressureMonitoringActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.BloodPressureClassifier;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.event.BloodEnteringEvent;
import com.selsalor.gilgamesh.zlg.patients.event.HomeEvent;
import com.selsalor.gilgamesh.zlg.patients.view.RippleIntroView;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.BluetoothSetDialog;
import com.selsalor.gilgamesh.zlg.patients.view.WaveAnimator;
import com.almevia.bluetoothlibrary.BtClient;
import com.almevia.bluetoothlibrary.interfaces.OnSendMessageListener;
import com.almevia.bluetoothlibrary.utils.HexUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MeasureActivity extends BaseFrameActivity {

    /**
     * Labels on the screen and in the result dialog; dialogText, pressureNameText and
     * pressureContentText belong to dialogView, not to the activity layout.
     */
    private TextView numberText, promptText, startText, pressureNameText, pressureContentText, dialogText,
            connectionText, electricityText;
    /**
     * Looked up in dialogView by initDialogView, so it stays null until findViews has run;
     * addListener depends on that order.
     */
    private Button knowButton;
    /**
     * stripImage1 to stripImage6 are the six level markers in the result dialog; for each
     * classifier code from 1 to 6, showResult shows the matching one and hides the other five.
     */
    private ImageView stripImage1, stripImage2, stripImage3, stripImage4, stripImage5,
            stripImage6, backImage;
    private RippleIntroView rippleView;
    private WaveView waveView;
    /**
     * Wraps waveView; started when measuring begins and stopped on every path that returns the
     * screen to idle.
     */
    private WaveAnimator waveController;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSetDialog bluetoothDialog;
    /**
     * True from the first 0105 frame until a 0106 or 0107 frame, a successful stop, a monitor
     * disconnect or onStop; the start button uses it to choose between starting and stopping.
     */
    private boolean isMeasuring = false;
    /**
     * Created on the first result and reused afterwards, so dialogView is attached to only one
     * dialog.
     */
    private AlertDialog alertDialog;
    private BtClient btClient;
    private View dialogView;
    /**
     * Decimal strings from the last 0106 frame; submitMeasure sends whatever they hold when the
     * result dialog's button is pressed.
     */
    private String highPressure, lowPressure, heartRate;
    /**
     * Kept in a field so onResume can put back the same listener after onPause has cleared it.
     */
    private BtClient.OnDateReturn onDateReturn;

    @Override
    public void onResume() {
        super.onResume();
        // onDateReturn stays null until addListener assigns it; re-attaching here undoes the
        // setOnDateReturn(null) in onPause, so frames reach this screen again.
        if (btClient != null && onDateReturn != null) {
            btClient.setOnDateReturn(onDateReturn);
        }

        MobclickAgent.onResume(this);
    }

    private void initBtClient() {
        // The client comes from getInstance and is initialised with this activity and the saved
        // address, if there is one.
        btClient = BtClient.getInstance();

        // A saved address that NullUtils.isEmpty reports as empty is replaced by an empty string;
        // otherwise the stored address is passed to init.
        if (NullUtils.isEmpty(UserSession.getInstance().getBluetoothAddress())) {
            btClient.init(MeasureActivity.this, "");
        } else {
            btClient.init(MeasureActivity.this, UserSession.getInstance().getBluetoothAddress());
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_measure);
        // Hides the base class's own frame layout, so only activity_measure is seen.
        getMainRelativeLayout().setVisibility(View.GONE);
        setShowStateBar(false);
    }

    @Override
    protected void findViews() {

        connectionText = (TextView) findView(R.id.tv_connection);
        electricityText = (TextView) findView(R.id.tv_electricity);
        numberText = (TextView) findView(R.id.tv_number);
        startText = (TextView) findView(R.id.tv_start);
        promptText = (TextView) findView(R.id.tv_prompt);
        waveView = (WaveView) findView(R.id.wv_wave);
        rippleView = (RippleIntroView) findViewById(R.id.riv_ripple);
        backImage = (ImageView) findView(R.id.iv_back);

        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveView.a(5, Color.WHITE);

        waveController = new WaveAnimator(waveView);


        // This is null on a device without Bluetooth; logicData checks for null before calling
        // isEnabled.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //注册Receiver来获取蓝牙设备相关的结果
        IntentFilter intent = new IntentFilter();

        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//用BroadcastReceiver来取得结果
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        // This receiver is registered here and again in onRestart, and unregistered in onStop.
        registerReceiver(bluetoothReceiver, intent);

        // The labels double as connection state: the start button compares this text with 已连接
        // ("connected") to decide whether to connect first.
        connectionText.setText("未连接");

        // Must run here, before addListener, because addListener wires knowButton from the
        // inflated dialog view.
        initDialogView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the screen to idle whenever it leaves view, including the connection label, so
        // after a restart the start button reconnects before measuring.
        startText.setText("开始测量");
        startText.setBackgroundResource(R.drawable.half_white_bg_not_edge_big);
        isMeasuring = false;
        numberText.setText("0");
        connectionText.setText("未连接");
        electricityText.setText("0mV");
        //取消注册Receiver
        if (bluetoothReceiver != null) {

            unregisterReceiver(bluetoothReceiver);
        }
    }

    @Override
    protected void onRestart() {
        // Registers again what onStop removed, with the same four actions as findViews.
        super.onRestart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Stops the visual cues and detaches the data listener, so device frames that arrive while
        // paused do not touch this screen; onResume re-attaches it.
        rippleView.setShape(false);
        waveController.stopWave();
        btClient.setOnDateReturn(null);
    }

    @Override
    protected void logicData() {

        bluetoothDialog = new BluetoothSetDialog(baseContext);

        //初始化
        initBtClient();

        waveController.startWave();

        waveController.stopWave();

        rippleView.setShape(false);

        // When the adapter is missing or off, the prompt stays visible and the setup dialog asks
        // the user to enable Bluetooth; the receiver connects once STATE_ON arrives.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) { //判断手机蓝牙是否开启
            promptText.setVisibility(View.GONE);
            connectBluetooth();
        } else {
            promptText.setVisibility(View.VISIBLE);
            bluetoothDialog.show();
        }
    }

    @Override
    protected void addListener() {

        MotionEventUtils.motionEvent(promptText);
        promptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user reopen the Bluetooth setup dialog while the prompt is shown.
                bluetoothDialog.show();
            }
        });

        MotionEventUtils.motionEvent(knowButton);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the result dialog and then posts the readings stored from the last 0106
                // frame.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                submitMeasure();
            }
        });

        MotionEventUtils.motionEvent(backImage);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MotionEventUtils.motionEvent(startText);
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isMeasuring false the press starts a measurement, connecting first if
                // needed; with it true the press sends a stop command.
                if (!isMeasuring) {
                    // Connection state is read from the label text, so any code that changes
                    // connectionText also changes what this button does.
                    if (!"已连接".equals(connectionText.getText().toString().trim())) {
                        //开始连接蓝牙
                        rippleView.setShape(true);
                        // The press only connects; the connect chain itself requests a measurement
                        // after the battery query succeeds, so a second press is not needed.
                        connectBluetooth();
                        return;
                    }

                    // Already connected, so the device is asked to start; on failure with devices
                    // found, the chooser opens with request code 1, which onActivityResult
                    // handles.
                    btClient.startMeasure(new BtClient.OnBtResponse() {
                        @Override
                        public void onSuccess(int status, String message) {
                            connectionText.setText("已连接");
                            rippleView.setShape(false);
                        }

                        @Override
                        public void onFailureint(Exception e) {
                            rippleView.setShape(false);
                            //提示连接的蓝牙设别异常 然后判断是否可以重新搜索到设别 然后在进行连接
                            Log.e("FFF", "onFailureint");
                            // Same fallback as in connectBluetooth: a toast when the client's
                            // device list is empty, the chooser otherwise.
                            if (btClient.getBluetoothDeviceList().isEmpty()) {
                                //没有搜索到设备
                                showToast("未搜索到当前所能支持的设备");
                            } else {
                                openActivityForResult(BlueChooseEquipmentActivity.class, 1);
                            }
                        }
                    });


                } else {
                    //停止测量
                    btClient.stopMeasure(new OnSendMessageListener() {
                        @Override
                        public void onConnectionLost() {

                        }

                        @Override
                        public void onSuccess(int count, byte[] sendData) {
                            // Only onSuccess changes the screen; the UI goes back to idle once the
                            // stop command has been sent.
                            startText.setText("开始测量");
                            startText.setBackgroundResource(R.drawable.half_white_bg_not_edge_big);
                            isMeasuring = false;
                            waveController.stopWave();
                            numberText.setText("0");
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        });

        // Assigns the field and registers the listener in one step, so onResume can restore this
        // exact listener.
        btClient.setOnDateReturn(onDateReturn = new BtClient.OnDateReturn() {
            @Override
            public void onData(String commandType, String data) {
                LogUtils.e("-----------------" + commandType);
                // A 0105 frame carries an in-progress value; the first one switches the screen
                // into measuring mode, and each one updates the number.
                if ("0105".equals(commandType)) {
                    if (!isMeasuring) {
                        // The button turns into a stop button with the dark background.
                        startText.setText("停止测量");
                        startText.setBackgroundResource(R.drawable.half_black_bg_not_edge_big);
                        waveController.startWave();
                        isMeasuring = true;
                    }


                    // Hex characters 8 and 9 of data hold the value, so data needs at least 10
                    // characters; for example, if they read 7A, the label shows 122.
                    numberText.setText(String.valueOf(Integer.parseInt(data.substring(8, 10), 16)));
                }


                // A 0106 frame ends the measurement and carries the final readings; the screen is
                // reset to idle before the result appears.
                if ("0106".equals(commandType)) {
                    startText.setText("开始测量");
                    startText.setBackgroundResource(R.drawable.half_white_bg_not_edge_big);
                    isMeasuring = false;
                    waveController.stopWave();
                    numberText.setText("0");

                    // Each reading is four hex characters at a fixed offset: 14 to 17 high, 18 to
                    // 21 low, 22 to 25 heart rate. For example, 0078, 0050 and 0048 give 120, 80
                    // and 72; data needs at least 26 characters.
                    highPressure = String.valueOf(Integer.parseInt(data.substring(14, 18), 16));
                    lowPressure = String.valueOf(Integer.parseInt(data.substring(18, 22), 16));
                    heartRate = String.valueOf(Integer.parseInt(data.substring(22, 26), 16));

                    // Heart rate is not shown here but is kept for submitMeasure.
                    showResult(highPressure, lowPressure);
                }


                // A 0107 frame reports a failed measurement; the client's isExecutiveCommand flag
                // is cleared together with the measuring state, and the alert's button only
                // dismisses it.
                if ("0107".equals(commandType)) {
                    btClient.isExecutiveCommand = false;
                    showAlertDialog("", "测量失败，请检查设备", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    startText.setText("开始测量");
                    startText.setBackgroundResource(R.drawable.half_white_bg_not_edge_big);
                    isMeasuring = false;
                    waveController.stopWave();
                    numberText.setText("0");
                }
            }
        });
    }

    //蓝牙状态监听
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                // A missing EXTRA_STATE gives BluetoothAdapter.ERROR, which matches no case and is
                // ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {

                    //手机蓝牙正在关闭
                    case BluetoothAdapter.STATE_TURNING_OFF:

                        LogUtils.d("aaa", "STATE_TURNING_OFF " + "手机蓝牙正在关闭");

                        break;

                    //手机蓝牙关闭
                    case BluetoothAdapter.STATE_OFF:

                        LogUtils.d("aaa", "STATE_OFF " + "手机蓝牙关闭");
                        // Shows the prompt again so the user can reopen the setup dialog, and
                        // closes that dialog for now.
                        promptText.setVisibility(View.VISIBLE);

                        bluetoothDialog.dismiss();
                        break;

                    //手机蓝牙正在开启
                    case BluetoothAdapter.STATE_TURNING_ON:

                        LogUtils.d("aaa", "STATE_TURNING_ON " + "手机蓝牙正在开启");

                        break;

                    //手机蓝牙开启
                    case BluetoothAdapter.STATE_ON:
                        LogUtils.d("aaa", "STATE_ON " + "手机蓝牙开启");

                        // Bluetooth has just come on: the prompt is hidden and the same connect
                        // chain that logicData uses is started.
                        promptText.setVisibility(View.GONE);

                        connectBluetooth();
                        break;

                }

            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Log.d("aaa", device.getName() + " ACTION_ACL_CONNECTED");

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                // On a disconnect of the monitor, all measuring state and labels are reset to idle
                // before the retry dialog appears. Other devices, such as headphones, are ignored.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!device.equals(btClient.getmDevice())) {
                    return;
                }

                rippleView.setShape(false);
                startText.setText("开始测量");
                startText.setBackgroundResource(R.drawable.half_white_bg_not_edge_big);
                isMeasuring = false;
                btClient.isExecutiveCommand = false;
                waveController.stopWave();
                numberText.setText("0");
                connectionText.setText("未连接");
                electricityText.setText("0mV");

                btClient.setmDevice();

                // The alert's button runs the full connect chain again before it closes.
                showAlertDialog("", "蓝牙设备连接出现异常", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectBluetooth();
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the chooser started with request code 1 is handled; data must
        // then carry an address extra, which is saved in the session so later launches pass it to
        // init.
        if (1 == resultCode && 1 == requestCode) {

            String address = data.getStringExtra("address");

            UserSession.getInstance().setBluetoothAddress(address);

            // The chosen address is also given to the client directly before reconnecting.
            btClient.setMyDevice(address);

            connectBluetooth();
        }
    }

    private void initDialogView() {
        // Inflated once with no parent; every view of the result dialog is looked up here, and
        // showResult fills them in.
        dialogView = this.getLayoutInflater().inflate(R.layout.activity_blood_entering_dialog, null);
        knowButton = (Button) dialogView.findViewById(R.id.blood_entering_dialog_button_know);
        dialogText = (TextView) dialogView.findViewById(R.id.blood_entering_dialog_text);

        stripImage1 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_1);
        stripImage2 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_2);
        stripImage3 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_3);
        stripImage4 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_4);
        stripImage5 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_5);
        stripImage6 = (ImageView) dialogView.findViewById(R.id.blood_entering_dialog_strip_image_6);
        pressureNameText = (TextView) dialogView.findViewById(R.id.blood_entering_dialog_text_namepressure);
        pressureContentText = (TextView) dialogView.findViewById(R.id.blood_entering_dialog_text_context);
    }

    private void showResult(String highPressure, String lowPressure) {

        // Writes the reading as high/low, for example 120/80, before the check below.
        dialogText.setText(new StringBuffer(highPressure).append("/").append(lowPressure));
        int highPr = Integer.parseInt(highPressure);
        int lowPr = Integer.parseInt(lowPressure);

        // A high value below the low one, such as 80 against 120, shows a toast and returns before
        // any dialog, so no submit button appears for that reading.
        if (highPr < lowPr) {
            showToast("舒张压不能大于收缩压");
            return;

        }
        // Codes 1 to 6 map to six levels: low, normal, high-normal, then mild, moderate and severe
        // hypertension, each with its own advice text and marker. Any other code leaves the labels
        // and markers from the previous result.
        int code = BloodPressureClassifier.classify(highPr, lowPr);
        if (code == 1) {
            pressureNameText.setText("偏低");
            pressureContentText.setText("您的血压测量值偏低，建议均衡营养，坚持锻炼，改善体质。");
            stripImage1.setVisibility(View.VISIBLE);
            stripImage2.setVisibility(View.INVISIBLE);
            stripImage3.setVisibility(View.INVISIBLE);
            stripImage4.setVisibility(View.INVISIBLE);
            stripImage5.setVisibility(View.INVISIBLE);
            stripImage6.setVisibility(View.INVISIBLE);
        } else if (code == 2) {
            pressureNameText.setText("正常");
            pressureContentText.setText("您的血压测量值正常，请继续保持当前的健康生活方式，并定期测量血压~");
            stripImage2.setVisibility(View.VISIBLE);
            stripImage1.setVisibility(View.INVISIBLE);
            stripImage3.setVisibility(View.INVISIBLE);
            stripImage4.setVisibility(View.INVISIBLE);
            stripImage5.setVisibility(View.INVISIBLE);
            stripImage6.setVisibility(View.INVISIBLE);
        } else if (code == 3) {
            pressureNameText.setText("正常高值");
            pressureContentText.setText("您的血压测量值正常稍高，请采取健康的生活方式，合理饮食，减轻压力，加强锻炼，密切关注血压~");
            stripImage3.setVisibility(View.VISIBLE);
            stripImage2.setVisibility(View.INVISIBLE);
            stripImage1.setVisibility(View.INVISIBLE);
            stripImage4.setVisibility(View.INVISIBLE);
            stripImage5.setVisibility(View.INVISIBLE);
            stripImage6.setVisibility(View.INVISIBLE);
        } else if (code == 4) {
            pressureNameText.setText("轻度高血压");
            pressureContentText.setText("您的血压测量值偏高，请戒烟戒酒，限制钠盐的摄入，加强锻炼，保持轻松愉快的心态。");
            stripImage4.setVisibility(View.VISIBLE);
            stripImage2.setVisibility(View.INVISIBLE);
            stripImage3.setVisibility(View.INVISIBLE);
            stripImage1.setVisibility(View.INVISIBLE);
            stripImage5.setVisibility(View.INVISIBLE);
            stripImage6.setVisibility(View.INVISIBLE);
        } else if (code == 5) {
            pressureNameText.setText("中度高血压");
            pressureContentText.setText("您的血压测量值过高，请严格调整作息，控制饮食。如有身体不适，请注意及时就诊。");
            stripImage2.setVisibility(View.INVISIBLE);
            stripImage3.setVisibility(View.INVISIBLE);
            stripImage4.setVisibility(View.INVISIBLE);
            stripImage1.setVisibility(View.INVISIBLE);
            stripImage6.setVisibility(View.INVISIBLE);
            stripImage5.setVisibility(View.VISIBLE);
        } else if (code == 6) {
            pressureNameText.setText("重度高血压");
            pressureContentText.setText("您的血压测量值严重偏高，请注意及时就诊配合治疗。");
            stripImage2.setVisibility(View.INVISIBLE);
            stripImage3.setVisibility(View.INVISIBLE);
            stripImage4.setVisibility(View.INVISIBLE);
            stripImage5.setVisibility(View.INVISIBLE);
            stripImage1.setVisibility(View.INVISIBLE);
            stripImage6.setVisibility(View.VISIBLE);
        }

        // The dialog is built on the first result and shown again later, so dialogView is never
        // given to a second dialog.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(MeasureActivity.this).setView(dialogView).show();
        } else {
            alertDialog.show();
        }

        // Taps outside the dialog do not close it; knowButton closes it and submits.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Runs the whole connect chain: request Bluetooth and coarse location permissions, search and
     * connect, read the battery, then ask the device to measure. Each step starts only from the
     * previous step's success callback.
     */
    private void connectBluetooth() {
        RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
            @Override
            public void consent() {

                // The label and ripple show progress while the client searches and connects.
                connectionText.setText("连接中");
                rippleView.setShape(true);
                //开始搜索设备,并连接
                btClient.startConnect(new BtClient.OnBtResponse() {

                    @Override
                    public void onSuccess(int status, String message) {

                        rippleView.setShape(false);
                        connectionText.setText("已连接");

                        //连接成功获取当前设备的电量,并且请求测量
                        btClient.queryBattery(new OnSendMessageListener() {
                            @Override
                            public void onConnectionLost() {
                            }

                            // The battery value is the reply bytes read as one hex number; for
                            // example, bytes that render as 0FA0 give 4000mV. A measurement is
                            // requested only after this succeeds.
                            @Override
                            public void onSuccess(int count, byte[] sendData) {
                                //查询电量成功,获取电量值
                                electricityText.setText(String.valueOf(Integer.parseInt(HexUtil.encodeHexStr(sendData), 16)) + "mV");
                                //请求测量
                                btClient.startMeasure(new BtClient.OnBtResponse() {
                                    @Override
                                    public void onSuccess(int status, String message) {
                                        //开始测量成功
                                    }

                                    @Override
                                    public void onFailureint(Exception e) {

                                    }
                                });
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }

                    @Override
                    public void onFailureint(Exception e) {

                        // On connect failure, an empty device list means no supported device was
                        // found; otherwise the chooser opens with request code 1.
                        Log.e("FFF", "onFailureint");
                        rippleView.setShape(false);
                        if (btClient.getBluetoothDeviceList().isEmpty()) {
                            //没有搜索到设备
                            showToast("未搜索到当前所能支持的设备");
                        } else {

                            //提示连接的蓝牙设别异常 然后判断是否可以重新搜索到设别 然后在进行连接
                            openActivityForResult(BlueChooseEquipmentActivity.class, 1);
                        }
                        // The label is reset after either branch, so the next press of the start
                        // button tries to connect again.
                        connectionText.setText("未连接");
                    }
                });
            }

            @Override
            public void reject() {
                // Without the permissions nothing is attempted; only the toast is shown.
                showToast("蓝牙权限已被拒绝，请手动开启");
            }
        }, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest
                .permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 提交测量
     */
    private void submitMeasure() {

        // The three readings are sent as taken from the last 0106 frame; if no such frame has
        // arrived, those entries are null.
        Map<String, Object> map = new HashMap<>();
        // One Date supplies measureDate, measureTime and the event's date, so a yyyy-MM-dd day and
        // an HH:mm time always come from the same instant.
        Date date = new Date();

        map.put("userId", BaseApplication.patientInfo.idPatient);
        map.put("bHigh",highPressure);
        map.put("bLow",lowPressure);
        map.put("hRate",heartRate);
        map.put("measureDate",DateUtils.formatDateByFormat(date,"yyyy-MM-dd"));
        map.put("measureTime",DateUtils.formatDateByFormat(date,"HH:mm"));
        // resourceScr is always sent as the fixed value 1.
        map.put("resourceScr","1");

        // Posts the map to the health-data endpoint and expects a String payload; the loading
        // dialog opened in onStart is closed in onSuccess and onFailure.
        TypedRequest.postRequest(baseActivity, "jzgxp/healthdata/inpuHealthdata", map, String.class,
                new TypedRequest.DataCallback() {

                    @Override
                    public void onStart() {
                        showLoadDialog("提交中");
                    }

                    @Override
                    public void onSuccess(ApiResult result) {

                        dismissLoadDialog();

                        // When the result is not successful, the error message is shown and the
                        // screen stays open.
                        if (result.isSuccess()) {

                            // HomeEvent carries the same readings and date to listeners on the
                            // event bus, followed by a BloodEnteringEvent.
                            HomeEvent event = new HomeEvent();

                            event.setbHigh(highPressure);
                            event.setbLow(lowPressure);
                            event.sethRate(heartRate);
                            event.setDtmCrt(DateUtils.formatDateByFormat(date,"yyyy-MM-dd"));

                            EventBusUtils.post(event);
                            EventBusUtils.post(new BloodEnteringEvent());
                            showToast("测量完成");
                            // finishActivity is called for PressureMonitoringActivity before a new
                            // one is opened and this screen closes.
                            finishActivity(PressureMonitoringActivity.class);
                            openActivityAndCloseThis(PressureMonitoringActivity.class);
                        } else {
                            showToast(result.getErrorMessage());
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        dismissLoadDialog();
                        showToast("提交失败，请稍后重试");
                    }
                });
    }
}
