/*
 * Extends the base face-detection screen by reacting to the result the superclass reports through
 * a(...). When the code is OK and w is set, the base64 image map is posted on the event bus as a
 * FaceEvent and the screen closes. If the first image is empty or the map is empty, capture
 * restarts through onResume. A timeout code instead shows m and a non-cancelable TimeoutDialog and
 * pauses capture; the dialog then calls back to onRecollect or onReturn.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import android.text.TextUtils;
import android.view.View;

import com.baidu.idl.face.platform.d_2;
import com.baidu.idl.face.platform.e.c;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.event.FaceEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceDetectExpActivity extends FaceDetectActivity implements TimeoutDialog.DialogListener {
    private com.selsalor.gilgamesh.zlg.patients.app.certificate.TimeoutDialog recollectDialog;

    @Override
    public void a(d_2 errorCode, String errorMsg, HashMap<String, c> base64ImageMap, HashMap<String, c> fileImageMap) {
        // The superclass runs first, so its handling of every code happens before the checks
        // below.
        super.a(errorCode, errorMsg, base64ImageMap, fileImageMap);
        // Codes other than OK and the timeout get no extra handling here.
        if (errorCode == d_2.OK && w) {
            List<Map.Entry<String, c>> base64List = new ArrayList<>(base64ImageMap.entrySet());
            if (base64List.size() > 0) {
                // Only the first entry in HashMap iteration order is checked. Other entries are
                // never inspected, so one empty first image restarts capture even if later images
                // exist.
                if (TextUtils.isEmpty(base64List.get(0).getValue().a())) {
                    onResume();
                }else{
                    EventBusUtils.post(new FaceEvent(base64ImageMap));
                    finish();
                }
            } else {
                onResume();
            }
        } else if (errorCode == d_2.DetectRemindCodeTimeout) {
            if (m != null) {
                m.setVisibility(View.VISIBLE);
            }
            showRecollectDialog();
        }
    }

    private void showRecollectDialog() {
        recollectDialog = new TimeoutDialog(this);
        recollectDialog.setListener(this);
        recollectDialog.setCanceledOnTouchOutside(false);
        recollectDialog.setCancelable(false);
        // setCancelable(false) and setCanceledOnTouchOutside(false) leave the two listener buttons
        // as the only way out of the dialog.
        recollectDialog.show();
        // Capture is paused by calling onPause directly, and onRecollect undoes this with
        // onResume.
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRecollect() {
        if (recollectDialog != null) {
            recollectDialog.dismiss();
        }
        if (m != null) {
            // Hides m again, reversing the setVisibility(VISIBLE) done on timeout.
            m.setVisibility(View.GONE);
        }
        onResume();
    }

    @Override
    public void onReturn() {
        if (recollectDialog != null) {
            recollectDialog.dismiss();
        }
        finish();
    }
}
