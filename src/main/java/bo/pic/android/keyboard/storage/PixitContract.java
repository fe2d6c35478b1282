package bo.pic.android.keyboard.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import bo.pic.android.keyboard.model.Image;

import java.io.File;

/**
 * The names PixitProvider answers to and the files the keyboard writes.
 */
public final class PixitContract {

    public static final String AUTHORITY = "bo.pic.android.keyboard.provider";

    private PixitContract() {
        throw new UnsupportedOperationException();
    }

    public static final class Images {

        static final String PATH = "images";

        private static final String PARAM_PAGE = "page";
        private static final String PARAM_WIDTH = "width";
        private static final String PARAM_HEIGHT = "height";

        private Images() {
            throw new UnsupportedOperationException();
        }

        /**
         * content://AUTHORITY/images/PATH?page=PAGE&width=W&height=H, with the image's path as one
         * encoded segment. The URI carries the whole image, since the provider also serves images
         * that were never stored (search results) and records them as recent.
         */
        public static Uri newInternalUri(Context context, Image image) {
            return new Uri.Builder()
                    .scheme("content")
                    .authority(AUTHORITY)
                    .appendPath(PATH)
                    .appendPath(image.getPath())
                    .appendQueryParameter(PARAM_PAGE, image.getPage())
                    .appendQueryParameter(PARAM_WIDTH, String.valueOf(image.getWidth()))
                    .appendQueryParameter(PARAM_HEIGHT, String.valueOf(image.getHeight()))
                    .build();
        }

        static Image getImage(Uri uri) {
            return new Image(uri.getPathSegments().get(1),
                    uri.getQueryParameter(PARAM_PAGE),
                    Integer.parseInt(uri.getQueryParameter(PARAM_WIDTH)),
                    Integer.parseInt(uri.getQueryParameter(PARAM_HEIGHT)));
        }

        /**
         * The image's file name with the given extension, e.g. "a/b.mp4" gives Pictures/b.gif.
         */
        public static String newExternalPath(Image image, String extension) {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Save writes straight into this folder, which a fresh device may not have yet; if it
            // can't be made, writing the file fails and Save reports that.
            directory.mkdirs();
            String name = new File(image.getPath()).getName();
            int dot = name.lastIndexOf('.');
            return new File(directory, (dot > 0 ? name.substring(0, dot) : name) + "." + extension).getAbsolutePath();
        }
    }
}
