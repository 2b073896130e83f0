/*
 * Each group of three input bytes becomes four alphabet characters.
 */
package com.ixmerex.charger.util.common;

/**
 * Base64 encoding (standard alphabet, with padding, no line breaks).
 */
public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        // Four characters per started three-byte group, e.g. 4 bytes give (4+2)/3*4 = 8.
        StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) b |= data[i + 2] & 0xff;
            out.append(ALPHABET[(b >> 18) & 0x3f]);
            out.append(ALPHABET[(b >> 12) & 0x3f]);
            // With one trailing byte the last two characters are '=', with two trailing bytes only
            // the last one.
            out.append(i + 1 < data.length ? ALPHABET[(b >> 6) & 0x3f] : '=');
            out.append(i + 2 < data.length ? ALPHABET[b & 0x3f] : '=');
        }
        return out.toString();
    }
}
