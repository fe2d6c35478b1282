/*
 * Splits disk caching by content type: avatars go to one size-limited directory and all other
 * content to another, both under the app's cache directory. Every operation picks the backing
 * cache by key.type and passes it key.key. Each BaseDiskCache turns that key into a file name
 * through ImageCacheUtils.getDiskCacheKey.
 */
package bo.pic.android.media.cache;

import android.content.Context;

import bo.pic.android.media.MediaContentType;
import bo.pic.android.media.util.Function;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static bo.pic.android.media.MediaContentType.ANIMATED_CHAT_CONTENT;
import static bo.pic.android.media.MediaContentType.ANIMATED_SUGGESTION_CONTENT;
import static bo.pic.android.media.MediaContentType.AVATAR_CHAT;
import static bo.pic.android.media.MediaContentType.AVATAR_CHAT_CLOVER_1_PETAL;
import static bo.pic.android.media.MediaContentType.AVATAR_CHAT_CLOVER_2_PETALS;
import static bo.pic.android.media.MediaContentType.AVATAR_CHAT_CLOVER_3_PETALS;
import static bo.pic.android.media.MediaContentType.AVATAR_CONTACTS_LIST;
import static bo.pic.android.media.MediaContentType.AVATAR_PROFILE;
import static bo.pic.android.media.MediaContentType.STATIC_CHAT_CONTENT;
import static bo.pic.android.media.MediaContentType.STATIC_SUGGESTION_CONTENT;

public class CompositeDiskCache implements DiskCache<CacheKey<String>> {

    public static final String AVATARS_DISK_CACHE_DIRECTORY_NAME = "avatars";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; the media limit below works out to 31,457,280 bytes.
     */
    public static final long AVATARS_DISK_CACHE_SIZE_IN_BYTES = 10 * 1024 * 1024;
    public static final String MEDIA_CONTENT_DISK_CACHE_DIRECTORY_NAME = "media";
    public static final long MEDIA_CONTENT_DISK_SIZE_IN_BYTES = 30 * 1024 * 1024;

    @Nonnull private final Map<MediaContentType, DiskCache<String>> mCaches =
            new HashMap<>();

    public CompositeDiskCache(@Nonnull final Context context) {
        // Shared by both caches, so a string key maps to a file name the same way in each
        // directory.
        final Function<String, String> fileNameFactory = new Function<String, String>() {
            @Override
            public String apply(@Nonnull final String key) {
                return ImageCacheUtils.getDiskCacheKey(key);
            }
        };
        final File avatarsDir = new File(context.getCacheDir(), AVATARS_DISK_CACHE_DIRECTORY_NAME);
        final DiskCache<String> avatarCache = new BaseDiskCache<>(avatarsDir,
                fileNameFactory, AVATARS_DISK_CACHE_SIZE_IN_BYTES);
        final File mediaDir = new File(context.getCacheDir(), MEDIA_CONTENT_DISK_CACHE_DIRECTORY_NAME);
        final DiskCache<String> mediaContentCache = new BaseDiskCache<>(mediaDir,
                fileNameFactory, MEDIA_CONTENT_DISK_SIZE_IN_BYTES);

        // All ten MediaContentType values are mapped, six to the avatar cache and four to the
        // media cache, so the get(key.type) lookups below always find a cache.
        mCaches.put(AVATAR_CHAT, avatarCache);
        mCaches.put(AVATAR_CHAT_CLOVER_1_PETAL, avatarCache);
        mCaches.put(AVATAR_CHAT_CLOVER_2_PETALS, avatarCache);
        mCaches.put(AVATAR_CHAT_CLOVER_3_PETALS, avatarCache);
        mCaches.put(AVATAR_CONTACTS_LIST, avatarCache);
        mCaches.put(AVATAR_PROFILE, avatarCache);

        mCaches.put(STATIC_SUGGESTION_CONTENT, mediaContentCache);
        mCaches.put(STATIC_CHAT_CONTENT, mediaContentCache);
        mCaches.put(ANIMATED_SUGGESTION_CONTENT, mediaContentCache);
        mCaches.put(ANIMATED_CHAT_CONTENT, mediaContentCache);

        ImageCacheUtils.ensureConsistency(MediaContentType.class, mCaches, "disk");
    }

    @Override
    public byte[] put(@Nonnull final CacheKey<String> key, @Nonnull final byte[] value) {
        return mCaches.get(key.type).put(key.key, value);
    }

    @Nullable
    @Override
    public byte[] get(@Nonnull final CacheKey<String> key) {
        return mCaches.get(key.type).get(key.key);
    }

    @Nonnull
    @Override
    public File getFile(final CacheKey<String> key) {
        // For example, a key of type AVATAR_PROFILE resolves to a file handle from the avatars
        // cache, while STATIC_CHAT_CONTENT resolves through the media cache.
        return mCaches.get(key.type).getFile(key.key);
    }

    @Override
    public byte[] remove(@Nonnull final CacheKey<String> key) {
        return mCaches.get(key.type).remove(key.key);
    }

    @Override
    public void clear() {
        // Copying the values into a set removes duplicates, so each of the two shared caches is
        // cleared once rather than once per mapped type.
        for (final DiskCache<?> diskCache : new HashSet<>(mCaches.values())) {
            diskCache.clear();
        }
    }

}
