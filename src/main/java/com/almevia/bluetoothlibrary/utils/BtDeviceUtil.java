/*
 * Maps each BtDevice constant to a service UUID string and a device-name filter string, both read
 * from static arrays in which a constant's entry sits at a fixed index.
 */
package com.almevia.bluetoothlibrary.utils;

public class BtDeviceUtil {

    private static String[] uuidFilterArr = {
            "00001101-0000-1000-8000-00805F9B34FB",
    };

    private static String[] deviceInfoArr = {
            "RBP1603"
    };

    public enum BtDevice {
        BP_88A,
    }

    /**
     * Returns the UUID string for the device. A constant with no case here falls to the default
     * and yields an empty string, while a null argument makes the switch throw.
     */
    public static String getUuidFilter(BtDevice btDevice) {
        switch (btDevice) {
            case BP_88A:
                return uuidFilterArr[0];
            default:
                return "";
        }
    }

    public static String getDeviceNameFilter(BtDevice btDevice) {
        switch (btDevice) {
            case BP_88A:
                return deviceInfoArr[0];
            default:
                return "";
        }
    }
}
