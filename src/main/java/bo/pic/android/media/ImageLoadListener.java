/*
 * Callback pair for a load: onResponse receives the content, onError a possibly null throwable.
 */
package bo.pic.android.media;

import bo.pic.android.media.content.MediaContent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/*package*/ interface ImageLoadListener {

    void onResponse(@Nonnull ImageLoader.LoadHandle handle, @Nonnull MediaContent content);
    void onError(@Nonnull ImageLoader.LoadHandle handle, @Nullable Throwable error);
}
