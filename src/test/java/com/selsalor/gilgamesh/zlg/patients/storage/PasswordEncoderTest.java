package com.selsalor.gilgamesh.zlg.patients.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The password form the login protocol sends: lower-case hex MD5 of the UTF-8 text.
 */
public class PasswordEncoderTest {

    @Test
    public void encodesAsLowerCaseHexMd5OfUtf8() {
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", PasswordEncoder.encode("中文"));
    }
}
