/*
 * Chooses which square animated rendition of an image to request and builds its URL by appending
 * the chosen mode's postfix to the image's MP4 URL. It also stops a media view by cancelling its
 * pending download and clearing its content.
 */
package bo.pic.android.keyboard.utils;

import bo.pic.android.keyboard.model.Image;
import bo.pic.android.media.ImageLoader;
import bo.pic.android.media.util.ImageUri;
import bo.pic.android.media.view.TextureMediaContentView;

public final class ImageUtils {

    /**
     * Must stay ordered by ascending requested height, because the search runs from the end and
     * takes the first fit.
     */
    private static final ImageUri.Mode[] SQUARE_MODES = new ImageUri.Mode[] {
            ImageUri.Mode.SQUARE_ANIMATED_60,
            ImageUri.Mode.SQUARE_ANIMATED_70,
            ImageUri.Mode.SQUARE_ANIMATED_106,
            ImageUri.Mode.SQUARE_ANIMATED_120,
            ImageUri.Mode.SQUARE_ANIMATED_140,
            ImageUri.Mode.SQUARE_ANIMATED_212
    };

    private ImageUtils() {
        throw new UnsupportedOperationException();
    }

    // Picks the largest mode not exceeding both the image height and the requested size.
    public static ImageUri.Mode computeOptimalSquareMode(final Image image, final int maxHeight) {
        // Used when no mode fits, for example when the image or the requested size is smaller than
        // every entry.
        ImageUri.Mode mode = ImageUri.Mode.SQUARE_ANIMATED_70;

        for (int i = SQUARE_MODES.length - 1; i >= 0; --i) {
            if (SQUARE_MODES[i].getRequestedHeight() <= Math.min(image.getHeight(), maxHeight)) {
                mode = SQUARE_MODES[i];
                break;
            }
        }

        return mode;
    }

    public static String computeOptimalSquareUrl(final Image image, final int maxHeight) {
        return image.getMp4Url() + computeOptimalSquareMode(image, maxHeight).getPostfix();
    }

    public static void cancel(final TextureMediaContentView image) {
        // The load handle is kept in the view's extra data under the loader's key, and it is
        // absent when no load was started.
        final ImageLoader.LoadHandle loadHandle = ImageLoader.LOAD_HANDLE_KEY.get(image.getAdditionalData());

        if (loadHandle != null) {
            loadHandle.cancelDownloadRequest();
        }
        image.setMediaContent(null, false);
        image.stopDrawing();
    }
}
