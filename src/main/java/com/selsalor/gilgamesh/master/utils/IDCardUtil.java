package com.selsalor.gilgamesh.master.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验（15 位旧号、18 位新号）
 */
public class IDCardUtil {
    /**
     * Province codes, the first two digits.
     */
    private static final String AREAS = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * "" when the number is valid, otherwise the message to show. The 18th character is the
     * checksum of the first 17 digits (weights 7 9 10 5 8 4 2 1 6 3 7 9 10 5 8 4 2, sum mod 11
     * indexes "10X98765432"); a lower-case x is taken as X.
     */
    public static String idCardValidate(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!body.matches("\\d+")) {
            return "身份证号码除最后一位外，都应为数字";
        }
        if (checkBirthIDCard(idCard) == null) {
            return "身份证生日无效";
        }
        if (!AREAS.contains("," + idCard.substring(0, 2) + ",")) {
            return "身份证地区编码错误";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    /**
     * Birth date from digits 7-14 (18 digits) or 7-12 with year 19xx (15 digits); null when the
     * date does not exist, lies in the future or before 1900.
     */
    public static Date checkBirthIDCard(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return null;
        }
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || date.before(format.parse("19000101"))) {
                return null;
            }
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "1" for male (odd sequence digit: the 17th of 18, the 15th of 15), "2" for female, "" when
     * the length is wrong or that character is not a digit.
     */
    public static String checkGenderInIDCard(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "";
        }
        char c = idCard.charAt(idCard.length() == 18 ? 16 : 14);
        if (!Character.isDigit(c)) {
            return "";
        }
        return (c - '0') % 2 == 1 ? "1" : "2";
    }
}
