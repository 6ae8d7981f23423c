/*
 * Keeps a fixed list of windows, each either free (no user) or showing one user's stream; that
 * list is the only state the methods share. Call setMySelfUserId before allocVideoView, or the own
 * stream is treated like any other and may take the full-screen window. allocVideoView and
 * recycleVideoView claim and free a window; findVideoView and updateVideoStatus look a window up
 * by user and stream type. updateNetworkQuality and updateAudioVolume match on the user alone.
 * Button events from a window come back through the VideoControlListener methods, are mapped back
 * to that window, and are passed on to the IVideoLayoutListener.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * The video windows of a call: a fixed set of TrtcVideoLayout children placed by
 * VideoLayoutHelper.createRemoteViewParams (window 0 full screen, 1-6 small and draggable). A window
 * is handed to one user's stream by allocVideoView and given back by recycleVideoView. The own
 * stream (setMySelfUserId) takes a small window, the others the first free one, full screen first.
 * The buttons of a window report to the IVideoLayoutListener with that window's user and stream.
 */
public class TRTCVideoLayoutManager extends RelativeLayout implements TrtcVideoLayout.VideoControlListener {

    /**
     * Receives the window's own user id and stream type, so the caller can apply the change to the
     * right stream.
     */
    public interface IVideoLayoutListener {
        void onFillModeChanged(String userId, int streamType, boolean fill);

        void onMuteAudioChanged(String userId, boolean mute);

        void onMuteVideoChanged(String userId, int streamType, boolean mute);
    }

    /**
     * One window and the stream it shows; userId null while the window is free.
     */
    private static class VideoWindow {
        TrtcVideoLayout layout;
        String userId;
        /**
         * -1 together with a null userId marks a free window.
         */
        int streamType = -1;

        /**
         * A null userId never matches, so lookups never return a free window.
         */
        boolean shows(String userId, int streamType) {
            return userId != null && userId.equals(this.userId) && this.streamType == streamType;
        }
    }

    /**
     * Kept in the order of the params list, so index 0 is the full-screen window and the higher
     * indexes are the small ones.
     */
    private final ArrayList<VideoWindow> windows = new ArrayList<>();
    private String mySelfUserId;
    private IVideoLayoutListener listener;

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The params are sized from the screen's pixel width and height; the number of windows
        // equals the size of this list.
        ArrayList<LayoutParams> params = VideoLayoutHelper.createRemoteViewParams(context, metrics.widthPixels, metrics.heightPixels);
        for (int i = 0; i < params.size(); i++) {
            VideoWindow window = new VideoWindow();
            window.layout = new TrtcVideoLayout(context);
            // Every window starts hidden; only allocVideoView shows one.
            window.layout.setVisibility(View.GONE);
            window.layout.setDraggable(i > 0);
            // Every window reports to this manager, which windowOf maps back to the user and
            // stream being shown.
            window.layout.setControlListener(this);
            addView(window.layout, params.get(i));
            windows.add(window);
        }
    }

    public void setMySelfUserId(String userId) {
        mySelfUserId = userId;
    }

    public void setIVideoLayoutListener(IVideoLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Null when every window it may take is in use.
     */
    public TXCloudVideoView allocVideoView(String userId, int streamType) {
        boolean self = userId != null && userId.equals(mySelfUserId);
        // Others scan from index 0 and own streams from 1, taking the lowest free index. Example:
        // with windows 0 and 1 in use, the own stream gets window 2. Nothing checks for an
        // existing window of the same stream: a second call takes another window, and find then
        // returns the lower-indexed one.
        for (int i = self ? 1 : 0; i < windows.size(); i++) {
            VideoWindow window = windows.get(i);
            if (window.userId == null) {
                window.userId = userId;
                window.streamType = streamType;
                // The own window shows no controls, so its buttons cannot raise listener events.
                window.layout.setControllerVisibility(self ? View.GONE : View.VISIBLE);
                // Clears any no-video hint left by the window's previous user.
                window.layout.showNoVideoHint("", View.GONE);
                window.layout.setVisibility(View.VISIBLE);
                return window.layout.getCloudView();
            }
        }
        return null;
    }

    public TXCloudVideoView findVideoView(String userId, int streamType) {
        VideoWindow window = find(userId, streamType);
        return window == null ? null : window.layout.getCloudView();
    }

    /**
     * Does nothing when no window shows this user and stream type.
     */
    public void recycleVideoView(String userId, int streamType) {
        VideoWindow window = find(userId, streamType);
        if (window != null) {
            window.userId = null;
            window.streamType = -1;
            // The freed window is reused by the next allocVideoView that reaches it. Freeing
            // window 0 therefore lets the next remote stream take the full screen.
            window.layout.setVisibility(View.GONE);
        }
    }

    public void updateNetworkQuality(String userId, int quality) {
        for (VideoWindow window : windows) {
            // Matches every window of the user, whatever its stream type.
            if (window.userId != null && window.userId.equals(userId)) {
                window.layout.setSignalLevel(quality);
            }
        }
    }

    /**
     * A main stream without video shows the no-video hint in its window.
     */
    public void updateVideoStatus(String userId, boolean available) {
        // Only the main-stream window is looked up; a sub-stream window of the same user keeps its
        // hint as it is.
        VideoWindow window = find(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (window != null) {
            // When video is available, the hint text is cleared and hidden; otherwise the text is
            // set and shown.
            window.layout.showNoVideoHint(available ? "" : "对方未开启摄像头", available ? View.GONE : View.VISIBLE);
        }
    }

    public void updateAudioVolume(String userId, int volume) {
        for (VideoWindow window : windows) {
            if (window.userId != null && window.userId.equals(userId)) {
                window.layout.setAudioProgress(volume);
            }
        }
    }

    public void showVolumeProgress() {
        // Covers free windows as well, so a window allocated later already has this visibility.
        for (VideoWindow window : windows) {
            window.layout.setAudioProgressVisibility(View.VISIBLE);
        }
    }

    public void hideVolumeProgress() {
        for (VideoWindow window : windows) {
            window.layout.setAudioProgressVisibility(View.GONE);
        }
    }

    /**
     * Returns the first match in index order, or null.
     */
    private VideoWindow find(String userId, int streamType) {
        for (VideoWindow window : windows) {
            if (window.shows(userId, streamType)) {
                return window;
            }
        }
        return null;
    }

    private VideoWindow windowOf(TrtcVideoLayout layout) {
        for (VideoWindow window : windows) {
            // Requires a user, so events from a window freed in the meantime are dropped.
            if (window.layout == layout && window.userId != null) {
                return window;
            }
        }
        return null;
    }

    @Override
    public void onFillChanged(TrtcVideoLayout layout, boolean filled) {
        VideoWindow window = windowOf(layout);
        // Nothing is reported while no listener is set.
        if (window != null && listener != null) {
            listener.onFillModeChanged(window.userId, window.streamType, filled);
        }
    }

    @Override
    public void onAudioToggled(TrtcVideoLayout layout, boolean mute) {
        VideoWindow window = windowOf(layout);
        if (window != null && listener != null) {
            listener.onMuteAudioChanged(window.userId, mute);
        }
    }

    @Override
    public void onVideoToggled(TrtcVideoLayout layout, boolean mute) {
        VideoWindow window = windowOf(layout);
        if (window != null && listener != null) {
            listener.onMuteVideoChanged(window.userId, window.streamType, mute);
        }
    }
}
