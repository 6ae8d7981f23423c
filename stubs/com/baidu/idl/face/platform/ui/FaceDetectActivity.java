// Stand-in for the Baidu face SDK's face capture screen (com.baidu.idl.face.platform.ui): the
// SDK's licence is refused (c_2), so no face is ever detected: the capture (FaceCaptureActivity)
// ends in a(DetectRemindCodeTimeout, ...) with no pictures; w tells that a face was captured.
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.d_2;
import com.baidu.idl.face.platform.e.c;

import java.util.HashMap;

public class FaceDetectActivity extends FaceCaptureActivity {
    protected boolean w;

    @Override
    String hint() {
        return "请正对屏幕，保持不动";
    }

    @Override
    void finishCapture() {
        a(d_2.DetectRemindCodeTimeout, "timeout", new HashMap<>(), new HashMap<>());
    }

    /** The capture's outcome, with the pictures as base64 and as files. */
    public void a(d_2 status, String message, HashMap<String, c> base64Images, HashMap<String, c> fileImages) {
        w = status == d_2.OK;
    }
}
