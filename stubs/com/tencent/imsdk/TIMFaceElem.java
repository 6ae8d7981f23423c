// Stand-in for Tencent IM's emoji element (com.tencent.imsdk.TIMFaceElem). The stand-in sends no
// emoji, so the index and data set are not kept.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    public void setIndex(int index) {
    }

    public void setData(byte[] data) {
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
