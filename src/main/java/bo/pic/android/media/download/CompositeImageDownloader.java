/*
 * Dispatches each uri to the downloader registered for its scheme, found by comparing the uri's
 * scheme with the scheme constants' names, ignoring case. A uri whose scheme has no downloader, or
 * that has no scheme, fails through the callback before download returns.
 */
package bo.pic.android.media.download;

import android.net.Uri;

import bo.pic.android.media.util.ProcessingCallback;
import bo.pic.android.media.util.Scheme;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.annotation.Nonnull;

/**
 * Hands each uri to the downloader registered for its scheme.
 */
public class CompositeImageDownloader implements ImageDownloader {
    private final Map<Scheme, ImageDownloader> mDownloaders = new EnumMap<>(Scheme.class);

    /**
     * A second registration for the same scheme replaces the first.
     */
    public void register(@Nonnull final Scheme scheme, @Nonnull final ImageDownloader downloader) {
        mDownloaders.put(scheme, downloader);
    }

    @Nonnull
    @Override
    public Future<?> download(@Nonnull final String imageUri, @Nonnull final ProcessingCallback<byte[]> callback) {
        final String name = Uri.parse(imageUri).getScheme();
        for (final Map.Entry<Scheme, ImageDownloader> entry : mDownloaders.entrySet()) {
            // getScheme returns null for a uri without a scheme, and equalsIgnoreCase(null) is
            // false, so such a uri falls through to the failure below.
            if (entry.getKey().name().equalsIgnoreCase(name)) {
                return entry.getValue().download(imageUri, callback);
            }
        }
        // Fails like any download does, through the callback, and returns a finished future.
        final FutureTask<Void> failure = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new IllegalArgumentException("No downloader for the scheme of " + imageUri));
            }
        }, null);
        // Running the task here calls onFail on the caller's own thread and leaves the future
        // done, so cancelling it later has no effect.
        failure.run();
        return failure;
    }
}
