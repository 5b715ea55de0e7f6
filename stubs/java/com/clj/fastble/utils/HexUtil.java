/* Stand-in for FastBLE's HexUtil (com.clj.fastble.utils), which no registry serves: only the member this app calls. */
package com.clj.fastble.utils;

public class HexUtil {

    /** Lowercase hex pairs, e.g. {0xA5, 0x26} gives "a5 26" with addSpace and "a526" without. */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (addSpace && i > 0) sb.append(' ');
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }
}
