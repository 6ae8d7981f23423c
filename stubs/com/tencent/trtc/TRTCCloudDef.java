// Stand-in for TRTC's constants and parameter objects (com.tencent.trtc.TRTCCloudDef).
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_VIDEO_ROTATION_90 = 1;

    public static final int TRTC_VIDEO_MIRROR_TYPE_AUTO = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_GSENSOR_MODE_DISABLE = 0;
    public static final int TRTC_GSENSOR_MODE_UIFIXLAYOUT = 2;
    public static final int TRTC_BEAUTY_STYLE_SMOOTH = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;
    public static final int VIDEO_QOS_CONTROL_SERVER = 1;
    public static final int TRTC_VIDEO_QOS_PREFERENCE_CLEAR = 2;

    /**
     * This stub holds only the app id, user id, signature and room number, unlike TRTC's
     * TRTCParams, which has further fields such as privateMapKey.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    public static class TRTCMixUser {
        public String userId;
        public int zOrder;
        public int x;
        public int y;
        public int width;
        public int height;
        public int streamType;
    }

    public static class TRTCTranscodingConfig {
        public int appId;
        public int bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /**
     * This stub has no fields, unlike TRTC's TRTCSpeedTestResult, which reports the tested
     * server's address, its quality, its upload and download loss rates and its round-trip time.
     */
    public static class TRTCSpeedTestResult {
    }
}
