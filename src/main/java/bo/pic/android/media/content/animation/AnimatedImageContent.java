package bo.pic.android.media.content.animation;

import android.media.MediaPlayer;
import android.view.Surface;

import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.util.ScaleMode;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * An MP4 file played in a loop. The content holds no player, so one content can play on several
 * views at once, each with its own.
 */
public class AnimatedImageContent extends MediaContent {

    @Nonnull private final File mFile;

    public AnimatedImageContent(@Nonnull final File file, @Nonnull final String uri,
                                @Nonnull final ScaleMode scaleMode) {
        super(uri, scaleMode);
        mFile = file;
    }

    @Nonnull
    public File getFile() {
        return mFile;
    }

    /**
     * Starts looping the file on the surface once prepared; the caller releases the player. The
     * size listener hears the video's size, which the caller needs to scale it.
     */
    @Nonnull
    public MediaPlayer play(@Nonnull final Surface surface,
                            @Nonnull final MediaPlayer.OnVideoSizeChangedListener sizeListener) throws IOException {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mFile.getPath());
        } catch (IOException | RuntimeException e) {
            player.release();
            throw e;
        }
        player.setSurface(surface);
        player.setLooping(true);
        player.setOnVideoSizeChangedListener(sizeListener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.start();
            }
        });
        player.prepareAsync();
        return player;
    }
}
