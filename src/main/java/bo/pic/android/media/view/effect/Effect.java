/*
 * Drawing effect that is told when content changes, possibly to null, and draws that content onto
 * the view's canvas.
 */
package bo.pic.android.media.view.effect;

import android.graphics.Canvas;
import android.view.View;

import bo.pic.android.media.content.MediaContent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface Effect {
    void onContentChange(@Nullable MediaContent newContent);

    void draw(@Nonnull Canvas canvas, @Nonnull MediaContent content, @Nonnull View view);
}
