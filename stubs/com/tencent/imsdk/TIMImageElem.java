// Stand-in for Tencent IM's picture element (com.tencent.imsdk.TIMImageElem). The app fills
// imageList and imageFormat by reflection: these private field names must stay. The stand-in
// uploads no picture, so the path set is not kept.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private ArrayList<TIMImage> imageList = new ArrayList<>();
    private int imageFormat;

    public void setPath(String path) {
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
