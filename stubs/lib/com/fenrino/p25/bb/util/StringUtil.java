// Stand-in for com.fenrino.p25.bb.util.StringUtil, a class of the P25 Bluetooth printer/reader
// library that is missing from the tree and served by no registry. Written from its callers.
package com.fenrino.p25.bb.util;

public class StringUtil {

    /** "C0 48 32" -> {0xC0, 0x48, 0x32}: hex digit pairs, spaces ignored; null for null or an odd digit count. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
