package com.normevik.bluetoothlib.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for frames.
 */
public class BleStrUtils {

    /**
     * Bytes as upper-case hex pairs separated by spaces, e.g. "A7 00 20"; "" for null.
     */
    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return sb.toString();
    }

    /**
     * UTF-8 bytes of the text, null for null.
     */
    public static byte[] stringToBytes(String str) {
        return str == null ? null : str.getBytes(StandardCharsets.UTF_8);
    }
}
