/*
 * Liveness counterpart of the face-detection screen, with the same flow. After the superclass
 * handles a result, an OK code with v set posts the base64 image map as a FaceEvent and finishes,
 * provided at least one image string is non-empty; otherwise capture restarts through onResume. A
 * timeout shows m and a non-cancelable TimeoutDialog and pauses capture until the dialog calls
 * onRecollect, which hides m and resumes, or onReturn, which finishes.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import android.text.TextUtils;
import android.view.View;

import com.baidu.idl.face.platform.d_2;
import com.baidu.idl.face.platform.e.c;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.event.FaceEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceLivenessExpActivity extends FaceLivenessActivity  implements TimeoutDialog.DialogListener {
    private TimeoutDialog recollectDialog;


    @Override
    public void a(d_2 errorCode, String errorMsg, HashMap<String, c> base64ImageMap, HashMap<String, c> fileImageMap, int suffix) {
        // This callback takes an extra suffix argument, which is only passed through to the
        // superclass.
        super.a(errorCode, errorMsg, base64ImageMap, fileImageMap, suffix);
        if (errorCode == d_2.OK && v) {
            List<Map.Entry<String, c>> base64List = new ArrayList<>(base64ImageMap.entrySet());
            if (base64List.size() > 0) {
                // Unlike the detection screen, any entry counts. For example, with three images
                // whose strings are empty, empty and non-empty, the loop stops at the third and
                // the map is posted.
                boolean hasValid = false;
                for (int i = 0; i < base64List.size(); i++) {
                    if (!TextUtils.isEmpty(base64List.get(i).getValue().a())) {
                        hasValid = true;
                        break;
                    }
                }
                if (hasValid) {
                    // The whole map is posted, including any entries whose strings are empty.
                    EventBusUtils.post(new FaceEvent(base64ImageMap));
                    finish();
                } else {
                    onResume();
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
        recollectDialog.show();
        // onPause stops capture while the dialog waits, and onRecollect calls onResume to restart
        // it.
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
