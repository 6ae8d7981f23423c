package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * MsgContent of a history message element, in the key names of Tencent IM's REST message format:
 * text {Text}, image {UUID, ImageFormat, ImageInfoArray}, sound {UUID, Second, Size, Url}, face
 * {Index, Data}, custom {Data, Desc}.
 */
public class MediaContent {
    @SerializedName("Text")
    private String text;
    @SerializedName("UUID")
    private String uuid;
    @SerializedName("ImageFormat")
    private int imageFormat;
    @SerializedName("ImageInfoArray")
    private List<ImageInfo> imageInfoArray;
    @SerializedName("Second")
    private int second;
    @SerializedName("Size")
    private int size;
    @SerializedName("Url")
    private String url;
    @SerializedName("Index")
    private int index;
    @SerializedName("Data")
    private String data;
    @SerializedName("Desc")
    private String desc;
    @SerializedName("Path")
    private String path;

    public String getText() {
        return text;
    }

    public String getUUID() {
        return uuid;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public List<ImageInfo> getImageInfoArray() {
        return imageInfoArray;
    }

    public int getSecond() {
        return second;
    }

    /**
     * The sound length in seconds, as Second.
     */
    public int getDuration() {
        return second;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getPath() {
        return path;
    }
}
