package com.selsalor.gilgamesh.zlg.patients.app.tencent.event;

/**
 * A call signal received over IM: 1002 cancelled, 1003 rejected, 1004 hung up, 1005 answered.
 */
public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
