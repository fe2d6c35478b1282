package bo.pic.android.media.util;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A typed key into a view's additional data. Keys compare by identity, so each constant is its own
 * slot.
 */
public final class Key<T> {

    @SuppressWarnings("unchecked")
    @Nullable
    public T get(@Nonnull final Map<Key<?>, ?> map) {
        return (T) map.get(this);
    }

    @SuppressWarnings("unchecked")
    public void put(@Nonnull final Map<Key<?>, ?> map, @Nonnull final T value) {
        // The map holds values of many types; this key is the one place that knows this slot's type.
        ((Map<Key<?>, Object>) map).put(this, value);
    }
}
