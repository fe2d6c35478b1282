package bo.pic.android.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import bo.pic.android.media.bitmap.BitmapPool;
import bo.pic.android.media.cache.CacheKey;
import bo.pic.android.media.cache.DiskCache;
import bo.pic.android.media.cache.MemoryCache;
import bo.pic.android.media.content.AutoReleasable;
import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.content.StaticImageContent;
import bo.pic.android.media.content.animation.AnimatedImageContent;
import bo.pic.android.media.download.ImageDownloader;
import bo.pic.android.media.util.Key;
import bo.pic.android.media.util.Logger;
import bo.pic.android.media.util.ProcessingCallback;
import bo.pic.android.media.util.ScaleMode;
import bo.pic.android.media.view.MediaContentView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Loads a uri into a view: from the memory cache, else the disk cache, else the downloader, whose
 * bytes go to the disk cache. The memory cache, the loads in flight and the views are touched on
 * the main thread only; the disk cache, decoding and downloads run on the executor and the
 * downloader's threads.
 */
public class ImageLoader {

    /**
     * The view's pending load, kept in its additional data so a new load or a cancel can drop it.
     */
    public static final Key<LoadHandle> LOAD_HANDLE_KEY = new Key<>();

    private static final Set<MediaContentType> ANIMATED_TYPES =
            EnumSet.of(MediaContentType.ANIMATED_SUGGESTION_CONTENT, MediaContentType.ANIMATED_CHAT_CONTENT);

    @Nonnull private final Handler mMainHandler;
    @Nonnull private final ImageDownloader mDownloader;
    @Nonnull private final MemoryCache<CacheKey<String>, MediaContent> mMemoryCache;
    @Nonnull private final DiskCache<CacheKey<String>> mDiskCache;
    /**
     * The handles waiting for each key in flight, so views asking for the same uri share one load.
     */
    @Nonnull private final Map<CacheKey<String>, List<LoadHandle>> mLoadsInFlight;
    @Nonnull private final BitmapPool mBitmapPool;
    @Nonnull private final ExecutorService mExecutor;

    public ImageLoader(@Nonnull final Context context,
                       @Nonnull final ImageDownloader downloader,
                       @Nonnull final MemoryCache<CacheKey<String>, MediaContent> memoryCache,
                       @Nonnull final DiskCache<CacheKey<String>> diskCache,
                       @Nonnull final Map<CacheKey<String>, List<LoadHandle>> loadsInFlight,
                       @Nonnull final BitmapPool bitmapPool,
                       @Nonnull final ExecutorService executor) {
        mMainHandler = new Handler(context.getMainLooper());
        mDownloader = downloader;
        mMemoryCache = memoryCache;
        mDiskCache = diskCache;
        mLoadsInFlight = loadsInFlight;
        mBitmapPool = bitmapPool;
        mExecutor = executor;

        // Content leaving the memory cache is released: a bitmap no view shows goes back to the
        // pool.
        mMemoryCache.setRemoveFromCacheListener(new MemoryCache.RemoveFromCacheListener<MediaContent>() {
            @Override
            public void onRemoved(final MediaContent element) {
                if (element instanceof AutoReleasable) {
                    ((AutoReleasable) element).release();
                }
            }
        });
    }

    @Nonnull
    public Request load(@Nonnull final String uri, @Nonnull final MediaContentType type) {
        return new Request(new CacheKey<>(uri, type));
    }

    public final class Request {
        @Nonnull private final CacheKey<String> mKey;
        @Nonnull private ScaleMode mScaleMode = ScaleMode.FIT;

        private Request(@Nonnull final CacheKey<String> key) {
            mKey = key;
        }

        @Nonnull
        public Request setScaleMode(@Nonnull final ScaleMode scaleMode) {
            mScaleMode = scaleMode;
            return this;
        }

        /**
         * Must be called on the main thread. The view drops its earlier load; a cached content is
         * set at once, else when the load ends. redrawNow goes to the view's setMediaContent.
         */
        public void into(@Nonnull final MediaContentView view, final boolean redrawNow) {
            final LoadHandle previous = LOAD_HANDLE_KEY.get(view.getAdditionalData());
            if (previous != null) {
                previous.cancelDownloadRequest();
            }
            final ViewTarget target = new ViewTarget(view, redrawNow);
            final LoadHandle handle = new LoadHandle(mKey, target);

            final MediaContent cached = mMemoryCache.get(mKey);
            if (cached != null) {
                target.onResponse(handle, cached);
                return;
            }
            LOAD_HANDLE_KEY.put(view.getAdditionalData(), handle);
            List<LoadHandle> waiting = mLoadsInFlight.get(mKey);
            if (waiting == null) {
                waiting = new ArrayList<>();
                mLoadsInFlight.put(mKey, waiting);
                handle.mTask = new LoadTask(mKey, mScaleMode);
                handle.mTask.mFuture = mExecutor.submit(handle.mTask);
            } else {
                handle.mTask = waiting.get(0).mTask;
            }
            waiting.add(handle);
        }
    }

