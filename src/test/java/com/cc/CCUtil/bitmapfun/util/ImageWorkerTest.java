/*
 * Drives the image workers end to end on Robolectric. Real PNG files, a generated video and a
 * local HTTP server feed SdImageFetcher, VideoImageFetcher and a fragment's network fetcher. Each
 * result is caught by a listener that appends to loaded. load() starts one request and waits on
 * TestMedia.await until the list grows, so the entry at the old size is that request's drawable,
 * or null if the load failed. Every worker built through withCache uses the cache name "test", so
 * a later worker finds an earlier worker's disk entries.
 */
package com.cc.CCUtil.bitmapfun.util;

import static com.cc.videotool.TestMedia.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.cc.CCUtil.bitmapfun.ui.BaseCacheFragment;
import com.cc.CCUtil.bitmapfun.ui.RecyclingImageView;
import com.cc.videotool.TestMedia;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ImageWorkerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /** The drawables handed to the listener, in order (null for a failed load). */
    private final List<BitmapDrawable> loaded = new ArrayList<>();
    /**
     * Called once per finished request, with null when nothing could be loaded. The view argument
     * is ignored.
     */
    private final ImageWorker.ImageLoadListener listener = (view, drawable) -> loaded.add(drawable);

    private static byte[] png(int size) {
        // A red square of the given side, encoded as PNG bytes in memory.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String pngFile(String name, int size) throws Exception {
        File file = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(size));
        }
        return file.getPath();
    }

    private <T extends ImageWorker> T withCache(T worker) {
        // Fade-in is off so the tests can compare the view's drawable by identity with the one the
        // listener got.
        worker.setImageFadeIn(false);
        worker.addImageCache(null, new ImageCache.ImageCacheParams(context, "test"));
        return worker;
    }

    private BitmapDrawable load(ImageWorker worker, String path, ImageView view) throws Exception {
        // The size is read before the request so the awaited entry is the one this call adds.
        int count = loaded.size();
        worker.loadImage(path, view, listener);
        await(() -> loaded.size() > count);
        return loaded.get(count);
    }

    @Test
    public void sdFetcherDecodesSampledAndCachesInMemoryAndOnDisk() throws Exception {
        String path = pngFile("red.png", 200);
        SdImageFetcher fetcher = withCache(new SdImageFetcher(context, 32, 32));
        assertTrue(fetcher.isReady(path));
        assertFalse(fetcher.isReady(path + ".missing"));

        RecyclingImageView view = new RecyclingImageView(context);
        BitmapDrawable drawable = load(fetcher, path, view);
        // 200x200 sampled to about 32x32 pixels: every 8th pixel.
        assertEquals(25, drawable.getBitmap().getWidth());
        // The RecyclingImageView receives the very drawable the listener got.
        assertSame(drawable, view.getDrawable());
        ImageView other = new ImageView(context);
        // This second request is answered at once from memory, so no wait is needed before
        // checking the other view.
        fetcher.loadImage(path, other, null);
        assertSame(drawable, other.getDrawable());

        // A new worker on the same cache reads the disk cache: the source is no longer needed.
        new File(path).delete();
        // The source file is gone, so a width of 25 can only come from the disk entry the first
        // worker wrote.
        BitmapDrawable fromDisk = load(withCache(new SdImageFetcher(context, 32, 32)), path, new ImageView(context));
        assertEquals(25, fromDisk.getBitmap().getWidth());

        // Closing the cache keeps the bitmap the view shows, until the view shows something else.
        fetcher.closeCache();
        assertFalse(drawable.getBitmap().isRecycled());
        view.setImageDrawable(null);
        // Replacing the drawable in the RecyclingImageView releases the bitmap, now that the
        // closed cache no longer holds it.
        assertTrue(drawable.getBitmap().isRecycled());
    }

    @Test
    public void videoFetcherMakesFrameThumbnails() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 3);
        VideoImageFetcher fetcher = withCache(new VideoImageFetcher(context, 32, 32));
        Bitmap thumbnail = load(fetcher, video.getPath(), new ImageView(context)).getBitmap();
        // Unlike the sampled PNG, the video frame comes out at exactly 32x32.
        assertEquals(32, thumbnail.getWidth());
        assertEquals(32, thumbnail.getHeight());
        File notVideo = folder.newFile("not-a-video.mp4");
        // An empty file with a video name fails to load, and the listener is still called, with
        // null.
        assertNull(load(fetcher, notVideo.getPath(), new ImageView(context)));
    }

    @Test
    public void pausedWorkWaitsAndInactiveWorkIsDropped() throws Exception {
        SdImageFetcher fetcher = withCache(new SdImageFetcher(context, 32, 32));
        fetcher.setPauseWork(true);
        fetcher.loadImage(pngFile("a.png", 40), new ImageView(context), listener);
        // The sleep gives the worker thread time to run, and idling the main looper delivers
        // anything it posted. An empty list then shows the paused task is being held.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded.isEmpty());
        fetcher.setPauseWork(false);
        // Unpausing lets the held load finish.
        await(() -> loaded.size() == 1);

        ImageView view = new ImageView(context);
        fetcher.setActive(false);
        // While inactive the request is dropped. After the same wait the count stays at 1, and the
        // view never gets a RecyclingBitmapDrawable.
        fetcher.loadImage(pngFile("b.png", 40), view, listener);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        assertFalse(view.getDrawable() instanceof RecyclingBitmapDrawable);
    }

    /**
     * Public and static so the fragment manager can instantiate it. Its only job is to pick the
     * network fetcher.
     */
    public static class NetFragment extends BaseCacheFragment {
        @Override
        protected FetcherType getFetcherType() {
            return FetcherType.NET_FETCHER;
        }
    }

    @Test
    public void netFetcherDownloadsOverHttpToTheDiskCache() throws Exception {
        byte[] image = png(60);
        AtomicBoolean served = new AtomicBoolean();
        // Port 0 lets the system choose a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The image is served once: a second download would get nothing.
            boolean found = exchange.getRequestURI().getPath().equals("/image.png") && !served.getAndSet(true);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
            if (found) {
                exchange.getResponseBody().write(image);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            NetFragment fragment = new NetFragment();
            // commit() runs later on the main thread, so the looper is idled to attach the
            // fragment before it is used.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "net").commit();
            shadowOf(Looper.getMainLooper()).idle();

            // Not ready: asking starts the download; once there, loading reads it from the disk cache.
            assertFalse(fragment.isImageReady(base + "/image.png"));
            // isImageReady turns true once the download has reached the disk cache.
            await(() -> fragment.isImageReady(base + "/image.png"));
            int count = loaded.size();
            // The server would now answer 404, so a successful load proves the bitmap comes from
            // the disk cache.
            fragment.loadImage(base + "/image.png", new ImageView(context), listener);
            await(() -> loaded.size() > count);
            // A width of 60 matches the served image's side.
            assertEquals(60, loaded.get(count).getBitmap().getWidth());

            fragment.loadImage(base + "/missing.png", new ImageView(context), listener);
            await(() -> loaded.size() > count + 1);
            // A 404 download reaches the listener as null, and that URL never becomes ready.
            assertNull(loaded.get(count + 1));
            assertFalse(fragment.isImageReady(base + "/missing.png"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound to its
            // port.
            server.stop(0);
        }
    }
}
