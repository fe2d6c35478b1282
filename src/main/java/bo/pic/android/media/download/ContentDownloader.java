/*
 * Reads the full contents of a content-resolver URI into a byte array on a supplied executor and
 * reports the outcome through a ProcessingCallback. All of the work, including the callback, runs
 * on the executor thread and never on the caller's thread. The returned Future comes straight from
 * the executor's submit, so cancelling it follows that executor's rules.
 */
package bo.pic.android.media.download;

import android.content.ContentResolver;
import android.net.Uri;

import bo.pic.android.media.util.IoUtil;
import bo.pic.android.media.util.Logger;
import bo.pic.android.media.util.ProcessingCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

public class ContentDownloader implements ImageDownloader {
    private final ContentResolver mContentResolver;
    private final ExecutorService mExecutor;

    public ContentDownloader(@Nonnull ContentResolver contentResolver, @Nonnull ExecutorService executor) {
        mContentResolver = contentResolver;
        mExecutor = executor;
    }

    @Nonnull
    @Override
    public Future<?> download(@Nonnull final String imageUri, @Nonnull final ProcessingCallback<byte[]> callback) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                final Uri uri = Uri.parse(imageUri);
                final InputStream is;
                // A missing target surfaces as FileNotFoundException; it is logged, reported
                // through onFail, and the task stops.
                try {
                    is = mContentResolver.openInputStream(uri);
                } catch (FileNotFoundException e) {
                    Logger.w(ContentDownloader.class,
                            "Unexpected FileNotFound exception occurred on attempt to open a stream from %s", imageUri);
                    callback.onFail(e);
                    return;
                }
                // openInputStream can also return null instead of throwing; that case is reported
                // as an IllegalArgumentException naming the URI.
                if (is == null) {
                    callback.onFail(new IllegalArgumentException("Can't load data from non-existing uri " + imageUri));
                    return;
                }
                // A read error from toByteArray goes to onFail, so each checked failure path ends
                // in onFail.
                try {
                    callback.onSuccess(IoUtil.toByteArray(is));
                } catch (IOException e) {
                    callback.onFail(e);
                }
            }
        };
        return mExecutor.submit(task);
    }
}
