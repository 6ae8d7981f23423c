/*
 * Formats strings for display and storage: it masks parts of phone numbers, ID numbers and names,
 * formats amounts to two decimals with a currency sign, tests whether a string consists only of
 * listed symbols, and builds unique upload paths. Every method is static and keeps no state. The
 * masking methods return an empty string when NullUtils.isEmpty reports the input empty or it is
 * shorter than their minimum length.
 */
package com.selsalor.gilgamesh.master.utils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符
 */
public class StringUtils {

    /**
     * 手机号中间四位 ****
     *
     * @param phoneNo
     * @return
     */
    public static String maskPhone(String phoneNo) {
        if (NullUtils.isEmpty(phoneNo) || phoneNo.length() < 7) {
            return "";
        }

        // Keeps indices 0-2, writes four stars in place of indices 3-6 and keeps the rest, so
        // "13812345678" becomes "138****5678"; a 7-character input ends with the stars.
        StringBuffer sb = new StringBuffer(phoneNo.substring(0, 3));
        sb.append("****").append(phoneNo.substring(7, phoneNo.length()));
        return sb.toString();
    }

    /**
     * 手机号尾号 ****
     *
     * @param phoneNo
     * @return
     */
    public static String maskPhoneRear(String phoneNo) {
        if (NullUtils.isEmpty(phoneNo) || phoneNo.length() < 7) {
            return "";
        }

        // Drops the last four characters and appends four stars, so "13000000000" gives
        // "1300000****".
        StringBuffer sb = new StringBuffer(phoneNo.substring(0, phoneNo.length() - 4));
        sb.append("****");

        return sb.toString();
    }

    /**
     * 身份证号尾号 ****
     *
     * @param idCard
     * @return
     */
    public static String maskIDCardRear(String idCard) {
        if (NullUtils.isEmpty(idCard) || idCard.length() < 5) {
            return "";
        }

        // Uses the same scheme as maskPhoneRear with a minimum length of five, so "12345" gives
        // "1****".
        StringBuffer sb = new StringBuffer(idCard.substring(0, idCard.length() - 4));
        sb.append("****");

        return sb.toString();
    }

    /**
     * 姓名隐藏最后一个字
     *
     * @param name
     * @return
     */
    public static String maskName(String name) {
        if (NullUtils.isEmpty(name)) {
            return "";
        }

        // Replaces only the final character, so a one-character name becomes just "*".
        StringBuffer sb = new StringBuffer(name.substring(0, name.length() - 1));
        sb.append("*");

        return sb.toString();
    }

    /**
     * 显示金额
     *
     * @param money
     * @return
     */
    public static String showMoney(Float money) {
        // Always prints two decimals and at least one integer digit, so 3.5f gives "3.50" and
        // 0.456f gives "0.46".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(money);
    }

    /**
     * 加上货币符号
     *
     * @param money
     * @return
     */
    public static String addMoneySymbol(String money) {
        StringBuffer sb = new StringBuffer("¥ ");
        return sb.append(money).toString();
    }

    public static String addSymbolAndShowMoney(Float money) {
        return addMoneySymbol(showMoney(money));
    }

    /**
     * .create HTTP path - p
     *
     * @param module
     * @return
     */
    public static String createHttpFilePath(String module) {
        return createHttpFilePath(module, "p", ".jpg");
    }

    public static boolean isSpecialChar(String str) {
        // The trailing * makes matches() accept any run of the listed ASCII and full-width
        // symbols, spaces and line breaks, so "a!" gives false and the empty string gives true.
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|\n|\r|\t]*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static String createHttpFilePath(String module, String type, String format) {
        // A random UUID keeps paths distinct even for the same module, day and type.
        UUID uuid = UUID.randomUUID();
        Date date = new Date(System.currentTimeMillis());
        StringBuffer httpFilePath = new StringBuffer("/jzgxp/");// /jzgxp/{module}/{date}/{type}/{uuid}{format}
        httpFilePath.append(module).append("/").append(DateUtils.formatDateByFormat(date, "yyyyMMdd")).append("/").append(type).append("/")
                .append(uuid.toString()).append(format);

        return httpFilePath.toString();
    }

    public static void main(String[] args) {

        System.out.print(maskPhoneRear("13000000000"));
        System.out.print(maskIDCardRear("110101200001010000"));
    }
}
