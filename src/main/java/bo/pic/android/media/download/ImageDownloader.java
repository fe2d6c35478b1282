/*
 * Starts an asynchronous byte fetch, reports bytes or failure via the callback, and returns a
 * cancellable Future.
 */
package bo.pic.android.media.download;

import bo.pic.android.media.util.ProcessingCallback;

import java.util.concurrent.Future;

import javax.annotation.Nonnull;

public interface ImageDownloader {

    @Nonnull
    Future<?> download(@Nonnull String imageUri, @Nonnull ProcessingCallback<byte[]> callback);
}
