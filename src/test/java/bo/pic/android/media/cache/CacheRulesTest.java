package bo.pic.android.media.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bo.pic.android.media.ImageLoader;
import bo.pic.android.media.MediaContentType;
import bo.pic.android.media.bitmap.SoftReferenceBitmapPool;
import bo.pic.android.media.content.MediaContent;
import bo.pic.android.media.content.StaticImageContent;
import bo.pic.android.media.content.animation.AnimatedImageContent;
import bo.pic.android.media.download.CompositeImageDownloader;
import bo.pic.android.media.util.Function;
import bo.pic.android.media.util.ScaleMode;
import bo.pic.android.media.view.TextureMediaContentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void diskCacheDropsTheLeastRecentlyUsedPastItsLimit() throws Exception {
        final File dir = folder.newFolder();
        final BaseDiskCache<String> cache = new BaseDiskCache<>(dir, new Function<String, String>() {
            @Override
            public String apply(final String value) {
                return value;
            }
        }, 10);
        cache.put("a", new byte[4]);
        cache.put("b", new byte[4]);
        cache.get("a");
        cache.put("c", new byte[4]);

        assertNull(cache.get("b"));
        assertFalse(new File(dir, "b").exists());
        assertArrayEquals(new byte[4], cache.get("a"));
        assertArrayEquals(new byte[4], cache.get("c"));
    }

    @Test
    public void aTypeWithoutACacheFailsAtOnce() {
        try {
            ImageCacheUtils.ensureConsistency(MediaContentType.class,
                    Collections.singletonMap(MediaContentType.AVATAR_CHAT, "only one"), "test");
            fail();
        } catch (IllegalStateException expected) {
            // Every other constant lacks a cache.
        }
    }

    @Test
    public void memoryCacheReportsEveryContentThatLeaves() {
        final CompositeMemoryCache cache = new CompositeMemoryCache();
        final List<MediaContent> removed = new ArrayList<>();
        cache.setRemoveFromCacheListener(new MemoryCache.RemoveFromCacheListener<MediaContent>() {
            @Override
            public void onRemoved(final MediaContent element) {
                removed.add(element);
            }
        });
        final List<MediaContent> contents = new ArrayList<>();
        for (int i = 0; i <= CompositeMemoryCache.ANIMATED_CHAT_ENTITIES_TO_CACHE; i++) {
            contents.add(new AnimatedImageContent(new File("f"), "u" + i, ScaleMode.FIT));
            cache.put(new CacheKey<>("u" + i, MediaContentType.ANIMATED_CHAT_CONTENT), contents.get(i));
        }
        assertEquals(Collections.singletonList(contents.get(0)), removed);

        cache.remove(new CacheKey<>("u1", MediaContentType.ANIMATED_CHAT_CONTENT));
        assertSame(contents.get(1), removed.get(1));
    }

    @Test
    public void aBitmapLeavingTheLoadersCacheIsPooledOnceNoViewShowsIt() {
        final CompositeMemoryCache cache = new CompositeMemoryCache();
        final SoftReferenceBitmapPool pool = new SoftReferenceBitmapPool();
        new ImageLoader(RuntimeEnvironment.getApplication(), new CompositeImageDownloader(), cache,
                new CompositeDiskCache(RuntimeEnvironment.getApplication()),
                new HashMap<CacheKey<String>, List<ImageLoader.LoadHandle>>(), pool,
                Executors.newSingleThreadExecutor());
        final Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        final StaticImageContent content = new StaticImageContent("s", bitmap, ScaleMode.FIT, pool);
        final CacheKey<String> key = new CacheKey<>("s", MediaContentType.STATIC_CHAT_CONTENT);
        final TextureMediaContentView view = new TextureMediaContentView(RuntimeEnvironment.getApplication());
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 10;
        options.outHeight = 10;

        cache.put(key, content);
        view.setMediaContent(content, true);
        cache.remove(key);
        assertNull(pool.get(options));

        view.setMediaContent(null, false);
        assertSame(bitmap, pool.get(options));
    }
}
