package com.selsalor.gilgamesh.master.utils;

import java.util.List;

/**
 * 空值判断
 */
public class NullUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Gives "" in place of null, so the value can go straight to setText.
     */
    public static String notNull(String str) {
        return notNull(str, "");
    }

    /**
     * Gives def when str is null or "".
     */
    public static String notNull(String str, String def) {
        return isEmpty(str) ? def : str;
    }
}
