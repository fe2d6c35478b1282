package bo.pic.android.media.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * get removes the bitmap it returns, so the caller holds it until passing it back through put.
 */
public interface BitmapPool {

    /**
     * Removes and returns a bitmap from the pool.
     */
    Bitmap get(final BitmapFactory.Options options);

    /**
     * Puts a bitmap in the pool.
     */
    boolean put(Bitmap bitmap);
}
