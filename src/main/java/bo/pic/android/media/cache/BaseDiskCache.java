/*
 * Keeps byte arrays as files, one per key, in one directory, with names from the file name
 * factory, and deletes the least recently used files once their total size passes the limit. At
 * construction, the access-ordered map and the running size are rebuilt from the files already
 * there, oldest modification time first. Each use moves an entry to the youngest end and stamps
 * its file with the current time, so the order outlasts a restart. Every public method is
 * synchronized because ImageLoader's load task calls get and getFile on the executor, and put from
 * the downloader's callback thread.
 */
package bo.pic.android.media.cache;

import bo.pic.android.media.util.Function;
import bo.pic.android.media.util.IoUtil;
import bo.pic.android.media.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One file per key in one directory. Past maxBytes the least recently used files are deleted; the
 * order survives restarts through the files' modification times.
 */
public class BaseDiskCache<K> implements DiskCache<K> {

    @Nonnull private final File mDirectory;
    @Nonnull private final Function<K, String> mFileNameFactory;
    /**
     * The limit is checked only after a put, so a single value larger than it is deleted again
     * right after being written, together with every other file.
     */
    private final long mMaxBytes;
    /**
     * File name to size, in access order: the eldest entry is the least recently used.
     */
    @Nonnull private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * This is the sum of the sizes held in mEntries, kept in step by put, remove, trim and clear.
     */
    private long mSize;

    public BaseDiskCache(@Nonnull final File directory, @Nonnull final Function<K, String> fileNameFactory,
                         final long maxBytes) {
        mDirectory = directory;
        mFileNameFactory = fileNameFactory;
        mMaxBytes = maxBytes;

        // listFiles returns null when the directory does not exist yet, so the cache starts empty.
        // Sorting by ascending modification time makes insertion order match use order, with the
        // eldest entry first.
        final File[] files = directory.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(final File a, final File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (final File file : files) {
                mEntries.put(file.getName(), file.length());
                mSize += file.length();
            }
        }
    }

    @Nullable
    @Override
    public synchronized byte[] put(@Nonnull final K key, @Nonnull final byte[] value) {
        final File file = getFile(key);
        // The old bytes are read before the file is deleted so they can be returned; the result is
        // null when the key had no file.
        final byte[] previous = read(file);
        remove(file);

        // The directory is created on the first write if it is not already there.
        if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
            Logger.w(BaseDiskCache.class, "Can't create the cache directory %s", mDirectory);
            return previous;
        }
        OutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            out.write(value);
            written = true;
        } catch (IOException e) {
            Logger.w(BaseDiskCache.class, "Can't write %s: %s", file, e);
        } finally {
            IoUtil.closeQuietly(out);
        }
        if (!written) {
            // A partly written file would be served as if whole.
            file.delete();
            return previous;
        }
        // For example, with a limit of 100, entries a of 60 and b of 30, and a new value of 40,
        // the size reaches 130 and trim deletes only a, leaving 70.
        mEntries.put(file.getName(), (long) value.length);
        mSize += value.length;
        trim();
        return previous;
    }

    @Nullable
    @Override
    public synchronized byte[] get(@Nonnull final K key) {
        return read(getFile(key));
    }

    /**
     * Counts as a use of the file, since callers such as an animation read it themselves.
     */
    @Nonnull
    @Override
    public synchronized File getFile(final K key) {
        final File file = new File(mDirectory, mFileNameFactory.apply(key));
        if (mEntries.containsKey(file.getName())) {
            onAccess(file);
        }
        return file;
    }

    @Nullable
    @Override
    public synchronized byte[] remove(@Nonnull final K key) {
        final File file = getFile(key);
        final byte[] previous = read(file);
        remove(file);
        return previous;
    }

    @Override
    public synchronized void clear() {
        for (final String name : mEntries.keySet()) {
            new File(mDirectory, name).delete();
        }
        mEntries.clear();
        mSize = 0;
    }

    private void onAccess(@Nonnull final File file) {
        // This get is only for its side effect: in an access-ordered map it moves the entry to the
        // youngest end.
        mEntries.get(file.getName());
        // The file time carries the use order across restarts, because the constructor sorts files
        // by it.
        file.setLastModified(System.currentTimeMillis());
    }

    private void remove(@Nonnull final File file) {
        final Long size = mEntries.remove(file.getName());
        if (size != null) {
            mSize -= size;
        }
        file.delete();
    }

    private void trim() {
        // Walks from the least recently used entry, deleting files until the size fits or no entry
        // is left.
        final Iterator<Map.Entry<String, Long>> eldest = mEntries.entrySet().iterator();
        while (mSize > mMaxBytes && eldest.hasNext()) {
            final Map.Entry<String, Long> entry = eldest.next();
            new File(mDirectory, entry.getKey()).delete();
            mSize -= entry.getValue();
            eldest.remove();
        }
    }

    @Nullable
    private static byte[] read(@Nonnull final File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return IoUtil.toByteArray(new FileInputStream(file));
        } catch (IOException e) {
            Logger.w(BaseDiskCache.class, "Can't read %s: %s", file, e);
            return null;
        }
    }
}
