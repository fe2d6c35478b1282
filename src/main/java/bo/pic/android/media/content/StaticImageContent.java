package bo.pic.android.media.content;

import android.graphics.Bitmap;

import bo.pic.android.media.bitmap.BitmapPool;
import bo.pic.android.media.util.ScaleMode;

import javax.annotation.Nonnull;

/**
 * A decoded image. Views count their use of it; once its owner has released it and no view shows
 * it, the bitmap goes back to the pool to be decoded into again.
 */
public class StaticImageContent extends MediaContent implements AutoReleasable {

    @Nonnull private final Bitmap mBitmap;
    @Nonnull private final BitmapPool mBitmapPool;
    private int mUsageCounter;
    private boolean mReleased;

    public StaticImageContent(@Nonnull final String uri, @Nonnull final Bitmap bitmap,
                              @Nonnull final ScaleMode scaleMode, @Nonnull final BitmapPool bitmapPool) {
        super(uri, scaleMode);
        mBitmap = bitmap;
        mBitmapPool = bitmapPool;
    }

    @Nonnull
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public synchronized void incrementUsageCounter() {
        mUsageCounter++;
    }

    @Override
    public synchronized void decrementUsageCounter() {
        mUsageCounter--;
        onRecycleIfUnused();
    }

    @Override
    public synchronized void release() {
        mReleased = true;
        onRecycleIfUnused();
    }

    private void onRecycleIfUnused() {
        if (mReleased && mUsageCounter == 0) {
            mBitmapPool.put(mBitmap);
            // Counts as used for good, so the bitmap is pooled once only.
            mUsageCounter = -1;
        }
    }
}
