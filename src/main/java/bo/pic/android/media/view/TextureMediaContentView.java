/*
 * Displays one media content on a TextureView. Static images and the placeholder are painted by
 * locking the texture's canvas, while animated content gets a Surface over the same texture and
 * plays through a MediaPlayer. Every redraw goes through onRedraw, which does nothing until
 * startDrawing sets the drawing flag and the texture exists, so content set early is shown once
 * the surface listener reports the texture. The player and its surface are created together in
 * onStartPlayer and released together in onStopPlayer, which runs on content change, stopDrawing
 * and texture destruction. getScale computes the scale mode once for both paths: as a bitmap
 * matrix, or as the view's texture transform.
 */
package bo.pic.android.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import bo.pic.android.media.content.AutoReleasable;
import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.content.StaticImageContent;
import bo.pic.android.media.content.animation.AnimatedImageContent;
import bo.pic.android.media.util.Key;
import bo.pic.android.media.util.Logger;
import bo.pic.android.media.util.ScaleMode;
import bo.pic.android.media.view.effect.Effect;
import bo.pic.android.media.view.effect.NoEffect;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shows one content on its texture: an animation plays through a MediaPlayer while drawing is in
 * progress, a static image or the placeholder is drawn on the texture's canvas. Used on the main
 * thread only.
 */
public class TextureMediaContentView extends TextureView implements MediaContentView {

    /**
     * Per-view slots read and written through Key; getAdditionalData hands out this same map.
     */
    @Nonnull private final ConcurrentMap<Key<?>, Object> mAdditionalData = new ConcurrentHashMap<>();
    /**
     * Bitmap filtering smooths static images when the matrix scales them.
     */
    @Nonnull private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * While content sits here and is AutoReleasable, this view holds one count on its usage
     * counter.
     */
    @Nullable private MediaContent mMediaContent;
    @Nullable private Drawable mPlaceholder;
    /**
     * Starts as NoEffect so drawing and content changes never need a null check.
     */
    @Nonnull private Effect mEffect = new NoEffect();
    /**
     * Gate for onRedraw: false until startDrawing, cleared again by stopDrawing.
     */
    private boolean mDrawingInProgress;
    /**
     * Non-null only while an animation plays; set and cleared as a pair with mPlayerSurface.
     */
    @Nullable private MediaPlayer mPlayer;
    @Nullable private Surface mPlayerSurface;

    public TextureMediaContentView(final Context context) {
        super(context);
        onCreate();
    }

