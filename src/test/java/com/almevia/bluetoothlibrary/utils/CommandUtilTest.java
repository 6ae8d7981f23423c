/*
 * Checks the byte layout CommandUtil.build produces. Every frame starts with cc8002, and its last
 * byte is the XOR of every byte from index 2 on. The set-time frame is 17 bytes long and carries
 * the current year minus 2000 at index 6.
 */
package com.almevia.bluetoothlibrary.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class CommandUtilTest {

    @Test
    public void framesCarryHeaderContentAndXorOfContent() {
        // Passing false gives upper-case hex; the one-argument form gives lower case.
        assertEquals("CC80020301010001", HexUtil.encodeHexStr(CommandUtil.build("0101"), false));
        assertEquals("cc80020301020002", HexUtil.encodeHexStr(CommandUtil.build("0102")));
        assertEquals("cc80020304040001", HexUtil.encodeHexStr(CommandUtil.build("0404")));

        byte[] setTime = CommandUtil.build("0302");
        assertEquals(17, setTime.length);
        assertEquals("cc8002080302", HexUtil.encodeHexStr(setTime).substring(0, 12));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, setTime[6]);
        byte xor = 0;
        for (int i = 2; i < 16; i++) xor ^= setTime[i];
        assertEquals(xor, setTime[16]);
    }
}
