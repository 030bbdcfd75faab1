package com.telnenor.bluestone.utils;

public class StringConvertUtil {

    /**
     * Turns full-width ASCII forms (U+FF01..U+FF5E) and the ideographic space into their
     * half-width counterparts, e.g. "ＡＢＣ１２３" gives "ABC123". Null stays null.
     */
    public static String fullToHalf(String input) {
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
