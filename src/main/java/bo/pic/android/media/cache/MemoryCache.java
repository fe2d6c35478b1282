/*
 * A cache that reports each removed element to the single listener set through
 * setRemoveFromCacheListener.
 */
package bo.pic.android.media.cache;

import javax.annotation.Nonnull;

public interface MemoryCache<K, V> extends Cache<K, V> {

    interface RemoveFromCacheListener<V> {

        void onRemoved(final V element);
    }

    void setRemoveFromCacheListener(@Nonnull final RemoveFromCacheListener<V> listener);
}
