/*
 * Hook called before a view's content changes; the new content may be null.
 */
package bo.pic.android.media.view;

import bo.pic.android.media.content.MediaContent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface MediaContentViewObserver {
    void beforeContentChange(@Nonnull MediaContentView view, @Nullable MediaContent newContent);
}
