package bo.pic.android.media.cache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.annotation.Nonnull;

public final class ImageCacheUtils {

    private ImageCacheUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * The MD5 of the uri in hex: the same uri always gets the same file name, and the name holds no
     * character a file system could refuse.
     */
    @Nonnull
    public static String getDiskCacheKey(@Nonnull final String uri) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
            final StringBuilder name = new StringBuilder(digest.length * 2);
            for (final byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fails at construction time when a constant has no cache, rather than later with a
     * NullPointerException on the first lookup of that type.
     */
    public static <E extends Enum<E>> void ensureConsistency(@Nonnull final Class<E> enumClass,
                                                             @Nonnull final Map<E, ?> caches,
                                                             @Nonnull final String name) {
        for (final E constant : enumClass.getEnumConstants()) {
            if (caches.get(constant) == null) {
                throw new IllegalStateException("No " + name + " cache for " + constant);
            }
        }
    }
}
