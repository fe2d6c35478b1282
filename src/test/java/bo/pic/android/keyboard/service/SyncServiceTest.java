/*
 * Checks the sync service against a mock web server that serves a category list once and then a
 * server error. The test subscribes to the category query before syncing, starts the service, and
 * polls until two emissions arrive. It then checks the stored categories, the request path and the
 * first category's images. A second sync, run directly through onHandleIntent, meets the 500
 * response, and storage must still hold both categories.
 */
package bo.pic.android.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import bo.pic.android.keyboard.managers.UserManager;
import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.search.SearchApi;
import bo.pic.android.keyboard.storage.PixitStorage;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The test relies on the app reading this property for its server address; tearDown clears
        // it before the server shuts down.
        System.setProperty("pixit.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("pixit.server");
        server.shutdown();
    }

    @Test
    public void storesSyncedCategoriesAndKeepsThemWhenASyncFails() throws Exception {
        // Served in order: the first request gets Cats, with two images (the second has no sizes),
        // and Dogs, with only a cover; the next request gets the 500.
        server.enqueue(new MockResponse().setBody("[{\"label\":\"Cats\",\"image\":{\"n\":\"c.mp4\",\"page\":\"p\",\"w\":1,\"h\":2},"
                + "\"values\":[{\"n\":\"d.mp4\",\"w\":3,\"h\":4},{\"n\":\"e.mp4\"}]},{\"label\":\"Dogs\",\"image\":{\"n\":\"f.mp4\"}}]"));
        server.enqueue(new MockResponse().setResponseCode(500));
        SearchApi api = Injector.resolve(SearchApi.class);
        // Subscribed before the sync, so the list sees the empty state first and the synced one
        // second.
        List<List<Category>> emitted = collect(api.categories(10));

        Robolectric.buildService(SyncService.class, new Intent()).create().startCommand(0, 1);
        // Waits up to 500 rounds, about five seconds of sleep, idling the main looper each round
        // so posted emissions are delivered.
        for (int i = 0; i < 500 && emitted.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, emitted.get(0).size());
        List<Category> categories = emitted.get(1);
        assertEquals(2, categories.size());
        assertEquals("Cats", categories.get(0).getTitle());
        assertEquals("c.mp4", categories.get(0).getCover().getId());
        // takeRequest yields the first recorded request, the successful one, whose query carries
        // the user's uuid.
        assertEquals("/categories?user=" + Injector.resolve(UserManager.class).getUserUuid(), server.takeRequest().getPath());

        List<List<Image>> images = collect(api.images(categories.get(0), 10));
        for (int i = 0; i < 500 && images.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("d.mp4", images.get(0).get(0).getId());
        assertEquals(2, images.get(0).size());

        // A failed sync neither throws in the service nor clears what was stored
        Robolectric.buildService(SyncService.class).create().get().onHandleIntent(new Intent());
        assertEquals(2, server.getRequestCount());
        assertEquals(2, Injector.resolve(PixitStorage.class).runCategoriesQuery(10).size());
    }

    private static <T> List<T> collect(Observable<T> observable) {
        final List<T> values = new ArrayList<>();
        observable.subscribe(new Action1<T>() {
            @Override
            public void call(T value) {
                values.add(value);
            }
        });
        return values;
    }
}
