/*
 * View contract that holds the current MediaContent, accepts a placeholder drawable, and takes new
 * content with a flag choosing whether to redraw at once.
 */
package bo.pic.android.media.view;

import android.graphics.drawable.Drawable;

import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.util.Key;

import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface MediaContentView {
    @Nullable MediaContent getMediaContent();

    void setPlaceholder(@Nullable Drawable drawable);

    void setMediaContent(@Nullable MediaContent mediaContent, boolean redrawNow);

    /**
     * Per-view extra data keyed by Key; the ConcurrentMap type allows access from several threads.
     */
    @Nonnull
    ConcurrentMap<Key<?>, ?> getAdditionalData();

    @Nullable
    String getEmbeddedAnimationUri();

}
