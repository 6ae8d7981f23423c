/*
 * Handles an incoming voice call: the screen waits up to 15 seconds for an answer, and on
 * answering it notifies the caller over IM and joins the TRTC room for audio. loadViewLayout reads
 * roomId, idOrder and conversationId from the intent, binds the shared TRTCCloud to a listener and
 * starts answerTimer, which finishes the activity if nobody answers. Answering cancels that timer,
 * sends a custom message with msgId 1005 and the room id to conversationId, then calls enterRoom.
 * After that, the mute and hands-free controls toggle the microphone and audio route on the same
 * TRTCCloud. Hang-up, a TRTC error and the timeout all call finish. onDestroy then stops
 * notifications and timers, detaches the listener and destroys the shared instance.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent.voice;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.NotificationAlerter;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Date;

/**
 * 腾讯语音会话
 */
public class TencentVoiceActivity extends BaseFrameActivity {
    private ImageView headImage;
    /**
     * True while the microphone is muted and stopped. The mute control toggles it, and the
     * permission callbacks can set it back to false.
     */
    private boolean muted;
    private ImageView muteImage;
    private boolean hungUp;
    /**
     * false means the earpiece route (1), which matches the route enterRoom sets. true means the
     * speaker route (0).
     */
    private boolean handsFree;
    private ImageView handsFreeImage;
    private LinearLayout muteLayout;
    private LinearLayout hangUpLayout;
    private LinearLayout answerLayout;
    private LinearLayout handsFreeLayout;

    private TextView nameText;
    private TextView stateText;

    /**
     * Sent as the ext bytes of every custom message. sendCustomMessage calls getBytes on it, so it
     * must be non-null by the time the call is answered.
     */
    private String extData;//tencent自定义信息
    /**
     * Defaults to 0 when the intent has no roomId. It is used both for enterRoom and in the
     * message payload.
     */
    private int roomId;//房间号
    /**
     * The peer of the C2C conversation that receives the answer message.
     */
    private String conversationId;//呼叫方


    /*
     * Tencent TRTC
     */
    private TRTCCloudListener trtcListener;
    /**
     * Set from TRTCCloud.sharedInstance in loadViewLayout, used by every control handler and
     * cleared in onDestroy.
     */
    private TRTCCloud trtcCloud;

    @Override
    protected void onDestroy() {
        //关闭所有通知
        NotificationAlerter.getInstance().stopAll();
        //关闭定时器
        answerTimer.cancel();
        // Both timers are field initialisers, so they exist here whether or not they were started.
        // The listener is removed before the shared instance is destroyed, so the activity's
        // listener is no longer attached while it closes.
        durationTimer.cancel();
        //销毁腾讯实例
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
        super.onDestroy();
    }

    /**
     * 加入房间(或创建房间)
     */
    private void enterRoom() {
        // Voice only: local preview and remote views are stopped before entering. The room entered
        // is the call's roomId, the one that sendCustomMessage reports.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = Integer.valueOf("0");//SDKAppID
        // The user id and signature are read from BaseApplication at the moment the call is
        // answered.
        trtcParams.userId = BaseApplication.userId;
        trtcParams.userSig = BaseApplication.userToken;
        trtcParams.roomId = roomId;

        trtcCloud.stopLocalPreview();
        trtcCloud.stopAllRemoteView();
        //进入语音通话，默认听筒
        trtcCloud.setAudioRoute(1);
        trtcCloud.enterRoom(trtcParams, 0);
        trtcCloud.startLocalAudio();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tencent_voice);
        getMainRelativeLayout().setVisibility(View.GONE);
        // Intent extras are read before the TRTC instance and the timer start, so
        // sendCustomMessage and enterRoom later see these values.
        roomId = getIntent().getIntExtra("roomId", 0);
        extData = getIntent().getStringExtra("idOrder");
        conversationId = getIntent().getStringExtra("conversationId");

