package bo.pic.android.media.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds its bitmaps through soft references, so the pool never keeps memory the system needs.
 */
public class SoftReferenceBitmapPool implements BitmapPool {

    private final List<SoftReference<Bitmap>> mBitmaps = new LinkedList<>();

    /**
     * Returns a bitmap whose allocation can hold the image that options describe (their out sizes
     * from a bounds-only decode), or null.
     */
    @Override
    public synchronized Bitmap get(final BitmapFactory.Options options) {
        final int sampleSize = Math.max(1, options.inSampleSize);
        final Bitmap.Config config = options.inPreferredConfig != null
                ? options.inPreferredConfig : Bitmap.Config.ARGB_8888;
        final long needed = (long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize)
                * bytesPerPixel(config);

        final Iterator<SoftReference<Bitmap>> iterator = mBitmaps.iterator();
        while (iterator.hasNext()) {
            final Bitmap bitmap = iterator.next().get();
            if (bitmap == null || bitmap.isRecycled()) {
                iterator.remove();
            } else if (bitmap.getConfig() == config && bitmap.getAllocationByteCount() >= needed) {
                iterator.remove();
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Only a mutable bitmap can be decoded into again.
     */
    @Override
    public synchronized boolean put(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return false;
        }
        mBitmaps.add(new SoftReference<>(bitmap));
        return true;
    }

    private static int bytesPerPixel(final Bitmap.Config config) {
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            default:
                return 4;
        }
    }
}