    public TextureMediaContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public TextureMediaContentView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate();
    }

    /**
     * Shared by all three constructors. A non-opaque view lets the cleared, transparent canvas
     * show what lies behind it.
     */
    private void onCreate() {
        setOpaque(false);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
                // The texture did not exist before, so content set while drawing was pending gets
                // drawn now.
                onRedraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
                // A playing animation keeps its player; a new size only needs a new scale.
                if (mPlayer != null) {
                    onScaleVideo(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
                } else {
                    // Static content is redrawn so its scale and centring follow the new view
                    // size.
                    onRedraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
                // Returning true lets TextureView release the SurfaceTexture itself once the
                // player and its surface are gone.
                onStopPlayer();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
                // Frames need no handling.
            }
        });
    }

    @Nullable
    @Override
    public MediaContent getMediaContent() {
        return mMediaContent;
    }

    @Override
    public void setPlaceholder(@Nullable final Drawable drawable) {
        mPlaceholder = drawable;
        // With content present the placeholder is not drawn, so only an empty view needs a redraw.
        if (mMediaContent == null) {
            onRedraw();
        }
    }

    /**
     * Shows the content at once when redrawNow is set or drawing is already in progress; otherwise
     * it waits for startDrawing.
     */
    @Override
    public void setMediaContent(@Nullable final MediaContent mediaContent, final boolean redrawNow) {
        // Same content: usage counters stay as they are, and only an explicit redrawNow starts
        // drawing.
        if (mediaContent == mMediaContent) {
            if (redrawNow) {
                startDrawing();
            }
            return;
        }
        // The old player must go first: onRedraw starts a player only when mPlayer is null, so a
        // leftover one would keep the new animation from starting.
        onStopPlayer();
        if (mediaContent instanceof AutoReleasable) {
            ((AutoReleasable) mediaContent).incrementUsageCounter();
        }
        if (mMediaContent instanceof AutoReleasable) {
            ((AutoReleasable) mMediaContent).decrementUsageCounter();
        }
        // The effect hears of the new content before the view's next draw uses it.
        mEffect.onContentChange(mediaContent);
        mMediaContent = mediaContent;
        if (redrawNow) {
            startDrawing();
        } else {
            // Without redrawNow this draws only if drawing is already in progress; otherwise
            // onRedraw returns at once.
            onRedraw();
        }
    }

    @Nonnull
    @Override
    public ConcurrentMap<Key<?>, ?> getAdditionalData() {
        return mAdditionalData;
    }

    @Nullable
    @Override
    public String getEmbeddedAnimationUri() {
        // Only animated content reports its uri here; static content and null give null.
        return mMediaContent instanceof AnimatedImageContent ? mMediaContent.getUri() : null;
    }

    public void setEffect(@Nonnull final Effect effect) {
        mEffect = effect;
        // The new effect is told the current content, as setMediaContent would tell it, before its
        // first draw.
        effect.onContentChange(mMediaContent);
        onRedraw();
    }

    public boolean isDrawingInProgress() {
        return mDrawingInProgress;
    }

    public void startDrawing() {
        mDrawingInProgress = true;
        onRedraw();
    }

    /**
     * Stops an animation; what is on the texture stays.
     */
    public void stopDrawing() {
        // Clearing the flag first keeps later surface callbacks, which go through onRedraw, from
        // restarting the player.
        mDrawingInProgress = false;
        onStopPlayer();
    }

    private void onRedraw() {
        final SurfaceTexture texture = getSurfaceTexture();
        // Nothing is drawn before startDrawing or before the texture exists;
        // onSurfaceTextureAvailable calls back here once it does.
        if (!mDrawingInProgress || texture == null) {
            return;
        }
        // An animation draws through its player, not the canvas; a running player is left alone so
        // repeated redraws do not restart it.
        if (mMediaContent instanceof AnimatedImageContent) {
            if (mPlayer == null) {
                onStartPlayer((AnimatedImageContent) mMediaContent, texture);
            }
            return;
        }
        final Canvas canvas = lockCanvas();
        // lockCanvas can return null; then this redraw is skipped.
        if (canvas == null) {
            return;
        }
        try {
            // Cleared to transparent first, so nothing of the previous content stays; with neither
            // content nor placeholder the view ends up empty.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (mMediaContent instanceof StaticImageContent) {
                final StaticImageContent content = (StaticImageContent) mMediaContent;
                // Example on a 200 x 100 view with a 100 x 100 bitmap: FIT gives min(2, 1) = 1 and
                // a translation of (50, 0), centred; CROP gives max(2, 1) = 2, a 200 x 200 image
                // translated by (0, -50), so top and bottom are cut.
                final float scale = getScale(content.getBitmap().getWidth(), content.getBitmap().getHeight(),
                        content.getScaleMode());
                final Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((getWidth() - content.getBitmap().getWidth() * scale) / 2,
                        (getHeight() - content.getBitmap().getHeight() * scale) / 2);
                canvas.drawBitmap(content.getBitmap(), matrix, mPaint);
                // The effect draws after the bitmap, so it lies over it.
                mEffect.draw(canvas, content, this);
            } else if (mMediaContent == null && mPlaceholder != null) {
                // The placeholder is stretched over the whole view.
                mPlaceholder.setBounds(0, 0, getWidth(), getHeight());
                mPlaceholder.draw(canvas);
            }
        } finally {
            // Posting in finally hands the locked canvas back even if a draw throws.
            unlockCanvasAndPost(canvas);
        }
    }

    private void onStartPlayer(@Nonnull final AnimatedImageContent content, @Nonnull final SurfaceTexture texture) {
        // The player renders into the same texture that the canvas path draws on.
        mPlayerSurface = new Surface(texture);
        try {
            // The video size is known only once the player reports it, so scaling waits for this
            // callback.
            mPlayer = content.play(mPlayerSurface, new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    onScaleVideo(width, height);
                }
            });
        } catch (IOException | RuntimeException e) {
            // On failure the surface is released and mPlayer stays null, so a later redraw tries
            // to play again.
            Logger.w(TextureMediaContentView.class, "Can't play %s: %s", content.getUri(), e);
            mPlayerSurface.release();
            mPlayerSurface = null;
        }
    }

    private void onStopPlayer() {
        if (mPlayer != null) {
            // Nulling the player lets onRedraw start a new one for the next animation.
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayerSurface != null) {
            mPlayerSurface.release();
            mPlayerSurface = null;
        }
    }

    /**
     * The texture stretches each frame over the whole view; this transform undoes the stretch and
     * applies the content's scale mode around the centre.
     */
    private void onScaleVideo(final int videoWidth, final int videoHeight) {
        // Zero sizes would divide by zero below, and without content there is no scale mode.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0
                || mMediaContent == null) {
            return;
        }
        final float scale = getScale(videoWidth, videoHeight, mMediaContent.getScaleMode());
        final Matrix matrix = new Matrix();
        // Example on a 200 x 100 view with a 100 x 100 video: FIT gives scale 1 and factors 0.5
        // and 1, a centred 100 x 100 frame; CROP gives scale 2 and factors 1 and 2, a 200 x 200
        // frame around the centre.
        matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(),
                getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    /**
     * FIT shows the whole content inside the view; CROP fills the view and cuts the overflow.
     */
    private float getScale(final int contentWidth, final int contentHeight, @Nonnull final ScaleMode mode) {
        final float scaleX = (float) getWidth() / contentWidth;
        final float scaleY = (float) getHeight() / contentHeight;
        // Any mode other than FIT takes the larger factor.
        return mode == ScaleMode.FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
    }
}
