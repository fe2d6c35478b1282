package bo.pic.android.media.download;

import bo.pic.android.media.util.ProcessingCallback;
import bo.pic.android.media.util.Scheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompositeImageDownloaderTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Throwable> failures = new ArrayList<>();

    @Test
    public void routesByTheUrisSchemeAndFailsAnUnknownOneThroughTheCallback() {
        final CompositeImageDownloader downloader = new CompositeImageDownloader();
        downloader.register(Scheme.HTTP, recorder("http"));
        downloader.register(Scheme.FILE, recorder("file"));
        final ProcessingCallback<byte[]> callback = new ProcessingCallback<byte[]>() {
            @Override
            public void onSuccess(final byte[] data) {
            }

            @Override
            public void onFail(final Throwable t) {
                failures.add(t);
            }
        };

        downloader.download("http://host/a.mp4", callback);
        downloader.download("file:///data/a.mp4", callback);
        final Future<?> future = downloader.download("ftp://host/a.mp4", callback);

        assertEquals("[http http://host/a.mp4, file file:///data/a.mp4]", calls.toString());
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof IllegalArgumentException);
        assertTrue(future.isDone());
    }

    private ImageDownloader recorder(final String name) {
        return new ImageDownloader() {
            @Override
            public Future<?> download(final String imageUri, final ProcessingCallback<byte[]> callback) {
                calls.add(name + " " + imageUri);
                return new FutureTask<>(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, null);
            }
        };
    }
}
