/*
 * Builds one process-wide image loader on first request and returns that same instance afterwards.
 * The loader gets a composite downloader with one downloader registered per URI scheme, memory and
 * disk caches, a soft-reference bitmap pool and the disk-cache pool. Content and file downloads
 * share that pool. HTTP traffic runs on its own three-thread pool through an OkHttp client whose
 * interceptor rewrites each URL. Both pools are created when the class loads, before the first
 * with call.
 */
package bo.pic.android.keyboard.loader;

import android.content.Context;

import bo.pic.android.media.ImageLoader;
import bo.pic.android.media.bitmap.SoftReferenceBitmapPool;
import bo.pic.android.media.cache.CompositeDiskCache;
import bo.pic.android.media.cache.CompositeMemoryCache;
import bo.pic.android.media.download.CompositeImageDownloader;
import bo.pic.android.media.download.ContentDownloader;
import bo.pic.android.media.download.FileSystemImageDownloader;
import bo.pic.android.media.download.HttpImageDownloader;
import bo.pic.android.media.download.ImageDownloader;
import bo.pic.android.media.util.NetUtil;
import bo.pic.android.media.util.Scheme;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Pixit {

  private static ImageLoader sImageLoader;
  private static final ExecutorService sDiskCacheExecutor = onCreateExecutorService("DiskCache", 3);
  private static final ExecutorService sHttpExecutor = onCreateExecutorService("HttpExecutor", 3);

  private Pixit() {
    // Throwing keeps even reflective instantiation from producing an instance, so the class is
    // used only through its static methods.
    throw new UnsupportedOperationException();
  }

  /**
   * Synchronized so two threads calling at once can't both build a loader; the context is used
   * only on the first call, and later calls ignore it.
   */
  public static synchronized ImageLoader with(Context context) {
    if (sImageLoader == null) {
      sImageLoader = onCreateImageLoader(context);
    }
    return sImageLoader;
  }

  private static ImageLoader onCreateImageLoader(Context context) {
    return new ImageLoader(
            context,
            onCreateImageDownloader(context),
            new CompositeMemoryCache(),
            new CompositeDiskCache(context),
            new HashMap<>(),
            new SoftReferenceBitmapPool(),
            sDiskCacheExecutor);
  }

  private static ImageDownloader onCreateImageDownloader(final Context context) {
    CompositeImageDownloader downloader = new CompositeImageDownloader();
    ContentDownloader content = new ContentDownloader(context.getContentResolver(), sDiskCacheExecutor);
    ImageDownloader file = new FileSystemImageDownloader(sDiskCacheExecutor);
    // One instance serves both http and https below, and it gets its own client built by
    // onCreateOkHttpClient.
    ImageDownloader http = new HttpImageDownloader(onCreateOkHttpClient(context));
    downloader.register(Scheme.HTTP, http);
    downloader.register(Scheme.HTTPS, http);
    downloader.register(Scheme.CONTENT, content);
    downloader.register(Scheme.FILE, file);
    return downloader;
  }

  private static OkHttpClient onCreateOkHttpClient(Context context) {
    OkHttpClient client = new OkHttpClient();
    client.setReadTimeout(20, TimeUnit.SECONDS);
    client.setConnectTimeout(20, TimeUnit.SECONDS);
    client.setWriteTimeout(20, TimeUnit.SECONDS);
    // Keeps at most three idle connections, each for up to one minute (60000 ms).
    client.setConnectionPool(new ConnectionPool(3, TimeUnit.MINUTES.toMillis(1)));
    // Runs asynchronous calls on the shared three-thread HTTP pool instead of the dispatcher's
    // default executor.
    client.setDispatcher(new Dispatcher(sHttpExecutor));

    // Normalizes every request URL before it is sent
    client.interceptors().add(new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        String url = NetUtil.normalizeUri(chain.request().urlString());
        // Requests are immutable, so a copy with the same method, headers and body is built and
        // only its URL is replaced.
        Request.Builder builder = chain.request().newBuilder();
        return chain.proceed(builder.url(url).build());
      }
    });

    return client;
  }

  private static ExecutorService onCreateExecutorService(final String name, int maxThreads) {
    return Executors.newFixedThreadPool(maxThreads, new ThreadFactory() {
      // Each factory has its own counter, so each pool numbers its threads from 1.
      private final AtomicInteger counter = new AtomicInteger();

      @Override
      public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // Daemon threads don't keep the JVM alive on exit; names come out like
        // ImageLoader-DiskCache#1.
        thread.setDaemon(true);
        thread.setName("ImageLoader-" + name + "#" + counter.incrementAndGet());
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
      }
    });
  }

}
