package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

import com.google.gson.annotations.SerializedName;

/**
 * One element of a history message: MsgType (TIMTextElem, TIMImageElem, TIMSoundElem, TIMFaceElem,
 * TIMCustomElem) and its MsgContent.
 */
public class MessageBody {
    @SerializedName("MsgType")
    private String msgType;
    @SerializedName("MsgContent")
    private MediaContent msgContent;

    public String getMsgType() {
        return msgType;
    }

    public MediaContent getMsgContent() {
        return msgContent;
    }
}
