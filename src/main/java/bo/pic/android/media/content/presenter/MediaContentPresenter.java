/*
 * Single-method contract that binds a MediaContent to a MediaContentView; each implementation
 * decides how it is shown.
 */
package bo.pic.android.media.content.presenter;

import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.view.MediaContentView;

import javax.annotation.Nonnull;

public interface MediaContentPresenter {
    void setMediaContent(@Nonnull MediaContent mediaContent, @Nonnull MediaContentView view);
}
