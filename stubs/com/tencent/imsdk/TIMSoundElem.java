// Stand-in for Tencent IM's voice element (com.tencent.imsdk.TIMSoundElem). The app fills
// dataSize, downloadFlag, urls and uuid by reflection: these private field names must stay. The
// stand-in sends no voice, so the path and duration set are not kept.
package com.tencent.imsdk;

import java.util.List;

public class TIMSoundElem extends TIMElem {
    private long dataSize;
    private int downloadFlag;
    private List<String> urls;
    private String uuid = "";

    public void setPath(String path) {
    }

    public void setDuration(long duration) {
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
