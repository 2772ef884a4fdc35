/*
 * Converts bytes to Base64 text with the standard alphabet and '=' padding, where encodeString
 * takes a string's bytes in the platform default charset and hands them to encodeBytes.
 */
package com.megvii.faceidiol.sdk.util;

/**
 * Base64 encoder.
 */
public class Base64Encoder {
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Maps each character code to its 6-bit Base64 value, with 0xff marking every character
     * outside the alphabet.
     */
    private static byte[] decodeTable = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            decodeTable[i] = (byte) 0xff;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (i + 26 - 'a');
        }

        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (i + 52 - '0');
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     *
     * encode the input string's bytes producing a base 64 encoded string.
     *
     * @param data
     * @return  a string containing the base 64 encoded data.
     */
    public static String encodeString(String data) {
        return new String(encodeBytes(data.getBytes()));
    }
    public static char[] encodeBytes(byte[] data) {
        // Each started group of 3 bytes yields 4 chars, so 4 input bytes give (4+2)/3*4 = 8 chars.
        char[] out = new char[((data.length + 2) / 3) * 4];

        // 3 bytes encode to 4 chars. Output is always a multiple of 4 characters.
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            // The 0xFF mask stops negative bytes from sign-extending into the higher bits of val.
            int val = (0xFF & (int) data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & (int) data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & (int) data[i + 2]);
                quad = true;
            }
            // Index 64 is '=': a lone trailing byte 0x4D gives val 0x4D0000, whose 6-bit groups 19
            // and 16 give "TQ", then trip and quad are false, so the output is "TQ==".
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }

        return out;
    }
}
