// Stand-in for the Baidu face SDK's capture settings (obfuscated com.baidu.idl.face.platform.a_2,
// FaceConfig). The thresholds judge a real camera's frames; the stand-in has none (its licence check
// refuses), so the setters keep nothing.
package com.baidu.idl.face.platform;

import java.util.List;

public class a_2 {
    public void setMinFaceSize(int minFaceSize) {
    }

    public void setNotFaceValue(float notFaceValue) {
    }

    public void setBlurnessValue(float blurnessValue) {
    }

    public void setBrightnessValue(float brightnessValue) {
    }

    public void setOcclusionValue(float occlusionValue) {
    }

    public void setHeadPitchValue(int headPitchValue) {
    }

    public void setHeadYawValue(int headYawValue) {
    }

    public void setEyeClosedValue(float eyeClosedValue) {
    }

    public void setCacheImageNum(int cacheImageNum) {
    }

    public void setOpenMask(boolean openMask) {
    }

    public void setMaskValue(float maskValue) {
    }

    public void setLivenessTypeList(List<j> livenessTypeList) {
    }

    public void setLivenessRandom(boolean livenessRandom) {
    }

    public void setSound(boolean sound) {
    }

    public void setScale(float scale) {
    }

    public void setCropHeight(int cropHeight) {
    }

    public void setEnlargeRatio(float enlargeRatio) {
    }

    public void setSecType(int secType) {
    }
}
