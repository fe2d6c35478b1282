package bo.pic.android.keyboard.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;

import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.search.SearchApi;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import okio.Buffer;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class PixitProviderTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("pixit.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("pixit.server");
        server.shutdown();
    }

    @Test
    public void servesGifOnceForItsUriAndRecordsTheImageAsRecent() throws Exception {
        byte[] gif = "GIF89a-frames".getBytes("US-ASCII");
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(gif)));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Later asserts expect the id, the page and height 3, the last argument, back from the
        // recent list.
        Uri uri = PixitContract.Images.newInternalUri(RuntimeEnvironment.getApplication(), new Image("a/b.mp4", "http://page/b", 4, 3));

        // A failed download is not cached and the image is not recorded
        assertOpenFails(resolver, uri, "image/gif");
        assertEquals(0, await(Injector.resolve(SearchApi.class).recent(10)).size());
        // This open makes no request, since the total stays at two.
        assertOpenFails(resolver, uri, "video/mp4");
        for (int i = 0; i < 2; i++) {
            // Left open: closing a descriptor needs java.io opened to Robolectric on this JDK
            InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream();
            assertArrayEquals(gif, Okio.buffer(Okio.source(in)).readByteArray());
        }
        assertEquals(2, server.getRequestCount());
        // The first request, the 404, already asks for the GIF: the id a/b.mp4 becomes the path
        // /a/b.gif.
        assertEquals("/a/b.gif", server.takeRequest().getPath());

        List<Image> recent = await(Injector.resolve(SearchApi.class).recent(10));
        assertEquals(1, recent.size());
        assertEquals("a/b.mp4", recent.get(0).getId());
        assertEquals("http://page/b", recent.get(0).getPage());
        assertEquals(3, recent.get(0).getHeight());
    }

    /**
     * Passes only if the open throws FileNotFoundException; any other exception escapes and fails
     * the test.
     */
    private static void assertOpenFails(ContentResolver resolver, Uri uri, String mimeType) throws Exception {
        try {
            resolver.openTypedAssetFileDescriptor(uri, mimeType, null);
            fail("opened " + mimeType);
        } catch (FileNotFoundException expected) {
            // The provider answers with FileNotFoundException, as ContentResolver callers expect
        }
    }

    /**
     * Returns the first emitted value, polling the main looper up to 500 times with 10 ms sleeps;
     * on timeout, or if the value itself is null, it returns null.
     */
    static <T> T await(rx.Observable<T> observable) throws InterruptedException {
        // A one-element array lets the anonymous callback store the value, since it cannot assign
        // a local variable.
        final Object[] result = new Object[1];
        observable.first().subscribe(new Action1<T>() {
            @Override
            public void call(T value) {
                result[0] = value;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
