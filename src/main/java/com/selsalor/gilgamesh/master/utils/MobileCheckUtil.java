package com.selsalor.gilgamesh.master.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class MobileCheckUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean check(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
