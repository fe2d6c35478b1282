package bo.pic.android.media.util;

import javax.annotation.Nonnull;

public final class NetUtil {

    private NetUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Collapses repeated slashes after the scheme's "//", e.g. a host ending in "/" joined with a
     * path starting with "/", so one resource keeps one url.
     */
    @Nonnull
    public static String normalizeUri(@Nonnull final String uri) {
        return uri.replaceAll("(?<!:)/{2,}", "/");
    }
}