        trtcListener = new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                // Any SDK error shows a toast of the form "onError: message[code]" and finishes
                // the activity, which triggers the cleanup in onDestroy.
                super.onError(errCode, errMsg, extraInfo);
                LogUtils.d("sdk callback onError");
                showToast("onError: " + errMsg + "[" + errCode + "]");
                finish();
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
                super.onWarning(warningCode, warningMsg, extraInfo);
            }

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                // The toast is shown unless the result is negative (entry failed).
                if (result >= 0) {
                    showToast("加入房间成功");
                }
            }

            @Override
            public void onExitRoom(int reason) {
                // This callback and the ones below, except onError and onEnterRoom, only delegate
                // to the base class and change no state in this activity.
                super.onExitRoom(reason);
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
                super.onSwitchRole(errCode, errMsg);
            }

            @Override
            public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
                super.onConnectOtherRoom(userId, errCode, errMsg);
            }

            @Override
            public void onDisConnectOtherRoom(int errCode, String errMsg) {
                super.onDisConnectOtherRoom(errCode, errMsg);
            }

            @Override
            public void onUserEnter(String userId) {
                super.onUserEnter(userId);
            }

            @Override
            public void onUserExit(String userId, int reason) {
                super.onUserExit(userId, reason);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                super.onUserVideoAvailable(userId, available);
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                super.onUserSubStreamAvailable(userId, available);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                super.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                super.onFirstVideoFrame(userId, streamType, width, height);
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                super.onFirstAudioFrame(userId);
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                super.onSendFirstLocalVideoFrame(streamType);
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                super.onSendFirstLocalAudioFrame();
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                super.onNetworkQuality(trtcQuality, arrayList);
            }

            @Override
            public void onStatistics(TRTCStatistics trtcStatistics) {
                super.onStatistics(trtcStatistics);
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
            }

            @Override
            public void onTryToReconnect() {
                super.onTryToReconnect();
            }

            @Override
            public void onConnectionRecovery() {
                super.onConnectionRecovery();
            }

            @Override
            public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {
                super.onSpeedTest(trtcSpeedTestResult, i, i1);
            }

            @Override
            public void onCameraDidReady() {
                super.onCameraDidReady();
            }

            @Override
            public void onMicDidReady() {
                super.onMicDidReady();
            }

            @Override
            public void onAudioRouteChanged(int i, int i1) {
                super.onAudioRouteChanged(i, i1);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
                super.onUserVoiceVolume(arrayList, i);
            }

            @Override
            public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {
                super.onRecvCustomCmdMsg(s, i, i1, bytes);
            }

            @Override
            public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {
                super.onMissCustomCmdMsg(s, i, i1, i2);
            }

            @Override
            public void onRecvSEIMsg(String s, byte[] bytes) {
                super.onRecvSEIMsg(s, bytes);
            }

            @Override
            public void onStartPublishCDNStream(int i, String s) {
                super.onStartPublishCDNStream(i, s);
            }

            @Override
            public void onStopPublishCDNStream(int i, String s) {
                super.onStopPublishCDNStream(i, s);
            }

            @Override
            public void onSetMixTranscodingConfig(int i, String s) {
                super.onSetMixTranscodingConfig(i, s);
            }

            @Override
            public int hashCode() {
                // These Object methods only delegate to super, so the listener's identity,
                // equality and string form are unchanged.
                return super.hashCode();
            }

            @Override
            public boolean equals(@Nullable Object obj) {
                return super.equals(obj);
            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Nullable
            @Override
            public String toString() {
                return super.toString();
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        };

        // The shared instance is bound to this activity and given the listener before the
        // 15-second answer countdown starts.
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(trtcListener);
        answerTimer.start();
    }

    /*
     * Tencent END
     */


    @Override
    protected void findViews() {
        headImage = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_name);
        stateText = findViewById(R.id.tv_state);
        muteLayout = findViewById(R.id.ll_mute);
        muteImage = findViewById(R.id.iv_mute);
        hangUpLayout = findViewById(R.id.ll_hangUp);
        answerLayout = findViewById(R.id.ll_answer);
        handsFreeLayout = findViewById(R.id.ll_handsFree);
        handsFreeImage = findViewById(R.id.iv_handsFree);
    }

    @Override
    protected void addListener() {
        //静音：可多次切换
        muteLayout.setOnClickListener((v) -> {
            // Toggling to unmuted first requests RECORD_AUDIO. Toggling to muted mutes and stops
            // the microphone immediately.
            muted = !muted;

            if (!muted) {
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        // Consent leaves muted false with the ic_mute_colse icon. Reject leaves it
                        // false with ic_mute_open.
                        trtcCloud.startLocalAudio();
                        trtcCloud.muteLocalAudio(false);
                        muted = false;
                        muteImage.setImageResource(R.mipmap.ic_mute_colse);
                    }

                    @Override
                    public void reject() {
                        trtcCloud.muteLocalAudio(true);
                        trtcCloud.stopLocalAudio();
                        muted = false;
                        muteImage.setImageResource(R.mipmap.ic_mute_open);
                    }
                }, Manifest.permission.RECORD_AUDIO);
            } else {
                trtcCloud.muteLocalAudio(true);
                trtcCloud.stopLocalAudio();
            }

            // Runs right after the permission request is issued and sets the icon from the flag's
            // current value. On the unmute path, the consent or reject callback sets the icon
            // again when it runs.
            muteImage.setImageResource(muted ? R.mipmap.ic_mute_open : R.mipmap.ic_mute_colse);
        });
        //挂断：不可切换
        hangUpLayout.setOnClickListener((v) -> {
            // finish leads to onDestroy, which cancels the timers and releases TRTC. Notifications
            // are also stopped here, before the activity closes.
            hungUp = true;
            NotificationAlerter.getInstance().stopAll();

            finish();
        });
        //接听：不可切换
        answerLayout.setOnClickListener((v) -> {
            // Shows the in-call controls and hides the answer button, so this handler cannot be
            // triggered again. Cancelling answerTimer stops the automatic finish after 15 seconds.
            // The caller is notified with msgId 1005 before this side enters the room.
            muteLayout.setVisibility(View.VISIBLE);
            handsFreeLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            stateText.setText("正在连接");
            answerTimer.cancel();
            NotificationAlerter.getInstance().stopAll();

            sendCustomMessage(1005, "");
            enterRoom();
        });
        //免提：0 扬声器，1 听筒
        handsFreeLayout.setOnClickListener((v) -> {
            // Starts false, which matches the earpiece route set in enterRoom, so the first tap
            // switches to the speaker.
            handsFree = !handsFree;

            if (handsFree) {
                trtcCloud.setAudioRoute(0);
            } else {
                trtcCloud.setAudioRoute(1);
            }

            handsFreeImage.setImageResource(handsFree ? R.mipmap.ic_hfp_open : R.mipmap.ic_hfp_colse);
        });
    }

    // 发送自定义消息
    public void sendCustomMessage(int drId, String title) {
        // Builds a message with one custom element and sends it to the C2C conversation with
        // conversationId. desc carries the title.
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        // ext carries the bytes of extData, so extData must be non-null here.
        elem.setExt(extData.getBytes());
        elem.setDesc(title);
        // With drId 1005 and roomId 1234 this gives {"msgId":1005,"roomId": 1234}.
        String data = "{\"msgId\":" + drId + ",\"roomId\": " + roomId + "}";
        elem.setData(data.getBytes());

        //添加消息内容
        if (msg.addElement(elem) != 0) {
            // A non-zero result from addElement means the element was not added, so nothing is
            // sent.
            return;
        }
        /**
         * 发送消息
         * 获取消息接收方对象
         */
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, conversationId);

        /**
         * 发送消息
         * 发送消息回调
         */
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String info) {
                //发送消息失败
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                handleSentMessage(timMessage);
            }

            public void handleSentMessage(TIMMessage timMessage) {

            }
        });
    }


    /**
     * Counts down 15 seconds in one-second ticks and does no work on each tick. It is started in
     * loadViewLayout and cancelled on answer and in onDestroy.
     */
    private CountDownTimer answerTimer = new CountDownTimer(15 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //15秒自动挂断
            finish();
        }
    };

    /**
     * Counts down 24 hours in one-second ticks. It is cancelled in onDestroy.
     */
    private CountDownTimer durationTimer = new CountDownTimer(24 * 3600 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Formats a time derived from the remaining milliseconds through DateUtils with the
            // pattern HH:mm:ss.
            String duration = DateUtils.formatDateByFormat(new Date(16 * 3600 * 1000L - millisUntilFinished), "HH:mm:ss");

            // Drops a leading hour field of 00, so "00:01:05" becomes "01:05".
            if (duration.startsWith("00:")) {
                duration = duration.substring(3);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void logicData() {

    }

    @Override
    public void onRefresh() {

    }
}
