package bo.pic.android.media;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import bo.pic.android.keyboard.loader.Pixit;
import bo.pic.android.keyboard.utils.ImageUtils;
import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.content.StaticImageContent;
import bo.pic.android.media.content.animation.AnimatedImageContent;
import bo.pic.android.media.util.ScaleMode;
import bo.pic.android.media.view.TextureMediaContentView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Loads through Pixit.with as the keyboard does. The loader is process-wide, so every test loads
 * uris of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final byte[] MP4 = "not really an mp4".getBytes();

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private TextureMediaContentView view;

    @Before
    public void setUp() throws IOException {
        server.start();
        view = new TextureMediaContentView(context);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void animatedHttpLoadCachesTheFileAndServesTheSecondLoadFromMemory() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(MP4)));
        final String uri = server.url("/animated.mp4").toString();

        load(uri, MediaContentType.ANIMATED_CHAT_CONTENT, view);
        final AnimatedImageContent content = (AnimatedImageContent) awaitContent(view);
        assertArrayEquals(MP4, Files.readAllBytes(content.getFile().toPath()));
        assertEquals(uri, view.getEmbeddedAnimationUri());

        final TextureMediaContentView other = new TextureMediaContentView(context);
        load(uri, MediaContentType.ANIMATED_CHAT_CONTENT, other);
        assertSame(content, other.getMediaContent());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void staticLoadDecodesTheServedImage() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(png(30, 20))));

        load(server.url("/static.png").toString(), MediaContentType.STATIC_CHAT_CONTENT, view);
        final StaticImageContent content = (StaticImageContent) awaitContent(view);
        assertEquals(30, content.getBitmap().getWidth());
        assertEquals(20, content.getBitmap().getHeight());
    }

    @Test
    public void contentAndFileUrisLoad() throws Exception {
        final Uri contentUri = Uri.parse("content://bo.pic.android.media.test/" + System.nanoTime());
        shadowOf(context.getContentResolver()).registerInputStream(contentUri, new ByteArrayInputStream(png(8, 6)));
        load(contentUri.toString(), MediaContentType.STATIC_SUGGESTION_CONTENT, view);
        assertEquals(8, ((StaticImageContent) awaitContent(view)).getBitmap().getWidth());

        final File file = File.createTempFile("local", ".mp4", context.getCacheDir());
        Files.write(file.toPath(), MP4);
        final TextureMediaContentView other = new TextureMediaContentView(context);
        load(Uri.fromFile(file).toString(), MediaContentType.ANIMATED_SUGGESTION_CONTENT, other);
        final AnimatedImageContent content = (AnimatedImageContent) awaitContent(other);
        assertArrayEquals(MP4, Files.readAllBytes(content.getFile().toPath()));
    }

    @Test
    public void failedDownloadLeavesTheViewAsItWas() throws Exception {
        final MediaContent shown = new AnimatedImageContent(new File("shown.mp4"), "shown", ScaleMode.FIT);
        view.setMediaContent(shown, true);
        // No connection, an error page, and a body cut off halfway.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<html>Not Found</html>"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(MP4))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));

        for (int i = 0; i < 3; i++) {
            load(server.url("/missing" + i + ".mp4").toString(), MediaContentType.ANIMATED_CHAT_CONTENT, view);
            final long end = System.currentTimeMillis() + 10000;
            while (ImageLoader.LOAD_HANDLE_KEY.get(view.getAdditionalData()) != null
                    && System.currentTimeMillis() < end) {
                idle();
            }
            assertNull(ImageLoader.LOAD_HANDLE_KEY.get(view.getAdditionalData()));
            assertSame(shown, view.getMediaContent());
        }
    }

    @Test
    public void cancelStopsAPendingLoad() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(MP4)).setBodyDelay(300, TimeUnit.MILLISECONDS));

        load(server.url("/slow.mp4").toString(), MediaContentType.ANIMATED_CHAT_CONTENT, view);
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        ImageUtils.cancel(view);

        final long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle();
            assertNull(view.getMediaContent());
        }
    }

    private void load(final String uri, final MediaContentType type, final TextureMediaContentView target) {
        Pixit.with(context).load(uri, type).setScaleMode(ScaleMode.FIT).into(target, true);
    }

    private static MediaContent awaitContent(final TextureMediaContentView target) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (target.getMediaContent() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull(target.getMediaContent());
        return target.getMediaContent();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static byte[] png(final int width, final int height) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }
}
