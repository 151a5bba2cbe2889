/*
 * Adds a download step in front of ImageResizer's decoding. processBitmap fetches the url into a
 * file named by ImageCache.hashKey in the http folder, then decodes that file aimed at the image
 * size. fetchImage runs the same download on the thread pool ahead of time, and isReady reports
 * whether the file is there. Each url is downloaded once; after that its file is reused.
 */
package com.cc.CCUtil.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.cc.CCUtil.files.AppPaths;
import com.cc.CCUtil.io.FileUtil;
import com.cc.CCUtil.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images from http urls: each is downloaded once into the disk cache folder "http", then decoded
 * from there.
 */
public class NetImageFetcher extends ImageResizer {
    private static final String TAG = "NetImageFetcher";
    private static final String HTTP_CACHE_DIR = "http";

    /**
     * Holds the raw downloaded bytes; ImageCache keeps its decoded and recompressed bitmaps in its
     * own folder.
     */
    private final File httpCacheDir;

    public NetImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        httpCacheDir = new File(AppPaths.getDiskCacheDir(), HTTP_CACHE_DIR);
    }

    /** True when url has been downloaded. */
    public boolean isReady(String url) {
        return getCacheFile(url).exists();
    }

    /** Starts the download of url in the background. */
    public void fetchImage(final String url) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
    }

    @Override
    protected Bitmap processBitmap(String url) {
        File file = download(url);
        return file == null ? null : super.processBitmap(file.getPath());
    }

    /** The downloaded file, or null when the download fails. */
    private File download(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            // Already downloaded, so the network is not used.
            return file;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File temp = null;
        try {
            httpCacheDir.mkdirs();
            // The bytes go to a temporary file that is renamed only at the end, so a partial or
            // failed download never appears under the name that isReady and later calls look for.
            temp = File.createTempFile("download", ".tmp", httpCacheDir);
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            FileUtil.copyStream(in, out);
            // Closed before the rename so that all bytes are in the file when it gets its final
            // name.
            out.close();
            // When the rename fails, the temporary file is deleted in finally and null is
            // returned.
            if (temp.renameTo(file)) {
                return file;
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "download " + url, e);
        } finally {
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            if (temp != null) {
                // After a successful rename temp no longer exists, so this removes only what a
                // failed download left behind.
                temp.delete();
            }
        }
        return null;
    }

    private File getCacheFile(String url) {
        return new File(httpCacheDir, ImageCache.hashKey(url));
    }
}
