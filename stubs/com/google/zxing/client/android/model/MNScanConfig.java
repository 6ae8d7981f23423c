// Stand-in for MNScan's scanner settings (com.google.zxing.client.android.model.MNScanConfig).
// They describe the camera scanning screen, which is a device's and is not built here, so the
// builder only keeps the calls' shape.
package com.google.zxing.client.android.model;

public class MNScanConfig {

    public enum ZoomControllerLocation {Bottom}

    private MNScanConfig() {
    }

    public static class Builder {
        public Builder isShowVibrate(boolean show) {
            return this;
        }

        public Builder isShowBeep(boolean show) {
            return this;
        }

        public Builder isShowPhotoAlbum(boolean show) {
            return this;
        }

        public Builder isShowZoomController(boolean show) {
            return this;
        }

        public Builder setScanHintText(String text) {
            return this;
        }

        public Builder setScanColor(String color) {
            return this;
        }

        public Builder setZoomControllerLocation(ZoomControllerLocation location) {
            return this;
        }

        public MNScanConfig builder() {
            return new MNScanConfig();
        }
    }
}
