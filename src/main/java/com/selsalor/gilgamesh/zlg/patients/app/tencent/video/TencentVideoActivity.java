/*
 * Runs one two-party video call screen on the TRTC SDK, for both the side being called and the
 * side calling. Intent extras supply the room and the other party. The ringer and a 15-second ring
 * timer start first. The call begins either from the answer button or from an IntHolder event with
 * value 1005. startCall then configures the SDK and enters the room, and SDK callbacks drive the
 * UI, the list of remote streams and the mix layout. Three CountDownTimers and the userEntered
 * flag decide when the screen closes. onDestroy leaves the room, sends an IM custom message only
 * when the local user hung up, and releases the SDK instance.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent.video;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.NotificationAlerter;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImMessageListener;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.IntHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TencentVideoActivity extends BaseFrameActivity {

    /**
     * XML界面相关
     **/
    TRTCVideoLayoutManager layoutManager;  //视频显示布局列表

    private ImageView headImage;  //对方头像
    private TextView nameText;  //对方名称
    private TextView stateText;  //通话状态 如正在呼叫
    private LinearLayout muteLayout;  //静音
    private ImageView muteImage;  //静音图标
    private LinearLayout hangUpLayout;  //挂断
    private LinearLayout answerLayout;  //接听
    private LinearLayout handsFreeLayout;  //扬声器
    private ImageView handsFreeImage;  //扬声器图标
    private TextView timeText;  //通话时长

    /**
     * 腾讯云sdk相关
     **/
    private TRTCCloud trtcCloud;                       //SDK 核心类
    /**
     * Built in logicData and registered on the shared TRTCCloud; onDestroy unregisters it before
     * the instance is destroyed, so no callback reaches the nulled fields.
     */
    private TRTCCloudListener cloudListener;           //SDK 回调
    /**
     * Filled in logicData; its userId also keys the local preview view and the main picture of the
     * mix, and enterRoom reads it in startCall.
     */
    private TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();    //用户配置
    /**
     * Remote streams in order of arrival, at most one entry per user and stream type because
     * additions check containsStream first; the list index decides each stream's slot in
     * updateMixConfig.
     */
    private ArrayList<StreamInfo> videoStreams = new ArrayList<>();       //用户云混屏


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tencent_video);
        // Hides the base activity's own container so only this layout shows.
        getMainRelativeLayout().setVisibility(View.GONE);
        setShowStateBar(false);
        // Keeps the screen on for the whole call, because the user may not touch the screen while
        // watching video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The default 0 is used as the room id when the extra is absent.
        roomId = getIntent().getIntExtra("roomId", 0);
        orderId = getIntent().getStringExtra("idOrder");
        userName = getIntent().getStringExtra("name");
        conversationId = getIntent().getStringExtra("conversationId");
        headImageUrl = getIntent().getStringExtra("headImg");
        // A plain string telling whether this screen answers or places the call; it is stored but
        // no shown code reads it.
        callType = getIntent().getStringExtra("type");  //接听-呼叫

        //提前提示权限
        RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
            @Override
            public void consent() {

            }

            @Override
            public void reject() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    protected void findViews() {
        layoutManager = findViewById(R.id.trtcVideoLayoutManager);

        headImage = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_name);
        stateText = findViewById(R.id.tv_state);
        muteLayout = findViewById(R.id.ll_mute);
        muteImage = findViewById(R.id.iv_mute);
        hangUpLayout = findViewById(R.id.ll_hangUp);
        answerLayout = findViewById(R.id.ll_answer);
        handsFreeLayout = findViewById(R.id.ll_handsFree);
        handsFreeImage = findViewById(R.id.iv_handsFree);
        timeText = findViewById(R.id.tv_time);

        //有被叫消息，就要播放铃音
        NotificationAlerter.getInstance().playByRingerMode();
    }

    @Override
    protected void logicData() {
        //sdk回调对象
        cloudListener = new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                //错误通知监听。SDK 不可恢复的错误，一定会抛出此回调。
                LogUtils.e("TrtcRoomActivity", errMsg);
                // An error restarts the 5-second connect timer, so the screen closes unless the
                // other user is inside the room when it fires.
                startConnectTimeout();
            }

            @Override
            public void onEnterRoom(long elapsed) {
                //加入房间
                LogUtils.e("TrtcRoomActivity", "加入房间成功");
                // Entering only means the local user is in the room; userEntered stays false until
                // onUserEnter reports the other party.
                userEntered = false;
                // A negative elapsed value is a failed entry, so the mix layout is pushed only on
                // success.
                if (elapsed >= 0) {
                    updateMixConfig();
                }
            }

            @Override
            public void onExitRoom(int reason) {
                //离开房间
                LogUtils.e("TrtcRoomActivity", "退出房间成功");
            }

            @Override
            public void onMicDidReady() {
                //麦克准备就绪。初始化麦克风设备成功的回调
                super.onMicDidReady();
                LogUtils.e("TrtcRoomActivity", "麦克风准备就绪。");
            }


            @Override
            public void onCameraDidReady() {
                //摄像头准备就绪。初始化摄像头设备成功的回调
                super.onCameraDidReady();
                LogUtils.e("TrtcRoomActivity", "摄像头准备就绪。。");
            }

            @Override
            public void onUserEnter(String userId) {
                //有用户加入
                super.onUserEnter(userId);
                // Setting this flag lets connectTimeoutTimer see the connection and makes
                // onDestroy send 1004 instead of 1002.
                userEntered = true;
                timeText.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.GONE);
                headImage.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                // The duration timer starts here, so the shown time counts from when the other
                // user joins, not from when the room is entered.
                callDurationTimer.start();
            }

            @Override
            public void onUserExit(String userId, int reason) {
                //有用户离开
                super.onUserExit(userId, reason);
                userEntered = false;
                // Stops both remote streams and returns both of the user's views to the layout
                // manager, so a rejoin allocates fresh views.
                trtcCloud.stopRemoteView(userId);
                trtcCloud.stopRemoteSubStreamView(userId);
                if (layoutManager != null) {
                    layoutManager.recycleVideoView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                    layoutManager.recycleVideoView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                }
                updateMixConfig();
                // After the other user leaves, userEntered is false, so the restarted timer
                // finishes the screen 5 seconds later unless they return.
                startConnectTimeout();
            }

            @Override
            public void onAudioRouteChanged(int oldRoute, int newRoute) {
                //音频线路发生变化。
                super.onAudioRouteChanged(oldRoute, newRoute);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                //远端用户是否有发送主路画面
                StreamInfo streamInfo = new StreamInfo();
                streamInfo.userId = userId;
                streamInfo.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                // Binds or unbinds the render view first; the list update below then decides
                // whether this stream gets a slot in the mix.
                setRemoteStream(userId, available, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                if (available) {
                    if (!containsStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)) {
                        videoStreams.add(streamInfo);
                    }
                } else {
                    removeStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                }
                updateMixConfig();
                // Only the main stream updates the tile's video status; sub-stream changes affect
                // the mix but not this indicator.
                layoutManager.updateVideoStatus(userId, available);

            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                //远端用户是否有发送辅路画面（屏幕分享）
                StreamInfo streamInfo = new StreamInfo();
                streamInfo.userId = userId;
                streamInfo.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
                setRemoteStream(userId, available, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                if (available) {
                    if (!containsStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB)) {
                        videoStreams.add(streamInfo);
                    }
                } else {
                    removeStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                }
                updateMixConfig();
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                //用户的声音波形，该回调默认不开启
                for (int i = 0; i < userVolumes.size(); i++) {
                    // Fires at the 300 ms interval set in setAudioVolumeEvaluation once startCall
                    // has run, updating each user's volume bar.
                    layoutManager.updateAudioVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                //网络质量，统计当前网络的上行和下行质量
                //localQuality 当前用户的网络质量，remoteQuality 远端用户的网络质量
                layoutManager.updateNetworkQuality(localQuality.userId, localQuality.quality);
                for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
                    layoutManager.updateNetworkQuality(quality.userId, quality.quality);
                }
            }
        };

        // Shared instance: onDestroy must call destroySharedInstance, or the next call screen
        // would receive the same object.
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(cloudListener);
        params.sdkAppId = Integer.valueOf("0");  //腾讯云 SDKAppID（占位）
        params.userId = BaseApplication.userId;
        params.userSig = BaseApplication.userToken;
        params.roomId = roomId;
        // Tells the layout manager which id is the local user, before setLocalPreview allocates a
        // view under that id.
        layoutManager.setMySelfUserId(BaseApplication.userId);

        // The local camera preview starts while the phone is still ringing, before any room is
        // entered.
        setLocalPreview(true);
        //15秒还没接听，自动取消
        ringTimeoutTimer.start();
    }

    @Override
    protected void addListener() {
        muteLayout.setOnClickListener(v -> {
            //静音
            muted = !muted;
            // muted has just been flipped, so false means the user is unmuting; audio restarts
            // only through the permission request, which also rewrites muted from the result.
            if (!muted) {
                requestMediaPermissions();
            } else {
                trtcCloud.muteLocalAudio(true);
                trtcCloud.stopLocalAudio();
            }
            muteImage.setImageResource(muted ? R.mipmap.ic_mute_open : R.mipmap.ic_mute_colse);
        });
        hangUpLayout.setOnClickListener(v -> {
            // Marks a local hang-up so onDestroy notifies the other party; timeouts and remote
            // events finish without this flag and send nothing.
            selfHangUp = true;
            NotificationAlerter.getInstance().stopAll();
            finish();
        });
        answerLayout.setOnClickListener(v -> {
            //接听
            muteLayout.setVisibility(View.VISIBLE);
            handsFreeLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            stateText.setText("正在连接");
            // Answering cancels the ring timeout; otherwise it would still close the screen 15
            // seconds after opening.
            ringTimeoutTimer.cancel();
            NotificationAlerter.getInstance().stopAll();
            // Enter the room, then give the other party 5 seconds to appear before the call is
            // treated as failed.
            startCall();
            startConnectTimeout();
        });
        // Tile actions from the layout manager are translated into SDK calls for the matching user
        // and stream.
        layoutManager.setIVideoLayoutListener(new TRTCVideoLayoutManager.IVideoLayoutListener() {
            @Override
            public void onFillModeChanged(String userId, int streamType, boolean fill) {
                //用户修改视频填充方式时回调
                if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG || streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL) {
                    // Big and small streams use the main remote view; any other type is treated as
                    // the sub stream.
                    trtcCloud.setRemoteViewFillMode(userId, fill ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                } else {
                    trtcCloud.setRemoteSubStreamViewFillMode(userId, fill ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                }
            }

            @Override
            public void onMuteAudioChanged(String userId, boolean mute) {
                //用户修改声音播放状态时回调
                trtcCloud.muteRemoteAudio(userId, mute);
            }

            @Override
            public void onMuteVideoChanged(String userId, int streamType, boolean mute) {
                //用户修改视频播放状态时回调
                if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                    // A muted main stream is only muted on the SDK side; its view stays bound.
                    trtcCloud.muteRemoteVideoStream(userId, mute);
                } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                    // The sub stream is muted by unbinding its view and unmuted by rebinding the
                    // view the layout manager still holds; a missing view leaves it stopped.
                    if (mute) {
                        trtcCloud.stopRemoteSubStreamView(userId);
                    } else {
                        TXCloudVideoView renderView = layoutManager.findVideoView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                        if (renderView != null) {
                            trtcCloud.startRemoteSubStreamView(userId, renderView);
                        }
                    }
                }
            }
        });
    }

    private int roomId;
    private String orderId;
    private String userName;
    private String conversationId;
    private String headImageUrl;
    private String callType;  //接听-呼叫
    /**
     * Kept in step with the mute icon; requestMediaPermissions sets it to the opposite of the
     * permission result.
     */
    private boolean muted;  //是否静音
    private boolean selfHangUp;  //是否本人挂断
    /**
     * Read by connectTimeoutTimer and onDestroy; it goes true in onUserEnter and back to false on
     * room entry, on user exit and during destroy.
     */
    private boolean userEntered;  //用户是否进入

    @Override
    protected void onDestroy() {
        // All timers are cancelled first so none fires finish or touches views after destruction.
        NotificationAlerter.getInstance().stopAll();
        ringTimeoutTimer.cancel();
        callDurationTimer.cancel();
        connectTimeoutTimer.cancel();
        ImMessageListener.forcedOffline = false;
        // Leaving happens before the message below, and the listener is detached only afterwards.
        leaveRoom();  //离开房间
        // userEntered is read here before it is reset below: a hang-up after the other party
        // joined sends 1004, and an earlier one sends 1002.
        if (selfHangUp) {
            if (userEntered) {
                sendCallMessage(1004, "");  //通话中挂断
                showToast("通话已断开");
            } else {
                sendCallMessage(1002, "");  //未接通时取消
                showToast("通话已取消");
            }
        }
        userEntered = false;
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        layoutManager = null;
        // Releases the shared SDK object after its listener is cleared and the local references
        // are dropped.
        TRTCCloud.destroySharedInstance();
        super.onDestroy();
    }

    /**
     * 云平台发送消息
     */
    public void sendCallMessage(int msgid, String msg) {
        // Builds one custom element: the order id as ext, the text as desc, and a JSON body with
        // msgId and roomId.
        TIMMessage timMsg = new TIMMessage();
        //添加自定义消息
        TIMCustomElem elem = new TIMCustomElem();
        elem.setExt(orderId.getBytes());
        elem.setDesc(msg);
        // The JSON is assembled by string concatenation, so msgId 1004 and roomId 123 give
        // {"msgId":1004,"roomId": 123}.
        elem.setData(("{\"msgId\":" + msgid + ",\"roomId\": " + roomId + "}").getBytes());
        // A non-zero result means the element was not added, and the method returns without
        // sending anything.
        if (timMsg.addElement(elem) != 0) {
            return;
        }
        //创建会话
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, conversationId);
        // Sent to a one-to-one conversation with conversationId; both the error and success
        // callbacks leave nothing for this screen to do.
        conversation.sendMessage(timMsg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                handleSentMessage(timMessage);
            }

            public void handleSentMessage(TIMMessage message) {
            }

        });
    }

    /**
     * 5秒内没有用户进入，自动挂断
     **/
    private CountDownTimer connectTimeoutTimer = new CountDownTimer(1000 * 5, 1 * 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Closes the screen only if nobody has joined by then; each startConnectTimeout call
            // restarts the 5 seconds.
            if (!userEntered) {
                showToast("通话异常");
                finish();
            }
        }
    };

    /**
     * 15秒还没接听，自动挂断
     **/
    private CountDownTimer ringTimeoutTimer = new CountDownTimer(1000 * 15, 1 * 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Fires 15 seconds after logicData started the ringer, unless answering or a 1005
            // event cancelled it; it closes the screen without setting selfHangUp.
            finish();
        }
    };

    /**
     * 通话时长记录
     **/
    private CountDownTimer callDurationTimer = new CountDownTimer(1000 * 3600 * 24, 1 * 1000) {
        @Override
        public void onTick(long l) {
            // Here l is the time left of 24 hours, so the instant is the elapsed time minus eight
            // hours. After 65 s, l is about 86,335,000 and the value is -28,735,000 ms; in a zone
            // eight hours ahead of UTC that formats as 00:01:05.
            Date date = new Date(16 * 3600 * 1000 - l);
            String timeStr = DateUtils.formatDateByFormat(date, "HH:mm:ss");
            // Below one hour the hour part is cut off, so "00:01:05" shows as "01:05".
            if (timeStr.startsWith("00:")) {
                timeStr = timeStr.substring(3);
            }
            timeText.setText(timeStr);
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * 开始通话
     **/
    private void startCall() {
        // Volume callbacks are switched on before entering the room, so volume bars update as soon
        // as streams arrive.
        setAudioVolumeEvaluation(true); // 音量大小的回调
        trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, 5, 5, 5); // 打开美颜
        setLocalFillMode(true); // 显示模式
        setLocalRotation(false); // 画面方向
        setGravitySensor(true); // 重力感应
        setEncoderMirror(true); // 编码器镜像
        setLocalMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO);// 本地镜像
        configureEncoder(); //配置编码
        // The call starts on the earpiece.
        trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);// 使用听筒
        // Local audio is started only after the permission request grants it, so the room may be
        // entered before audio capture begins.
        requestMediaPermissions();
        // Entering the room last means every encoder and view setting above is applied before
        // publishing begins.
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * 挂断操作
     **/
    private void leaveRoom() {
        // Stops the camera and frees its view before exiting; this also runs when the room was
        // never entered.
        setLocalPreview(false); // 停止采集和预览
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    /**
     * 开始音量检测
     *
     * @param isChecked 是否开始音量检测
     */
    private void setAudioVolumeEvaluation(boolean isChecked) {
        if (isChecked) {
            // 300 ms is the callback interval; passing 0 switches the callbacks off.
            trtcCloud.enableAudioVolumeEvaluation(300);
            layoutManager.showVolumeProgress();
        } else {
            trtcCloud.enableAudioVolumeEvaluation(0);
            layoutManager.hideVolumeProgress();
        }
    }

    /**
     * 设置本地画面填充模式
     *
     * @param isChecked 是否填充
     */
    private void setLocalFillMode(boolean isChecked) {
        if (isChecked) {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        } else {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        }
    }

    /**
     * 设置本地画面旋转角度
     *
     * @param isChecked true 为 0 度，false 为 90 度
     */
    private void setLocalRotation(boolean isChecked) {
        if (isChecked) {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        } else {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
        }
    }

    /**
     * 编码器镜像效果
     *
     * @param isChecked 是否启用镜像
     */
    private void setEncoderMirror(boolean isChecked) {
        trtcCloud.setVideoEncoderMirror(isChecked);
    }

    /**
     * 本地预览镜像
     *
     * @param type 镜像类型 -auto为自动模式、enable 镜像模式、disable 非镜像模式
     */
    private void setLocalMirror(int type) {
        trtcCloud.setLocalViewMirror(type);
    }

    /**
     * 设置重力感应模式
     *
     * @param isChecked 是否开启重力感应
     */
    private void setGravitySensor(boolean isChecked) {
        if (isChecked) {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        } else {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        }
    }

    /**
     * 设置最优的视频质量
     */
    private void configureEncoder() {
        //视频编码参数
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108; // 视频分辨率(640x360)
        encParam.videoFps = 15; // 视频采集帧率
        encParam.videoBitrate = 600; // 目标视频码率
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // Main stream encoding is set; the QoS block below lets the cloud control flow and prefer
        // clarity over smoothness.
        trtcCloud.setVideoEncoderParam(encParam);

        //网络流控相关参数
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        //网络流控参数
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;  //由云端控制流控
        // 清晰优先
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        trtcCloud.setNetworkQosParam(qosParam);

        //小流参数（目前没有开启)
        TRTCCloudDef.TRTCVideoEncParam EncSmallParam = new TRTCCloudDef.TRTCVideoEncParam();
        EncSmallParam.videoResolution = 100;
        EncSmallParam.videoFps = 15;
        EncSmallParam.videoBitrate = 100;
        EncSmallParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // The small-stream parameters are passed with the feature disabled, so only the main
        // stream is encoded.
        trtcCloud.enableEncSmallVideoStream(false, EncSmallParam);

        //优先拉取远端大画面
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    private void requestMediaPermissions() {
        // RxPermissions emits a single true only when every listed permission is granted; one
        // refusal keeps the microphone off.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // Start and unmute on grant, mute and stop on refusal, so the SDK's audio
                    // state matches muted after either result.
                    if (granted) {
                        trtcCloud.startLocalAudio();
                        trtcCloud.muteLocalAudio(false);
                    } else {
                        trtcCloud.muteLocalAudio(true);
                        trtcCloud.stopLocalAudio();
                    }
                    muted = !granted;
                    muteImage.setImageResource(!granted ? R.mipmap.ic_mute_open : R.mipmap.ic_mute_colse);
                });
    }

    private void setLocalPreview(boolean start) {
        updateLocalPreview(start);
    }

    private void updateLocalPreview(boolean isChecked) {
        if (isChecked) {
            // The local preview takes a view keyed by the local user id as a main stream; if none
            // is free, a toast is shown and no preview runs.
            TXCloudVideoView videoView = layoutManager.allocVideoView(params.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            if (videoView != null) {
                trtcCloud.startLocalPreview(true, videoView);
            } else {
                Toast.makeText(this, "无法找到一个空闲的 View 进行预览，本地预览失败。", Toast.LENGTH_SHORT).show();
            }
        } else {
            trtcCloud.stopLocalPreview();
            // Frees the same view key that the start branch allocated.
            layoutManager.recycleVideoView(params.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
    }

    private void setRemoteStream(String userId, boolean hasVideo, int streamType) {
        if (hasVideo) {
            // An existing view is reused so a repeated availability callback does not allocate a
            // second tile.
            TXCloudVideoView renderView = layoutManager.findVideoView(userId, streamType);
            if (renderView == null) {
                renderView = layoutManager.allocVideoView(userId, streamType);
            }
            if (renderView != null) {
                trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0, 0, 0.1f, 0));
                if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                    trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    trtcCloud.startRemoteView(userId, renderView);
                } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                    trtcCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    trtcCloud.startRemoteSubStreamView(userId, renderView);
                }
            }
        } else {
            // A stopped main stream keeps its view until onUserExit recycles it, while a stopped
            // sub stream frees its view at once.
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                trtcCloud.stopRemoteView(userId);
            } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                trtcCloud.stopRemoteSubStreamView(userId);
                layoutManager.recycleVideoView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }
        }
    }

    /**
     * 重新开始计时，5秒内没有用户进入就自动挂断
     **/
    private void startConnectTimeout() {
        // Cancelling first makes this a restart: the 5 seconds count from the latest call.
        connectTimeoutTimer.cancel();
        connectTimeoutTimer.start();
    }

    /**
     * Entries with a null user id are skipped, so they never count as a match.
     */
    private boolean containsStream(String userId, int streamType) {
        for (StreamInfo streamInfo : videoStreams) {
            if (streamInfo != null && streamInfo.userId != null) {
                if (streamInfo.userId.equals(userId) && streamInfo.streamType == streamType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first match; containsStream keeps duplicates out of the list, so there is
     * at most one.
     */
    private void removeStream(String userId, int streamType) {
        int deleteIndex = -1;
        for (int i = 0; i < videoStreams.size(); ++i) {
            StreamInfo streamInfo = videoStreams.get(i);
            if (streamInfo == null) continue;
            if (streamInfo.userId == null) continue;
            if (streamInfo.userId.equals(userId) && streamInfo.streamType == streamType) {
                deleteIndex = i;
                break;
            }
        }
        if (deleteIndex != -1) {
            videoStreams.remove(deleteIndex);
        }
    }

    private void updateMixConfig() {
        // Rebuilt from scratch on each change, so the mix always reflects the current videoStreams
        // list.
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = 0;
        config.bizId = 0;
        //设置云端的混流转码参数
        config.videoWidth = 368;
        config.videoHeight = 640;
        config.videoGOP = 1;
        config.videoFramerate = 15;
        config.videoBitrate = 800;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        //设置“画面-1”（即主画面）
        TRTCCloudDef.TRTCMixUser mainVideo = new TRTCCloudDef.TRTCMixUser();
        // The local user fills the whole 368x640 canvas at zOrder 0; each remote stream is drawn
        // above it with a rising zOrder.
        mainVideo.userId = params.userId;  //userId
        mainVideo.zOrder = 0;
        mainVideo.x = 0;
        mainVideo.y = 0;
        mainVideo.width = 368;
        mainVideo.height = 640;
        config.mixUsers = new ArrayList<>();
        config.mixUsers.add(mainVideo);
        int zOrder = 1;
        //设置“画面-2”（即小画面）
        for (int i = 0; i < videoStreams.size(); ++i) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            StreamInfo streamInfo = videoStreams.get(i);
            mixUser.userId = streamInfo.userId;
            mixUser.streamType = streamInfo.streamType;
            mixUser.zOrder = zOrder++;
            if (i < 3) {
                // The first three streams sit in a right column 90x160, 5 px from the edge at x
                // 273.
                mixUser.x = 368 - 90 - 5;
                // Each slot sits 160 px above the previous one and the column starts 50 px above
                // the bottom: i 0 gives y 430, i 1 gives 270, i 2 gives 110.
                mixUser.y = 640 - 160 * i - 160 - 50;
                mixUser.width = 90;
                mixUser.height = 160;
            } else if (i < 6) {
                mixUser.x = 5;
                mixUser.y = 640 - 160 * (i - 3) - 160 - 50;
                mixUser.width = 90;
                mixUser.height = 160;
            }
            config.mixUsers.add(mixUser);
        }
        // Sent after every change to the list and on successful room entry.
        trtcCloud.setMixTranscodingConfig(config);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgRefresh(IntHolder msg) {
        // 1005 runs the same steps as pressing answer, for the caller once the other party has
        // picked up.
        if (1005 == msg.value) {  //对方已接听
            muteLayout.setVisibility(View.VISIBLE);
            handsFreeLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            stateText.setText("正在连接");
            ringTimeoutTimer.cancel();
            NotificationAlerter.getInstance().stopAll();
            startCall();
            startConnectTimeout();
        } else if (1004 == msg.value) {  //通话结束
            // 1004 and 1003 close the screen without setting selfHangUp, so onDestroy sends no
            // message back.
            showToast("本次通话结束");
            finish();
        } else if (1003 == msg.value) {  //对方拒绝
            showToast("对方拒绝了您的通话请求");
            finish();
        }
    }

    /**
     * One remote stream identified by user id and stream type; the pair is the key that
     * containsStream and removeStream match on.
     */
    private static class StreamInfo {
        public String userId;
        public int streamType;
    }
}
