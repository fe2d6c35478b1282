package bo.pic.android.media.cache;

import bo.pic.android.media.MediaContentType;

import javax.annotation.Nonnull;

/**
 * A cached item is found by its key within the caches of its content type.
 */
public final class CacheKey<T> {

    @Nonnull public final T key;
    @Nonnull public final MediaContentType type;

    public CacheKey(@Nonnull final T key, @Nonnull final MediaContentType type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof CacheKey)) {
            return false;
        }
        final CacheKey<?> other = (CacheKey<?>) o;
        return key.equals(other.key) && type == other.type;
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + type.hashCode();
    }
}
