package com.selsalor.gilgamesh.master.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Formats date with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd". A null date gives "".
     */
    public static String formatDateByFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * Parses date in the given pattern into epoch milliseconds; null when it is empty or does not
     * match. "HH:mm" alone gives the time on 1970-01-01.
     */
    public static Long formatStringByLong(String date, String format) {
        if (NullUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats epoch milliseconds with the pattern; a null time gives "".
     */
    public static String getDateTime(String format, Long time) {
        return time == null ? "" : formatDateByFormat(new Date(time), format);
    }

    /**
     * Time relative to now: 刚刚 under a minute, then minutes, hours and days ago up to a week;
     * older or future dates are shown as yyyy-MM-dd.
     */
    public static String getString2(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 0 || diff >= 7 * DAY) {
            return formatDateByFormat(date, "yyyy-MM-dd");
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return diff / DAY + "天前";
    }
}
