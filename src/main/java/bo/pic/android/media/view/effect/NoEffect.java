package bo.pic.android.media.view.effect;

import android.graphics.Canvas;
import android.view.View;

import bo.pic.android.media.content.MediaContent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Draws the content as it is.
 */
public class NoEffect implements Effect {

    @Override
    public void onContentChange(@Nullable final MediaContent newContent) {
        // Nothing to prepare.
    }

    @Override
    public void draw(@Nonnull final Canvas canvas, @Nonnull final MediaContent content, @Nonnull final View view) {
        // Nothing drawn over the content.
    }
}
