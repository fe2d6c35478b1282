/*
 * Callback asking for one given MediaContent to be redrawn.
 */
package bo.pic.android.media.content;

import javax.annotation.Nonnull;

public interface RepaintContext {
    void repaint(@Nonnull MediaContent mediaContent);
}
