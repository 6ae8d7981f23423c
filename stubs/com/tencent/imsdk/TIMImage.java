// Stand-in for one size of a Tencent IM picture (com.tencent.imsdk.TIMImage). The app fills type,
// size, width, height, uuid and url by reflection: these private field names must stay.
package com.tencent.imsdk;

public class TIMImage {
    private TIMImageType type = TIMImageType.Original;
    private long size;
    private long width;
    private long height;
    private String uuid = "";
    private String url = "";
}
