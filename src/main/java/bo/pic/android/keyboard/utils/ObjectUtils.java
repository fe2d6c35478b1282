/*
 * Null-tolerant helpers that convert, compare and parse values and return a default instead of
 * failing.
 */
package bo.pic.android.keyboard.utils;

public final class ObjectUtils {

    private ObjectUtils() {
        throw new UnsupportedOperationException();
    }

    public static String toString(final Object object, final String def) {
        return object != null ? object.toString() : def;
    }

    public static boolean equals(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A null or non-numeric string, or a value outside the int range, returns def.
     */
    public static int parseIntOrDefault(final String value, final int def) {
        try {
            return Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            return def;
        }
    }
}
