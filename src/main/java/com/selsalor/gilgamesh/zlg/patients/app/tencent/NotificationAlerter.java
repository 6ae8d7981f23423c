/*
 * Plays an incoming alert tone and vibration through a single lazily created instance, following
 * the device ringer mode. playByRingerMode chooses nothing, vibration only, or both. The tone
 * restarts itself on completion and the vibration pattern repeats, so both run until stopAll. The
 * playing and vibrating flags keep repeated calls from starting a second loop, and stopAll
 * releases the MediaPlayer so the next getRingtonePlayer builds a fresh one.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import com.selsalor.gilgamesh.master.Configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知播放器
 */
public class NotificationAlerter {

    private Vibrator vibrator;
    private boolean playing;
    private boolean vibrating;
    /**
     * Cached player, reused across alerts until stopAll releases it and clears this field.
     */
    private MediaPlayer player;

    private NotificationAlerter() {
    }

    public static NotificationAlerter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static NotificationAlerter instance = new NotificationAlerter();
    }

    /**
     * Silent mode does nothing, vibrate mode only vibrates, and normal mode plays the ringtone and
     * also vibrates.
     */
    public void playByRingerMode() {
        AudioManager am = (AudioManager) Configuration.getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                playRingtone(getRingtonePlayer());
                vibrate();
                break;
            default:
                break;
        }
    }

    /**
     * Stops only what the flags say is running, so a call with nothing active has no effect.
     */
    public void stopAll() {
        if (playing) {
            MediaPlayer mp = getRingtonePlayer();
            if (mp != null) {
                // The completion listener is cleared first, so the looping callback cannot call
                // playRingtone on the released player.
                mp.setOnCompletionListener(null);
                mp.stop();
                mp.release();
                player = null;
                playing = false;
            }
        }

        if (vibrating) {
            Vibrator v = getVibrator();
            if (v != null) {
                v.cancel();
                vibrating = false;
            }
        }
    }

    /**
     * While playing is true a second call is ignored. On completion the listener clears the flag
     * and calls this method again with the same player, so the tone loops until stopAll removes
     * the listener.
     */
    public void playRingtone(final MediaPlayer ringtone) {
        if (!playing) {
            ringtone.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    playing = false;
                    playRingtone(ringtone);
                }
            });
            playing = true;
            ringtone.start();
        }
    }

    /**
     * Android reads the pattern as alternating off and on times in milliseconds, starting with a
     * wait: 1000 ms pause then 1400 ms buzz, eleven times. The repeat index 0 passed in vibrate()
     * loops it from the start until cancel.
     */
    long vibratePattern[] = new long[]{1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400, 1000, 1400,};

    public void vibrate() {
        Vibrator v = getVibrator();
        // On a device without a vibrator, nothing happens and vibrating stays false.
        if (!vibrating && v.hasVibrator()) {
            v.vibrate(vibratePattern, 0);
            vibrating = true;
        }
    }

    private Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) Configuration.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    /**
     * Tries the user's default ringtone first. MediaPlayer.create returns null when it cannot open
     * it, and then a player from createMediaPlayer is pointed at the default notification sound.
     * Errors from setDataSource or prepare are swallowed, and the result is cached either way.
     */
    public MediaPlayer getRingtonePlayer() {
        if (player == null) {
            Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(Configuration.getContext(), RingtoneManager.TYPE_RINGTONE);
            MediaPlayer mediaplayer = MediaPlayer.create(Configuration.getContext(), ringtoneUri);
            if (mediaplayer == null) {
                mediaplayer = createMediaPlayer();
                try {
                    mediaplayer.setDataSource(Configuration.getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mediaplayer.prepare();
                } catch (Exception e) {
                }
            }
            player = mediaplayer;
        }
        return player;
    }

    public MediaPlayer createMediaPlayer() {
        MediaPlayer mediaplayer = new MediaPlayer();
        // Below API 19 the plain player is returned without the reflection step.
        if (Build.VERSION.SDK_INT < 19) {
            return mediaplayer;
        }
        //通过反射为 MediaPlayer 设置带 Handler 的 SubtitleController
        try {
            // Looks up the subtitle classes by name and builds a controller with the app context
            // and null time provider and listener. It sets the controller's mHandler to a new
            // Handler and attaches it through setSubtitleAnchor. Any exception is caught below and
            // leaves the plain player.
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> cSubtitleTrackAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> cSubtitleTrackListener = Class.forName("android.media.SubtitleController$Listener");

            Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, cSubtitleTrackListener});

            Object subtitleInstance = constructor.newInstance(Configuration.getContext(), null, null);

            Field f = cSubtitleController.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                // new Handler() binds to the calling thread's Looper. On a thread without one it
                // throws, the outer catch handles that, and the plain player is returned.
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaplayer;
            } finally {
                // Accessibility is reset whether the set succeeded or not.
                f.setAccessible(false);
            }

            Method setsubtitleanchor = mediaplayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, cSubtitleTrackAnchor);

            setsubtitleanchor.invoke(mediaplayer, subtitleInstance, null);
        } catch (Exception e) {
        }
        return mediaplayer;
    }
}
