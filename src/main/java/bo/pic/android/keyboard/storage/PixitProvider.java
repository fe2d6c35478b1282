/*
 * Serves the GIF of an image named in a content URI, read only. The UriMatcher accepts only
 * authority/images/<one segment> and only the image/gif type. openTypedAssetFile checks the URI
 * and type filter, then hands the URI to one ImageContent, which is created and injected on first
 * use. ImageContent rebuilds the Image from the URI and downloads its GIF into the cache directory
 * if it is not already there. It then emits an open event, records the image as recent in
 * PixitStorage, emits a recent-images change event and returns a read-only descriptor of the
 * cached file.
 */
package bo.pic.android.keyboard.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import bo.pic.android.keyboard.events.OnOpenTypedAssetFileEvent;
import bo.pic.android.keyboard.events.OnRecentImagesChangeEvent;
import bo.pic.android.keyboard.events.RxBus;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.utils.IoUtils;
import bo.pic.android.keyboard.utils.MimeUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

/**
 * Serves an image's GIF for PixitContract.Images.newInternalUri, to the keyboard's own save and
 * share and to the apps it shares with. Read only: there is nothing to query or change.
 */
public class PixitProvider extends ContentProvider {

    private static final String MIME_GIF = "image/gif";
    private static final int MATCH_IMAGE = 1;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "*" matches exactly one path segment, so a URI matches only if the image path was
        // encoded into a single segment, as newInternalUri does; a URI with more segments gets
        // NO_MATCH.
        MATCHER.addURI(PixitContract.AUTHORITY, PixitContract.Images.PATH + "/*", MATCH_IMAGE);
    }

    /**
     * Stays null until the first open; it is only read and written inside the synchronized
     * onGetImageContent.
     */
    private ImageContent images;

    @Override
    public boolean onCreate() {
        // Providers are created before the application, so the injected parts wait for first use.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == MATCH_IMAGE ? MIME_GIF : null;
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        // Returns a one-element array only when the URI matches and MimeUtils.matches accepts
        // image/gif against the caller's filter; otherwise it returns null, which
        // openTypedAssetFile turns into FileNotFoundException.
        return MATCHER.match(uri) == MATCH_IMAGE && MimeUtils.matches(MIME_GIF, mimeTypeFilter) ? new String[] { MIME_GIF } : null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The same test decides both what the provider advertises and what it will open, so the
        // two can never disagree.
        if (getStreamTypes(uri, mimeTypeFilter) == null) {
            throw new FileNotFoundException("No " + mimeTypeFilter + " for " + uri);
        }
        // The fixed GIF type is passed on rather than the caller's filter, so the open event names
        // the type actually served.
        return onGetImageContent().open(uri, MIME_GIF);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Synchronized, so two threads opening at the same moment share one ImageContent; the instance
     * that Injector.inject returns is the one kept.
     */
    private synchronized ImageContent onGetImageContent() {
        if (images == null) {
            images = Injector.inject(new ImageContent(getContext()));
        }
        return images;
    }

    /**
     * Downloads each image's GIF once into the app's cache and opens it from there.
     */
    public static class ImageContent {

        @Inject
        OkHttpClient client;
        @Inject
        PixitStorage storage;
        @Inject
        RxBus bus;

        /**
         * One cache file per image lives here, plus a temporary file while a download is in
         * progress.
         */
        private final File directory;

        public ImageContent(Context context) {
            directory = new File(context.getCacheDir(), "images");
        }

        public AssetFileDescriptor open(Uri uri, String mimeType) throws FileNotFoundException {
            Image image = PixitContract.Images.getImage(uri);
            // The download comes first, so if it fails the method throws before any event is sent
            // or any recent row is written.
            File file = onDownload(image);
            bus.emit(new OnOpenTypedAssetFileEvent(uri, mimeType));
            storage.addRecentImage(image);
            bus.emit(new OnRecentImagesChangeEvent());
            // Offset 0 with UNKNOWN_LENGTH makes the descriptor cover the whole cached file.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }

        /**
         * Synchronized, so two opens of one image download it once. The body goes to a temporary
         * file first, so a failed download never passes for a cached one.
         */
        private synchronized File onDownload(final Image image) throws FileNotFoundException {
            // Uri.encode also encodes '/', so a nested image path becomes one flat file name in
            // the cache directory, for example "a/b.gif" becomes "a%2Fb.gif".
            File file = new File(directory, Uri.encode(image.getPath()));
            if (file.exists()) {
                return file;
            }
            final File temporary = new File(directory, file.getName() + ".tmp");
            try {
                // isDirectory is checked first because mkdirs returns false for a folder that
                // already exists, which would otherwise be reported as a failure.
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new IOException("Unable to create " + directory);
                }
                // execute blocks the thread that opened the URI until the response headers arrive.
                final Response response = client.newCall(new Request.Builder().url(image.getGifUrl()).build()).execute();
                if (!response.isSuccessful()) {
                    // The body of a failed response is closed here because no copy will read it
                    // and release the connection.
                    response.body().close();
                    throw new IOException("Unexpected response " + response);
                }
                IoUtils.copy(new IoUtils.InputSource() {
                    @Override
                    public InputStream openInputStream() throws IOException {
                        return response.body().byteStream();
                    }
                }, new IoUtils.OutputSource() {
                    @Override
                    public OutputStream openOutputStream() throws IOException {
                        return new FileOutputStream(temporary);
                    }
                });
                // Only a complete copy is renamed to the cache name, so the exists check above
                // never finds a partial file.
                if (!temporary.renameTo(file)) {
                    throw new IOException("Unable to move " + temporary + " to " + file);
                }
            } catch (IOException exception) {
                // Removes a partial copy so the next open starts the download over.
                temporary.delete();
                // The provider may only throw FileNotFoundException, so the IOException is
                // attached to it as the cause instead of being lost.
                throw IoUtils.causedBy(new FileNotFoundException("Unable to download " + image.getGifUrl()), exception);
            }
            return file;
        }
    }
}
