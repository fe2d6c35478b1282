/*
 * Reads the file that a file uri names as one byte array, on the given executor, and passes it to
 * the callback on that executor's thread.
 */
package bo.pic.android.media.download;

import android.net.Uri;

import bo.pic.android.media.util.IoUtil;
import bo.pic.android.media.util.ProcessingCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

/**
 * Reads file: uris on the given executor; the callback runs on its thread.
 */
public class FileSystemImageDownloader implements ImageDownloader {
    private final ExecutorService mExecutor;

    public FileSystemImageDownloader(@Nonnull final ExecutorService executor) {
        mExecutor = executor;
    }

    @Nonnull
    @Override
    public Future<?> download(@Nonnull final String imageUri, @Nonnull final ProcessingCallback<byte[]> callback) {
        return mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(IoUtil.toByteArray(new FileInputStream(Uri.parse(imageUri).getPath())));
                } catch (IOException e) {
                    callback.onFail(e);
                }
            }
        });
    }
}
