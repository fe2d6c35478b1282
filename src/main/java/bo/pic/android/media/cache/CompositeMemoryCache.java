/*
 * Splits in-memory caching of decoded media across four LruCache instances chosen by key.type. The
 * small-avatar and static-image caches are limited by total bitmap bytes, while animated
 * suggestions and chat animations are limited by entry count. Every operation forwards key.key to
 * the cache for key.type. Any entry that leaves a cache, by eviction, remove, replacement or
 * clear, is passed to the removal listener if one is set.
 */
package bo.pic.android.media.cache;

import android.util.LruCache;

import bo.pic.android.media.MediaContentType;
import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.content.StaticImageContent;
import bo.pic.android.media.content.animation.AnimatedImageContent;

import java.util.HashMap;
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

public class CompositeMemoryCache implements MemoryCache<CacheKey<String>, MediaContent> {

    public static final int SMALL_AVATAR_MEMORY_CACHE_SIZE_IN_BYTES = 2 * 1024 * 1024;
    public static final int STATIC_IMAGE_CACHE_SIZE_IN_BYTES = 10 * 1024 * 1024;
    /**
     * These are counts of entries, not bytes, because AnimationContentCache sizes each entry as 1.
     */
    public static final int ANIMATED_SUGGESTION_ENTITIES_TO_CACHE = 10;
    public static final int ANIMATED_CHAT_ENTITIES_TO_CACHE = 5;

    @Nonnull private final Map<MediaContentType, LruCache<String, MediaContent>> mCaches =
            new HashMap<>();

    /**
     * Null until setRemoveFromCacheListener is called; removals before that are not reported.
     */
    @Nullable private RemoveFromCacheListener<MediaContent> mRemoveListener;

    public CompositeMemoryCache() {
        // Raw types let caches of StaticImageContent or AnimatedImageContent sit in one map, so a
        // put must pass the content class that fits its key.type, or the cast into sizeOf fails.
        final LruCache smallAvatarCache =
                new BitmapContentCache(SMALL_AVATAR_MEMORY_CACHE_SIZE_IN_BYTES);
        mCaches.put(AVATAR_CHAT, smallAvatarCache);
        mCaches.put(AVATAR_CHAT_CLOVER_1_PETAL, smallAvatarCache);
        mCaches.put(AVATAR_CHAT_CLOVER_2_PETALS, smallAvatarCache);
        mCaches.put(AVATAR_CHAT_CLOVER_3_PETALS, smallAvatarCache);

        final LruCache staticDataCache =
                new BitmapContentCache(STATIC_IMAGE_CACHE_SIZE_IN_BYTES);
        mCaches.put(STATIC_SUGGESTION_CONTENT, staticDataCache);
        mCaches.put(STATIC_CHAT_CONTENT, staticDataCache);
        // Contact-list and profile avatars share the 10 MiB static cache rather than the 2 MiB
        // small-avatar cache.
        mCaches.put(AVATAR_CONTACTS_LIST, staticDataCache);
        mCaches.put(AVATAR_PROFILE, staticDataCache);

        final LruCache animatedSuggestionCache =
                new AnimationContentCache(ANIMATED_SUGGESTION_ENTITIES_TO_CACHE);
        mCaches.put(ANIMATED_SUGGESTION_CONTENT, animatedSuggestionCache);

        final LruCache animatedChatCache =
                new AnimationContentCache(ANIMATED_CHAT_ENTITIES_TO_CACHE);
        mCaches.put(ANIMATED_CHAT_CONTENT, animatedChatCache);

        ImageCacheUtils.ensureConsistency(MediaContentType.class, mCaches, "memory");
    }

    @Nullable
    @Override
    public MediaContent put(@Nonnull final CacheKey<String> key, @Nonnull final MediaContent value) {
        return mCaches.get(key.type).put(key.key, value);
    }

    @Nullable
    @Override
    public MediaContent get(@Nonnull final CacheKey<String> key) {
        return mCaches.get(key.type).get(key.key);
    }

    @Nullable
    @Override
    public MediaContent remove(@Nonnull final CacheKey<String> key) {
        return mCaches.get(key.type).remove(key.key);
    }

    @Override
    public void clear() {
        // Shared caches appear several times among the values; evictAll on a cache already emptied
        // removes nothing, so no element is reported twice.
        for (final LruCache<String, MediaContent> cache : mCaches.values()) {
            cache.evictAll();
        }
    }

    @Override
    public void setRemoveFromCacheListener(@Nonnull final RemoveFromCacheListener<MediaContent> listener) {
        mRemoveListener = listener;
    }

    private abstract class AbstractLruCache<T extends MediaContent> extends LruCache<String, T> {

        protected AbstractLruCache(final int maxSize) {
            super(maxSize);
        }

        @Override
        protected abstract int sizeOf(@Nonnull final String key, @Nonnull final T value);

        @Override
        protected void entryRemoved(final boolean evicted, final String key, final T oldValue,
                                    final T newValue) {
            // LruCache calls this for evictions, explicit removes and put replacements; the
            // listener always gets oldValue, even when a new value replaces it under the same key.
            super.entryRemoved(evicted, key, oldValue, newValue);

            if (mRemoveListener != null) {
                mRemoveListener.onRemoved(oldValue);
            }
        }
    }

    private class BitmapContentCache extends AbstractLruCache<StaticImageContent> {

        BitmapContentCache(final int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(@Nonnull final String key, @Nonnull final StaticImageContent value) {
            // Byte-based sizing: a 100×100 ARGB_8888 bitmap counts 40,000 bytes, so the 2 MiB
            // avatar cache holds about 52 of them.
            return value.getBitmap().getByteCount();
        }
    }

    private class AnimationContentCache extends AbstractLruCache<AnimatedImageContent> {

        AnimationContentCache(final int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(@Nonnull final String key, @Nonnull final AnimatedImageContent value) {
            // Each animation counts as 1, so maxSize is an entry count: the chat cache keeps the 5
            // most recently used entries.
            return 1;
        }
    }

}