    /**
     * One view's interest in a load.
     */
    public final class LoadHandle {
        @Nonnull private final CacheKey<String> mKey;
        @Nonnull private final ImageLoadListener mListener;
        private LoadTask mTask;

        private LoadHandle(@Nonnull final CacheKey<String> key, @Nonnull final ImageLoadListener listener) {
            mKey = key;
            mListener = listener;
        }

        /**
         * Must be called on the main thread. The listener hears the cancel as an error without a
         * cause, then nothing more; the download stops when no other view waits for it.
         */
        public void cancelDownloadRequest() {
            final List<LoadHandle> waiting = mLoadsInFlight.get(mKey);
            if (waiting == null || !waiting.remove(this)) {
                return;
            }
            mListener.onError(this, null);
            if (waiting.isEmpty()) {
                mLoadsInFlight.remove(mKey);
                mTask.cancel();
            }
        }
    }

    /**
     * Sets a loaded content on the view if this handle is still the view's load.
     */
    private static final class ViewTarget implements ImageLoadListener {
        @Nonnull private final MediaContentView mView;
        private final boolean mRedrawNow;

        ViewTarget(@Nonnull final MediaContentView view, final boolean redrawNow) {
            mView = view;
            mRedrawNow = redrawNow;
        }

        @Override
        public void onResponse(@Nonnull final LoadHandle handle, @Nonnull final MediaContent content) {
            mView.getAdditionalData().remove(LOAD_HANDLE_KEY, handle);
            mView.setMediaContent(content, mRedrawNow);
        }

        /**
         * The view keeps what it shows.
         */
        @Override
        public void onError(@Nonnull final LoadHandle handle, @Nullable final Throwable error) {
            mView.getAdditionalData().remove(LOAD_HANDLE_KEY, handle);
        }
    }

    /**
     * Reads the disk cache, else downloads, then makes the content, off the main thread; the end
     * is posted to the main thread.
     */
    private final class LoadTask implements Runnable, ProcessingCallback<byte[]> {
        @Nonnull private final CacheKey<String> mKey;
        @Nonnull private final ScaleMode mScaleMode;
        volatile Future<?> mFuture;
        private volatile Future<?> mDownload;
        private volatile boolean mCancelled;

        LoadTask(@Nonnull final CacheKey<String> key, @Nonnull final ScaleMode scaleMode) {
            mKey = key;
            mScaleMode = scaleMode;
        }

        @Override
        public void run() {
            final byte[] cached = ANIMATED_TYPES.contains(mKey.type) ? null : mDiskCache.get(mKey);
            if (cached != null) {
                onContent(cached);
            } else if (ANIMATED_TYPES.contains(mKey.type) && mDiskCache.getFile(mKey).isFile()) {
                // An animation plays from its file, so its bytes need no reading here.
                onContent(null);
            } else if (!mCancelled) {
                mDownload = mDownloader.download(mKey.key, this);
            }
        }

        @Override
        public void onSuccess(@Nonnull final byte[] data) {
            if (mCancelled) {
                return;
            }
            mDiskCache.put(mKey, data);
            onContent(data);
        }

        @Override
        public void onFail(@Nullable final Throwable t) {
            Logger.w(ImageLoader.class, "Can't download %s: %s", mKey.key, t);
            onEnd(null, t);
        }

        void cancel() {
            mCancelled = true;
            mFuture.cancel(false);
            if (mDownload != null) {
                mDownload.cancel(true);
            }
        }

        /**
         * Makes the content of a type's bytes; an animation takes its file from the disk cache.
         */
        private void onContent(@Nullable final byte[] data) {
            if (ANIMATED_TYPES.contains(mKey.type)) {
                final File file = mDiskCache.getFile(mKey);
                if (file.isFile()) {
                    onEnd(new AnimatedImageContent(file, mKey.key, mScaleMode), null);
                } else {
                    onEnd(null, new IOException("Not in the disk cache: " + mKey.key));
                }
                return;
            }
            final Bitmap bitmap = decode(data);
            if (bitmap != null) {
                onEnd(new StaticImageContent(mKey.key, bitmap, mScaleMode, mBitmapPool), null);
            } else {
                onEnd(null, new IOException("Can't decode " + mKey.key));
            }
        }

        @Nullable
        private Bitmap decode(@Nonnull final byte[] data) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            options.inBitmap = mBitmapPool.get(options);
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (IllegalArgumentException e) {
                // The pooled bitmap didn't fit after all; decode into a new one.
                options.inBitmap = null;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        }

        private void onEnd(@Nullable final MediaContent content, @Nullable final Throwable error) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final List<LoadHandle> waiting = mLoadsInFlight.get(mKey);
                    // A cancelled load's key may be in flight again, for a newer task.
                    if (waiting == null || waiting.get(0).mTask != LoadTask.this) {
                        return;
                    }
                    mLoadsInFlight.remove(mKey);
                    if (content != null) {
                        mMemoryCache.put(mKey, content);
                    }
                    for (final LoadHandle handle : waiting) {
                        if (content != null) {
                            handle.mListener.onResponse(handle, content);
                        } else {
                            handle.mListener.onError(handle, error);
                        }
                    }
                }
            });
        }
    }
}
