// Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui): the check
// SDK's licence is refused (c_2), so the check (FaceCaptureActivity) always ends in
// a(DetectRemindCodeTimeout, ..., 0) with no pictures; v tells that the check passed.
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.d_2;
import com.baidu.idl.face.platform.e.c;

import java.util.HashMap;

public class FaceLivenessActivity extends FaceCaptureActivity {
    protected boolean v;

    @Override
    String hint() {
        return "请按提示完成动作";
    }

    @Override
    void finishCapture() {
        a(d_2.DetectRemindCodeTimeout, "timeout", new HashMap<>(), new HashMap<>(), 0);
    }

    /** The check's outcome, with the pictures as base64 and as files, and their number. */
    public void a(d_2 status, String message, HashMap<String, c> base64Images, HashMap<String, c> fileImages,
                  int count) {
        v = status == d_2.OK;
    }
}
