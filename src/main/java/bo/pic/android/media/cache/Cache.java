package bo.pic.android.media.cache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keys and values must be non-null. get and remove return null on a miss, so null never marks a
 * stored value.
 */
public interface Cache<K, V> {

    /**
     * Updates the cache with a value.
     *
     * @param key The key to put.
     * @param value The value to cache.
     * @return The previous value, if any.
     */
    @Nullable
    V put(@Nonnull K key, @Nonnull V value);

    /**
     * Fetches a value from the cache.
     *
     * @param key The key to get.
     * @return The corresponding value, if any.
     */
    @Nullable
    V get(@Nonnull K key);

    /**
     * Removes an element from the cache.
     *
     * @param key The key to remove.
     * @return The value, if any.
     */
    @Nullable
    V remove(@Nonnull K key);

    /**
     * Removes all elements from the cache.
     */
    void clear();

}
