/*
 * Builds command frames: a CC header byte, an 80 flag byte, a content block, then one XOR checksum
 * byte over the content. The content is a two-byte prefix (0203, or 0208 for set-date), the
 * two-byte command code, and either a single 00 byte or, for set-date, the current local date and
 * time. Callers pass one of the command constants to build.
 */
package com.almevia.bluetoothlibrary.utils;

import java.util.Calendar;

public class CommandUtil {

    public static final String COMMAND_CONNECT = "0101";
    public static final String COMMAND_START_MEASURE = "0102";
    public static final String COMMAND_STOP_MEASURE = "0103";

    public static final String COMMAND_SHUTDOWN = "0104";
    public static final String COMMAND_MEASURE_DATA = "0105";
    public static final String COMMAND_MEASURE_RESULTS = "0106";
    public static final String COMMAND_ERROR = "0107";

    public static final String COMMAND_QUERY_TAG_STATE = "0401";
    public static final String COMMAND_QUERY_DATE = "0402";
    public static final String COMMAND_QUERY_DEVICE_INFO = "0403";
    public static final String COMMAND_QUERY_BATTERY = "0404";

    public static final String COMMAND_SET_DATE = "0302";


    public static byte[] build(String command) {
        // CC
        byte header = HexUtil.hexStringToBytes("CC")[0];
        byte flag = HexUtil.hexStringToBytes("80")[0];
        String temp = "0203" +command + "00";
        if(COMMAND_SET_DATE.equals(command)) {
            temp = "0208" + command + HexUtil.encodeHexStr(getDateByteArr(), false);
        }
        byte[] content = HexUtil.hexStringToBytes(temp);
        // The frame is the content plus three bytes for header, flag and checksum; a plain command
        // has 4 content bytes, so the frame is 7 bytes.
        byte[] ret = new byte[content.length + 3];
        ret[0] = header;
        ret[1] = flag;
        int index = 2;
        for(byte b : content) {
            ret[index] = b;
            index++;
        }
        // The checksum covers only the content bytes, not the header or flag.
        ret[index] = getXor(content);
        return ret;
    }


    private static byte[] getDateByteArr() {
        // Ten bytes are sent, but only the first six are set; the last four stay zero.
        byte[] ret = new byte[10];
        Calendar calendar = Calendar.getInstance();
        // The year is an offset from 2000 cast to a byte, so year 2000+n gives n. The month is
        // shifted from Calendar's 0-based value to 1–12.
        ret[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        ret[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
        ret[2] = (byte) calendar.get(Calendar.DATE);
        ret[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        ret[4] = (byte) calendar.get(Calendar.MINUTE);
        ret[5] = (byte) calendar.get(Calendar.SECOND);
        return ret;
    }

    private static byte getXor(byte[] bytes) {
        // Folds the bytes with XOR, starting from the first byte. For content 02 03 01 01 00:
        // 02^03=01, ^01=00, ^01=01, ^00=01, so the checksum is 01.
        byte first = bytes[0];
        for (int i = 1; i < bytes.length; i++) {
            first ^= bytes[i];
        }
        return first;
    }
}
