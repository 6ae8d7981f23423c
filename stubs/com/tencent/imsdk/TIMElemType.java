// Stand-in for Tencent IM's message element kinds (com.tencent.imsdk.TIMElemType), with the
// numbers value() gives.
package com.tencent.imsdk;

public enum TIMElemType {
    Text(1), Image(4), Sound(5), Custom(6), Face(10);

    private final int value;

    TIMElemType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
