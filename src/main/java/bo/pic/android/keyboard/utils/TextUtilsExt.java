/*
 * String helpers that map null to an empty string and guard character lookups against bad
 * positions.
 */
package bo.pic.android.keyboard.utils;

import android.text.TextUtils;

public final class TextUtilsExt {

    private TextUtilsExt() {
        throw new UnsupportedOperationException();
    }

    public static String trim(final String value) {
        return TextUtils.isEmpty(value) == false ? value.trim() : "";
    }

    public static String toString(final Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * False for null or empty text and for any position outside 0..length-1, so the charAt in
     * hasWhitespaceUnderPosition never throws.
     */
    public static boolean isValidPosition(final String text, final int position) {
        return TextUtils.isEmpty(text) == false && position >= 0 && position < text.length();
    }

    public static boolean hasWhitespaceUnderPosition(final String text, final int position) {
        return isValidPosition(text, position) && Character.isWhitespace(text.charAt(position));
    }

    public static String limit(final String text, final int max) {
        // Text must not be null. With max 3, "abcdef" becomes "abc", and "ab" is returned as it
        // is.
        return text.length() >= max ? text.substring(0, max) : text;
    }
}
