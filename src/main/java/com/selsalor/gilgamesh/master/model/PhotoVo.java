package com.selsalor.gilgamesh.master.model;

/**
 * One slot of the photo grid (ShowPhotoAdapter): photoState 0 is the add slot, 1 a local image and
 * 2 a remote one. photoPath is shown; photoSavePath is the file behind it.
 */
public class PhotoVo extends BaseVo {
    public String photoPath;
    public int photoState;
    public String photoSavePath;
}
