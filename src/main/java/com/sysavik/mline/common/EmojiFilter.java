package com.sysavik.mline.common;

/**
 * Finds and removes emoji: the pictographs of U+1F000-U+1FAFF, the symbols and dingbats of
 * U+2600-U+27BF, and the joiner and variation selector that build emoji sequences.
 */
public class EmojiFilter {

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x200D || codePoint == 0xFE0F;
    }

    public static boolean containsEmoji(String source) {
        return !filterEmoji(source).equals(source);
    }

    public static String filterEmoji(String source) {
        StringBuilder builder = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (!isEmoji(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
