/*
 * Maps one MediaContent to another non-null MediaContent, so transformations can be chained.
 */
package bo.pic.android.media.content.transformation;

import bo.pic.android.media.content.MediaContent;

import javax.annotation.Nonnull;

public interface MediaContentTransformation {
    @Nonnull
    MediaContent transform(@Nonnull MediaContent mediaContent);
}
