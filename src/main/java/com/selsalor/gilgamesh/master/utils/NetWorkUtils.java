/*
 * Reports whether the device has a connected active network and, if so, which kind: Wi-Fi or a
 * mobile generation. Both public methods go through activeNetwork, which gives null for a null
 * context or a missing ConnectivityManager, and each treats null as no connection. The NETWORK_*
 * constants are private, so callers compare the result of getNetWorkClass against the plain values
 * 0 to 5.
 */
package com.selsalor.gilgamesh.master.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.selsalor.gilgamesh.master.Configuration;

/**
 * 网络状态
 */
public class NetWorkUtils {
    /**
     * Return codes of getNetWorkClass: 0 for no connection, 1 for Wi-Fi, and 2 to 5 for the mobile
     * generation.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_5G = 5;

    /**
     * Reads the context given to Configuration.initialize; before that it reports no network.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(Configuration.getContext());
        return info != null && info.isConnected();
    }

    /**
     * NETWORK_NONE without a connection, NETWORK_WIFI on Wi-Fi, else the mobile generation from
     * the connection's subtype (an unknown mobile subtype counts as NETWORK_NONE).
     */
    public static int getNetWorkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is active but not connected, for example one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi reaches here, and its subtype alone decides. For
        // example, subtype NETWORK_TYPE_HSPAP returns 3 and NETWORK_TYPE_LTE returns 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_NONE;
        }
    }

    /**
     * Shared lookup for both public methods. A null context or a null ConnectivityManager gives
     * null instead of throwing, and both callers read null as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
