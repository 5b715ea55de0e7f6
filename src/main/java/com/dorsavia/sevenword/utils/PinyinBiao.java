package com.dorsavia.sevenword.utils;

import java.nio.charset.Charset;
import java.text.Collator;
import java.util.Locale;

/**
 * Pinyin initials of Chinese text, used as a sort key (e.g. "我的频道" -> "WDPD").
 * GB2312 orders its 3755 level-1 hanzi by pinyin, so a character's initial is the block its
 * GB2312 code falls in; each block starts at the code of the first character below. Other
 * hanzi are placed among those first characters by the Chinese collator. Latin letters are
 * upper-cased; other characters are kept as they are.
 */
public class PinyinBiao {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * One letter per character of FIRST_CHARS, in the same order, with both at 23. I, U and V
     * begin no pinyin syllable.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * Last code of the level-1 hanzi.
     */
    private static final int LEVEL1_END = 0xD7F9;
    /**
     * These codes have to ascend for the block scans below to pick the right letter.
     */
    private static final int[] BLOCK_STARTS = new int[FIRST_CHARS.length()];
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    static {
        for (int i = 0; i < FIRST_CHARS.length(); i++) {
            BLOCK_STARTS[i] = gbCode(FIRST_CHARS.charAt(i));
        }
    }

    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // ASCII goes through toUpperCase, which leaves digits and symbols unchanged.
            if (c < 0x80) {
                sb.append(Character.toUpperCase(c));
                continue;
            }
            int code = gbCode(c);
            // Codes below the first block, and -1 for non-GB2312 characters, fall through to the
            // collator branch.
            if (code >= BLOCK_STARTS[0] && code <= LEVEL1_END) {
                int block = 0;
                // Picks the last block whose start is at or below code.
                while (block + 1 < BLOCK_STARTS.length && code >= BLOCK_STARTS[block + 1]) {
                    block++;
                }
                sb.append(LETTERS.charAt(block));
            } else if (c >= 0x4E00 && c <= 0x9FA5
                    && COLLATOR.compare(String.valueOf(c), FIRST_CHARS.substring(0, 1)) >= 0) {
                // Same scan as above, using collation order in place of GB2312 codes.
                int block = 0;
                while (block + 1 < FIRST_CHARS.length()
                        && COLLATOR.compare(String.valueOf(c), FIRST_CHARS.substring(block + 1, block + 2)) >= 0) {
                    block++;
                }
                sb.append(LETTERS.charAt(block));
            } else {
                // Characters that sort before the first block, or lie outside the hanzi range, are
                // kept unchanged.
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Two-byte GB2312 code of c, or -1 when GB2312 has no such character.
     */
    private static int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A character GB2312 lacks is replaced by a single byte, so its length is not 2.
        if (bytes.length != 2) {
            return -1;
        }
        // Big-endian code; for example, bytes 0xB0 and 0xA1 give 0xB0A1.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
}
