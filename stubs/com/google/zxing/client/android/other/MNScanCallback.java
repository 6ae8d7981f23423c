// Stand-in for MNScan's result callback (com.google.zxing.client.android.other.MNScanCallback):
// code 0 = a code was read (extra "INTENT_KEY_RESULT_SUCCESS"), 1 = error
// ("INTENT_KEY_RESULT_ERROR"), 2 = cancelled.
package com.google.zxing.client.android.other;

import android.content.Intent;

public interface MNScanCallback {
    void onActivityResult(int resultCode, Intent data);
}
