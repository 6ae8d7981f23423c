/*
 * Static checks on the environment before Bluetooth work. They report whether a location provider
 * is on, whether the default adapter is enabled, and whether BLE is supported, and they find a
 * paired device whose name contains one of two fixed patterns. The paired-device lookups read the
 * default adapter's bonded set on every call and keep no state between calls; the optional mac
 * argument narrows the match by address substring.
 */
package com.almevia.bluetoothlibrary.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Set;

@SuppressWarnings("deprecation")
public class BtUtil {

    /**
     * Is gps enable.
     */
    public static boolean isGpsEnable(Context context) {
        boolean ret = true;
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gps = false, network = false;
            if (locationManager != null) {
                gps = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                network = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            // True if either the GPS or the network provider is enabled; with no LocationManager
            // both flags stay false and the result is false.
            ret = gps || network;
        }  catch (SecurityException e) {
            // A SecurityException while querying providers is reported as enabled rather than
            // disabled.
            ret = true;
        }
        return ret;
    }

    /**
     * Is bind drive
     */
    public static boolean isBindDrive() {
        // Passing an empty filter matches any address, because contains("") is true for every
        // string.
        return isBindDrive("");
    }
    /**
     * Is bind drive
     */
    public static boolean isBindDrive(String mac) {
        // A null or empty mac becomes empty, so the address test passes for each bonded device and
        // only the name decides.
        if(TextUtils.isEmpty(mac)) {
            mac = "";
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        Set<BluetoothDevice> tmp = adapter.getBondedDevices();

        if (tmp.size() > 0)
        {
            for (BluetoothDevice device : tmp) {
                String name = device.getName();
                if (!TextUtils.isEmpty(name)) {
                    // Both tests are substring matches, so a partial address such as "AB:CD"
                    // matches any address that contains it; the first match in the set's iteration
                    // order is taken.
                    if ((name.contains("BLEsmart_00000116") || name.contains("HEM-9200T")) && device.getAddress().contains(mac)) {
                        return  true;
                    }
                }

            }
        }

        return false;
    }
    /**
     * get bind drive
     */
    public static BluetoothDevice getBindDrive(String mac) {
        // Runs the same search as isBindDrive but returns the first matching device, or null when
        // there is no adapter or no match.
        if(TextUtils.isEmpty(mac)) {
            mac = "";
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        Set<BluetoothDevice> tmp = adapter.getBondedDevices();

        if (tmp.size() > 0)
        {
            for (BluetoothDevice device : tmp) {
                String name = device.getName();
                if (!TextUtils.isEmpty(name)) {
                    if ((name.contains("BLEsmart_00000116") || name.contains("HEM-9200T")) && device.getAddress().contains(mac)) {
                        return  device;
                    }
                }

            }
        }

        return null;
    }


    /**
     * Is enabled BT
     */
    public static boolean isEnabledBt() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Is support BLE
     */
    public static boolean isSupportBle(Context context) {
        // Requires the BLE system feature and, on API 18 or later, a BluetoothManager with a
        // non-null adapter; lower API levels always return false.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null
                    && bluetoothManager.getAdapter() != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
