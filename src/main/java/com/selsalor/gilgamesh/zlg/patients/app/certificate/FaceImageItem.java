package com.selsalor.gilgamesh.zlg.patients.app.certificate;

/**
 * One liveness picture of the face check, sent in the "imageList" of the verify request as
 * {"faceImage": "<base64>"}.
 */
public class FaceImageItem {
    private String faceImage;

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }
}
