/*
 * Checks that HEX encodes in lowercase and decodes odd-length text as if a leading zero were
 * added. It also checks that every codec encodes empty data as an empty string.
 */
package com.tordafen.fileutils.codecs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BinaryCodecsTest {

    @Test
    public void hexIsLowercaseAndDecodesOddLengthAsLeftPadded() {
        assertEquals("ab01", BinaryCodecs.HEX.encode(new byte[] {(byte) 0xAB, 1}));
        assertArrayEquals(new byte[] {0}, BinaryCodecs.HEX.decode("0"));
        // "abc" is read as "0abc", which gives the bytes 0x0a and 0xbc.
        assertArrayEquals(new byte[] {0x0a, (byte) 0xbc}, BinaryCodecs.HEX.decode("abc"));
    }

    @Test
    public void emptyDataGivesEmptyText() {
        for (BinaryCodecs codec : BinaryCodecs.values()) {
            assertEquals("", codec.encode(new byte[0]));
        }
    }
}
