/*
 * Fills one face SDK configuration object, taken from c_2.a().b(), with fixed detection, quality,
 * mask and liveness values, then passes it back through c_2.a().a(). The liveness action list
 * comes from buildLivenessTypes, which draws three distinct actions out of seven at random, so
 * each call to configureFaceSdk can set a different subset.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import com.baidu.idl.face.platform.a_2;
import com.baidu.idl.face.platform.c_2;
import com.baidu.idl.face.platform.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 人脸识别配置类
 */
public class FaceSdkSetup {

    /**
     * SDK功能参数设置
     */
    public static void configureFaceSdk() {
        a_2 faceConfig = c_2.a().b();
        // 设置最小检测人脸阈值
        faceConfig.setMinFaceSize(200);
        // 设置人脸图片阈值
        faceConfig.setNotFaceValue(0.6f);
        // 设置模糊度阈值
        faceConfig.setBlurnessValue(0.3f);
        // 设置光照阈值
        faceConfig.setBrightnessValue(82.f);
        // 设置遮挡阈值
        faceConfig.setOcclusionValue(0.5f);
        // 设置人脸姿态角阈值
        faceConfig.setHeadPitchValue(8);
        faceConfig.setHeadYawValue(8);
        // 设置闭眼阈值
        faceConfig.setEyeClosedValue(0.7f);
        faceConfig.setCacheImageNum(3);
        // 交互活体参数设置

        // 开启口罩检测
        faceConfig.setOpenMask(true);
        // 设置口罩检测阈值
        faceConfig.setMaskValue(0.7f);
        // 设置活体动作列表（随机选取3个动作）
        faceConfig.setLivenessTypeList(buildLivenessTypes());
        // 是否进行随机动作活体检测（true：进行随机动作活体；false：进行配置动作活体）
        faceConfig.setLivenessRandom(true);
        // 是否打开活体检测声音提醒（true：打开声音提醒、false：关闭声音提醒）
        faceConfig.setSound(true);
        //设置人脸裁剪宽度缩放倍数
        faceConfig.setScale(1.0f);
        //设置抠图高
        faceConfig.setCropHeight(640);
        //设置人脸框扩大比例
        faceConfig.setEnlargeRatio(1.5f);
        // 设置安全等级
        faceConfig.setSecType(0);
        // Must stay last so that the object passed back already carries every value set above,
        // including the freshly drawn action list.
        c_2.a().a(faceConfig);
    }

    /**
     * 从以下7种活体动作中随机选取3种：
     * <p>
     * 1.眨眨眼：Eye
     * 2.张张嘴：Mouth
     * 3.向右看：HeadRight
     * 4.向左看：HeadLeft
     * 5.向上看：HeadUp
     * 6.向下看：HeadDown
     * 7.左右摇头：HeadLeftOrRight
     */

    private static List<j> buildLivenessTypes() {
        List<j> livenessTypes = new ArrayList<>();
        List<j> livenessArray = new ArrayList<>();
        // Number of distinct actions to draw; it must not exceed the seven entries below, or the
        // draw loop could never finish.
        int max3 = 3;
        livenessArray.clear();
        livenessArray.add(j.Eye);
        livenessArray.add(j.Mouth);
        livenessArray.add(j.HeadRight);
        livenessArray.add(j.HeadLeft);
        livenessArray.add(j.HeadUp);
        livenessArray.add(j.HeadDown);
        livenessArray.add(j.HeadLeftOrRight);
        // Index pool 0 to 6, one per entry of livenessArray, so each drawn value is also the
        // position of its action.
        ArrayList<Integer> temp = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        Random random = new Random();
        int len = temp.size();
        Set<Integer> set = new HashSet<>();
        // The set drops repeats, so the loop keeps drawing until it holds three distinct indices;
        // for draws 4, 4, 1, 6 it stops after four draws holding 1, 4 and 6.
        while (set.size() < max3) {
            set.add(temp.get(random.nextInt(len)));
        }
        // Actions are added in the set's iteration order, not in the order they were drawn.
        for (Integer i : set) {
            livenessTypes.add(livenessArray.get(i));
        }
        return livenessTypes;
    }
}
