// Stand-in for MNScan's scanner (com.google.zxing.client.android.MNScanManager, not served). The
// camera is a device: the scan "reads" the code given by the system property standin.scan.code
// and answers the callback with code 0 and that text; without the property the scan ends as
// cancelled (code 2), as when the user leaves the scanner. The answer comes on the main thread.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.client.android.model.MNScanConfig;
import com.google.zxing.client.android.other.MNScanCallback;

public class MNScanManager {
    private static final String SCAN_CODE_PROPERTY = "standin.scan.code";
    private static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_CANCEL = 2;

    public static void startScan(Activity activity, MNScanConfig config, final MNScanCallback callback) {
        final String code = System.getProperty(SCAN_CODE_PROPERTY);
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent data = new Intent();
            if (code == null) {
                callback.onActivityResult(RESULT_CANCEL, data);
            } else {
                data.putExtra(INTENT_KEY_RESULT_SUCCESS, code);
                callback.onActivityResult(RESULT_SUCCESS, data);
            }
        });
    }
}
