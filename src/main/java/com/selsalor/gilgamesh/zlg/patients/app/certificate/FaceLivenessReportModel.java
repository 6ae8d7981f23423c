package com.selsalor.gilgamesh.zlg.patients.app.certificate;

/**
 * Sets up the face SDK's liveness settings for the test screen, the same ones the verification
 * screen uses (FaceSdkSetup).
 */
public class FaceLivenessReportModel {

    public static void init() {
        FaceSdkSetup.configureFaceSdk();
    }
}
