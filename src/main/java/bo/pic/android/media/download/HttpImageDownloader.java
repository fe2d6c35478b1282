/*
 * Fetches an image URL through OkHttp's asynchronous call queue and hands the body bytes, or the
 * failure, to a ProcessingCallback on OkHttp's callback thread. download returns at once with a
 * Future whose only real effect is cancelling the underlying call. Completion and results can be
 * observed only through the callback.
 */
package bo.pic.android.media.download;

import bo.pic.android.media.util.ProcessingCallback;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HttpImageDownloader implements ImageDownloader {
    private final OkHttpClient client;

    public HttpImageDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Nonnull
    @Override
    public Future<?> download(@Nonnull String image, @Nonnull final ProcessingCallback<byte[]> callback) {
        final Request request = new Request.Builder().url(image).build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override public void onResponse(Response response) throws IOException {
                // A non-2xx response has its body closed before failing, so the connection is not
                // held open; the status appears only in the exception message.
                if (!response.isSuccessful()) {
                    response.body().close();
                    callback.onFail(new IOException("Unexpected response " + response));
                    return;
                }
                final byte[] bytes;
                // Reading the whole body can still fail mid-stream; that error goes to onFail
                // instead of escaping onResponse.
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    callback.onFail(e);
                    return;
                }
                callback.onSuccess(bytes);
            }

            @Override public void onFailure(Request request, IOException e) {
                callback.onFail(e);
            }
        });

        // Cancelling forwards to Call.cancel and always returns true, even if the response has
        // already arrived.
        return new FutureAdapter<Object>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                call.cancel();
                return true;
            }
        };
    }

    /**
     * Fixed-answer Future: it always reports done and cancelled, and both get methods return null
     * at once without blocking.
     */
    private static class FutureAdapter<V> implements Future<V> {

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return true;
        }

        @Override
        public boolean isCancelled() {
            return true;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Nullable
        @Override
        public V get() throws InterruptedException, ExecutionException {
            return null;
        }

        @Nullable
        @Override
        public V get(long timeout, @Nonnull TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException
        {
            return null;
        }
    }
}
