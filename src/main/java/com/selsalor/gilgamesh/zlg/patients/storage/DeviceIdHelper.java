package com.selsalor.gilgamesh.zlg.patients.storage;

import android.content.Context;
import android.provider.Settings;

/**
 * The id of this device that requests carry as imei: the system's ANDROID_ID, "" when it has none.
 */
public class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
