package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

import com.google.gson.annotations.SerializedName;

/**
 * One size of a history image (Tencent IM REST ImageInfoArray entry). Type 1 original, 2 large,
 * 3 thumbnail.
 */
public class ImageInfo {
    @SerializedName("Type")
    private int type;
    @SerializedName("Size")
    private int size;
    @SerializedName("Width")
    private int width;
    @SerializedName("Height")
    private int height;
    @SerializedName("URL")
    private String url;

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getURL() {
        return url;
    }
}
