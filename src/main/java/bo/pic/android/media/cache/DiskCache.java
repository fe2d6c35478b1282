package bo.pic.android.media.cache;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Cache that stores raw bytes on disk.
 */
public interface DiskCache<K> extends Cache<K, byte[]> {

    /**
     * Gets a file handle for a given key.
     *
     * @param key The key to return the file handle for.
     * @return The file handle linked to the {@code key}.
     */
    @Nonnull File getFile(K key);

}
