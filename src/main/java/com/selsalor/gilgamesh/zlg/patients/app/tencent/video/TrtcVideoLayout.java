/*
 * Wraps a TXCloudVideoView in a RelativeLayout that overlays a signal icon, a no-video hint, a
 * volume bar and a strip of three buttons for video, audio and fill mode, all inflated from
 * layout_trtc_func into this view. Touches go through one GestureDetector. A single tap goes to
 * the listener stored by the overridden setOnClickListener, and while dragging is enabled a scroll
 * moves the view by changing its margins. A button tap flips a local flag, swaps the button
 * background and reports the new state to a VideoControlListener held by weak reference. The
 * signal, hint and volume setters only update the overlays.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * trtc相关控件
 */

class TrtcVideoLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Maps a clamped level 1..6 to an icon in reverse order, so level 6 shows signal1 and level 1
     * shows signal6. It is filled once by initSignalIcons in the constructor.
     */
    private HashMap<Integer, Integer> signalIcons = null;
    private TXCloudVideoView cloudView;             //视频view
    /**
     * filled, audioEnabled and videoEnabled record only what this view's buttons last chose.
     * onClick flips them before notifying the listener.
     */
    private boolean filled = false;
    private boolean draggable;
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;

    private ViewGroup rootView;

    private ImageView signalImage;
    private FrameLayout noVideoLayout;
    private TextView contentText;
    private LinearLayout controller;
    private Button muteVideoButton;     //禁用视频
    private Button muteAudioButton;     //禁用音屏
    private Button fillButton;            //裁剪fill/缩放
    private ProgressBar audioProgress;  //音量


    /**
     * Set through the overridden setOnClickListener and called only from onSingleTapUp, so taps
     * reach it through the gesture detector rather than through View's own click dispatch.
     */
    private OnClickListener clickListener;
    private GestureDetector gestureDetector;

    /**
     * A weak reference, so this layout does not keep the listener alive. When the reference is
     * null or has been cleared, onClick ignores button taps.
     */
    public WeakReference<VideoControlListener> listenerRef;

    public TrtcVideoLayout(Context context) {
        this(context, null);
    }

    /**
     * Views are inflated first because the buttons are wired to this class's onClick there. The
     * gesture detector and the icon map are ready before any setter can be called.
     */
    public TrtcVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initGestures();
        initSignalIcons();
    }

    public TXCloudVideoView getCloudView() {
        return cloudView;
    }

    /**
     * Out-of-range levels are clamped so the map lookup always finds a key. For example, 0 becomes
     * 1 (icon signal6) and 9 becomes 6 (icon signal1).
     */
    public void setSignalLevel(int level) {
        if (level < 1) level = 1;
        if (level > 6) level = 6;
        if (signalImage != null) {
            signalImage.setImageResource(signalIcons.get(level));
        }
    }

    public void setControllerVisibility(int visibility) {
        if (controller != null) controller.setVisibility(visibility);
    }

    /**
     * Text and visibility are set independently, so the hint text is replaced even when the hint
     * is being hidden.
     */
    public void showNoVideoHint(String text, int visibility) {
        if (contentText != null) contentText.setText(text);
        if (noVideoLayout != null) noVideoLayout.setVisibility(visibility);
    }

    public void setAudioProgress(int progress) {
        if (audioProgress != null) audioProgress.setProgress(progress);
    }

    public void setAudioProgressVisibility(int visibility) {
        if (audioProgress != null) audioProgress.setVisibility(visibility);
    }

    private void initSignalIcons() {
        signalIcons = new HashMap<>();
        signalIcons.put(6, R.mipmap.signal1);
        signalIcons.put(5, R.mipmap.signal2);
        signalIcons.put(4, R.mipmap.signal3);
        signalIcons.put(3, R.mipmap.signal4);
        signalIcons.put(2, R.mipmap.signal5);
        signalIcons.put(1, R.mipmap.signal6);
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this layout, so rootView is this view and the
        // views found below are its own children.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_trtc_func, this, true);
        cloudView = rootView.findViewById(R.id.trtc_tc_cloud_view);
        audioProgress = rootView.findViewById(R.id.trtc_pb_audio);
        controller = rootView.findViewById(R.id.trtc_ll_controller);
        muteVideoButton = rootView.findViewById(R.id.trtc_btn_mute_video);
        muteVideoButton.setOnClickListener(this);
        muteAudioButton = rootView.findViewById(R.id.trtc_btn_mute_audio);
        muteAudioButton.setOnClickListener(this);
        fillButton = rootView.findViewById(R.id.trtc_btn_fill);
        fillButton.setOnClickListener(this);
        noVideoLayout = rootView.findViewById(R.id.trtc_fl_no_video);
        contentText = rootView.findViewById(R.id.trtc_tv_content);
        signalImage = rootView.findViewById(R.id.trtc_iv_nos);
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (clickListener != null) {
                            clickListener.onClick(TrtcVideoLayout.this);
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        // Left unconsumed when dragging is off, so the scroll is not handled here.
                        if (!draggable) {
                            return false;
                        }
                        ViewGroup.LayoutParams params = getLayoutParams();
                        // The view moves only when the parent supplied RelativeLayout params. The
                        // offset from the down point to the current point is added to the existing
                        // margins, so a leftMargin of 100 and a 20 px move to the right give 120.
                        if (params instanceof LayoutParams) {
                            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                            float x = e2.getX() - e1.getX();
                            float y = e2.getY() - e1.getY();
                            int dX = (int) (layoutParams.leftMargin + x);
                            int dY = (int) (layoutParams.topMargin + y);
                            layoutParams.leftMargin = dX;
                            layoutParams.topMargin = dY;
                            setLayoutParams(layoutParams);
                        }
                        return true;
                    }
                });

        // Every touch on this view is handed to the detector, and its result decides whether the
        // event is consumed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public void onClick(View view) {
        VideoControlListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.trtc_btn_fill:
                filled = !filled;
                if (filled) {
                    view.setBackgroundResource(R.mipmap.fill_scale);
                } else {
                    view.setBackgroundResource(R.mipmap.fill_adjust);
                }
                listener.onFillChanged(this, filled);
                break;
            case R.id.trtc_btn_mute_audio:
                audioEnabled = !audioEnabled;
                if (audioEnabled) {
                    view.setBackgroundResource(R.mipmap.remote_audio_enable);
                } else {
                    view.setBackgroundResource(R.mipmap.remote_audio_disable);
                }
                listener.onAudioToggled(this, !audioEnabled);
                break;
            case R.id.trtc_btn_mute_video:
                videoEnabled = !videoEnabled;
                if (videoEnabled) {
                    view.setBackgroundResource(R.mipmap.remote_video_enable);
                } else {
                    view.setBackgroundResource(R.mipmap.remote_video_disable);
                }
                listener.onVideoToggled(this, !videoEnabled);
                break;
        }
    }

    /**
     * Passing null clears the reference, after which onClick ignores button taps.
     */
    public void setControlListener(VideoControlListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * Each callback carries the layout so one listener can tell several views apart. The mute
     * argument is true when that stream has just been disabled by the button.
     */
    public interface VideoControlListener {
        void onFillChanged(TrtcVideoLayout layout, boolean filled);

        void onAudioToggled(TrtcVideoLayout layout, boolean mute);

        void onVideoToggled(TrtcVideoLayout layout, boolean mute);
    }
}
