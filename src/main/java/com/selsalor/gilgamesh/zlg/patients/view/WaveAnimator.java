/*
 * Drives a WaveView by animating its waveShiftRatio and waterLevelRatio properties together in one
 * AnimatorSet built at construction. startWave turns the wave on and starts the set, and stopWave
 * ends it.
 */
package com.selsalor.gilgamesh.zlg.patients.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {
    private AnimatorSet animatorSet;
    private WaveView waveView;
    public WaveAnimator(WaveView waveView) {
       this.waveView = waveView;
        initAnimators();
    }

    private void initAnimators() {
        List<Animator> animatorList = new ArrayList<Animator>();

        // Makes one pass from 0 to 1 each second, linear and repeating forever, so the wave
        // scrolls at a steady speed until stopWave.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waveShiftAnim);

        // Start and end are both 0.25, so over its ten seconds the water level stays at that
        // ratio.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0.25f, 0.25f);
        waterLevelAnim.setDuration(10000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animatorList.add(waterLevelAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
    }

    public void startWave(){
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    public void stopWave(){
        if (animatorSet != null) {
            // Ends the set but leaves setShowWave true, so the wave remains visible.
            animatorSet.end();
        }
    }


}
