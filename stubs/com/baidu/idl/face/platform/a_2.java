// Stand-in for the Baidu face SDK's capture settings (obfuscated com.baidu.idl.face.platform.a_2,
// FaceConfig). The thresholds judge a real camera's frames; the stand-in's capture uses the crop
// height (the picture's height) and the number of cached images (pictures a liveness check gives).
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private int minFaceSize;
    private float notFaceValue;
    private float blurnessValue;
    private float brightnessValue;
    private float occlusionValue;
    private int headPitchValue;
    private int headYawValue;
    private float eyeClosedValue;
    private int cacheImageNum = 1;
    private boolean openMask;
    private float maskValue;
    private List<j> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private boolean sound;
    private float scale = 1f;
    private int cropHeight = 640;
    private float enlargeRatio;
    private int secType;

    public void setMinFaceSize(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public void setNotFaceValue(float notFaceValue) {
        this.notFaceValue = notFaceValue;
    }

    public void setBlurnessValue(float blurnessValue) {
        this.blurnessValue = blurnessValue;
    }

    public void setBrightnessValue(float brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    public void setOcclusionValue(float occlusionValue) {
        this.occlusionValue = occlusionValue;
    }

    public void setHeadPitchValue(int headPitchValue) {
        this.headPitchValue = headPitchValue;
    }

    public void setHeadYawValue(int headYawValue) {
        this.headYawValue = headYawValue;
    }

    public void setEyeClosedValue(float eyeClosedValue) {
        this.eyeClosedValue = eyeClosedValue;
    }

    public void setCacheImageNum(int cacheImageNum) {
        this.cacheImageNum = cacheImageNum;
    }

    public void setOpenMask(boolean openMask) {
        this.openMask = openMask;
    }

    public void setMaskValue(float maskValue) {
        this.maskValue = maskValue;
    }

    public void setLivenessTypeList(List<j> livenessTypeList) {
        this.livenessTypeList = livenessTypeList;
    }

    public void setLivenessRandom(boolean livenessRandom) {
        this.livenessRandom = livenessRandom;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setEnlargeRatio(float enlargeRatio) {
        this.enlargeRatio = enlargeRatio;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    public int getCacheImageNum() {
        return cacheImageNum;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
