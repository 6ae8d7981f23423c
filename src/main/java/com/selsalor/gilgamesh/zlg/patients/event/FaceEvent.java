/*
 * Holds a map keyed by strings, left null unless passed to the second constructor.
 */
package com.selsalor.gilgamesh.zlg.patients.event;

import com.baidu.idl.face.platform.e.c;

import java.util.HashMap;

/**
 * @描述: 人脸扫描Event
 */
public class FaceEvent {

    public HashMap<String, c> map;
    public FaceEvent() {
    }

    public FaceEvent(HashMap<String, c> map) {
        this.map = map;
    }
}
