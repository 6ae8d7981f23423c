// Stand-in for Tencent IM's emoji element (com.tencent.imsdk.TIMFaceElem).
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data = new byte[0];

    public void setIndex(int index) {
        this.index = index;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
