package bo.pic.android.media.content;

import bo.pic.android.media.util.ScaleMode;

import javax.annotation.Nonnull;

/**
 * Loaded content as a view shows it: where it came from and how it fills the view.
 */
public abstract class MediaContent {

    @Nonnull private final String mUri;
    @Nonnull private final ScaleMode mScaleMode;

    protected MediaContent(@Nonnull final String uri, @Nonnull final ScaleMode scaleMode) {
        mUri = uri;
        mScaleMode = scaleMode;
    }

    @Nonnull
    public String getUri() {
        return mUri;
    }

    @Nonnull
    public ScaleMode getScaleMode() {
        return mScaleMode;
    }
}
