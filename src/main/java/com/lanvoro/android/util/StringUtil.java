package com.lanvoro.android.util;

/**
 * Clean-up of user text before it is sent.
 */
public class StringUtil {

    /**
     * Drops control characters (line breaks and tabs are kept) and unpaired surrogate halves (left
     * by a cut-off emoji), then trims. Null stays null.
     */
    public static String filterText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                builder.append(c).append(text.charAt(++i));
                continue;
            }
            if (Character.isSurrogate(c)) {
                continue;
            }
            if (Character.isISOControl(c) && c != '\n' && c != '\t') {
                continue;
            }
            builder.append(c);
        }
        return builder.toString().trim();
    }

    /**
     * Text for one danmaku line: filtered as filterText does, with every line break or tab turned
     * into a space. Null stays null.
     */
    public static String encode(String text) {
        String filtered = filterText(text);
        return filtered == null ? null : filtered.replace('\n', ' ').replace('\t', ' ');
    }
}
