package bo.pic.android.keyboard.utils;

import android.content.ClipDescription;

public final class MimeUtils {

    private MimeUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Matches if any desired type matches, wildcards included. Returns false when no desired types
     * are given.
     */
    public static boolean matches(final String concrete, final String... desired) {
        boolean result = false;

        for (final String mime : desired) {
            if (ClipDescription.compareMimeTypes(concrete, mime)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
