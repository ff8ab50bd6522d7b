package com.tordafen.fileutils.codecs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bouncycastle.util.encoders.Hex;

/**
 * Text encodings of binary data.
 */
public enum BinaryCodecs {

    /** Lowercase hexadecimal without separators; an odd-length input is read as if left-padded with "0". */
    HEX {
        @Override
        public String encode(byte[] data) {
            return new String(Hex.encode(data));
        }

        @Override
        public byte[] decode(String text) {
            // For example, "abc" becomes "0abc", giving the bytes 0x0a and 0xbc.
            String even = (text.length() % 2 == 0) ? text : "0" + text;
            byte[] data = new byte[even.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // Character.digit accepts both cases and returns -1 for a character that is not a
                // hex digit.
                int high = Character.digit(even.charAt(2 * i), 16);
                int low = Character.digit(even.charAt(2 * i + 1), 16);
                if (high < 0 || low < 0) {
                    throw new IllegalArgumentException("Not hexadecimal: " + text);
                }
                // Values above 127 wrap into signed bytes, e.g. "ff" gives -1.
                data[i] = (byte) (high * 16 + low);
            }
            return data;
        }
    },
    /** Base64 on a single line. */
    BASE64 {
        @Override
        public String encode(byte[] data) {
            return Base64.getEncoder().encodeToString(data);
        }

        @Override
        public byte[] decode(String text) {
            // The basic decoder rejects line breaks, so wrapped PEM-style Base64 throws
            // IllegalArgumentException.
            return Base64.getDecoder().decode(text);
        }
    },
    /** No encoding: one ISO-8859-1 character per byte. */
    NONE {
        @Override
        public String encode(byte[] data) {
            return new String(data, StandardCharsets.ISO_8859_1);
        }

        @Override
        public byte[] decode(String text) {
            // Characters above U+00FF become "?", so decoding is lossless only for text that
            // encode produced.
            return text.getBytes(StandardCharsets.ISO_8859_1);
        }
    };

    public abstract String encode(byte[] data);

    /**
     * @throws IllegalArgumentException when the text is not valid in this encoding
     */
    public abstract byte[] decode(String text);
}
