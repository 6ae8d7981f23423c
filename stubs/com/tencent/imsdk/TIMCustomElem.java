// Stand-in for Tencent IM's custom element (com.tencent.imsdk.TIMCustomElem): app-defined data,
// an extension and a description.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private byte[] ext = new byte[0];
    private String desc = "";

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
