/*
 * Resolves and creates the app's folders on external storage, builds timestamped output file
 * names, and registers finished GIF files with the media store. The GIF and video paths are filled
 * into static fields during class initialization, so both folders are created as soon as the class
 * is first used. The cache path is worked out on the first call to getCacheDir and reused after
 * that.
 */
package com.cc.videotool.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cc.CCUtil.files.FileUtils;
import com.cc.videotool.app.VideoApplication;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileUtil {


    private static final String ROOT_DIR_NAME = "VideoBox";

    private static final String GIF_DIR_NAME = "Gif";
    private static final String VIDEO_DIR_NAME = "Video";

    public static final String GIF_SUFFIX = ".gif";
    public static final String MP4_SUFFIX = ".mp4";

    private static String cacheDir;

    /**
     * Fallback cache location under the package's external data folder, used only when the context
     * gives no external cache directory.
     */
    private static final String appDataDir = Environment.getExternalStorageDirectory() + "/Android/data/com.cc.videotool";
    private static final String appCacheDir = appDataDir + "/cache";
    /**
     * These defaults must stay declared above gifDir and videoDir, because static fields
     * initialize in text order and getGifDir and getVideoDir fall back to them while those fields
     * are still being set.
     */
    private static final String defaultGifDir = Environment.getExternalStorageDirectory() + File.separator + ROOT_DIR_NAME + File.separator + GIF_DIR_NAME;
    private static final String defaultVideoDir = Environment.getExternalStorageDirectory() + File.separator + ROOT_DIR_NAME + File.separator + VIDEO_DIR_NAME;


    /**
     * The getters run here while gifDir and videoDir are still null, so each one computes its path
     * and creates the folder before the value is stored.
     */
    private static String gifDir = FileUtil.getGifDir();
    private static String videoDir = FileUtil.getVideoDir();


    static {
        File gifDirectory = new File(gifDir);
        if (!gifDirectory.exists()) {
            gifDirectory.mkdirs();
        }

        File videoDirectory = new File(videoDir);
        if (!videoDirectory.exists()) {
            videoDirectory.mkdirs();
        }

    }

    /**
     * Returns the stored path once it is set. On the first call it prefers the context's external
     * cache directory, falls back to appCacheDir, creates the folder and adds a .nomedia file so
     * media scanners skip its contents.
     */
    public static String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            Context context = VideoApplication.getAppContext().getApplicationContext();
            if (context != null) {
                File cacheFile = context.getExternalCacheDir();
                if (cacheFile != null) {
                    cacheDir = cacheFile.getPath();
                }
            }
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = appCacheDir;
            }

            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            FileUtils.createFile(cacheDir + "/.nomedia");
        }

        return cacheDir;
    }

    public static String getGifDir() {
        // The path is only recomputed when it is empty; otherwise the stored path is reused, but
        // the folder is created again below if it has been deleted.
        if (TextUtils.isEmpty(gifDir)) {

            File rootFile = Environment.getExternalStorageDirectory();
            if (rootFile != null) {
                gifDir = rootFile.toString() + File.separator + ROOT_DIR_NAME + File.separator + GIF_DIR_NAME;
            }

            if (TextUtils.isEmpty(gifDir)) {
                gifDir = defaultGifDir;
            }
        }

        if (!TextUtils.isEmpty(gifDir)) {
            File directory = new File(gifDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }

        return gifDir;
    }

    public static String getVideoDir() {
        if (TextUtils.isEmpty(videoDir)) {
            File rootFile = Environment.getExternalStorageDirectory();
            if (rootFile != null) {
                videoDir = rootFile.toString() + File.separator + ROOT_DIR_NAME + File.separator + VIDEO_DIR_NAME;
            }

            if (TextUtils.isEmpty(videoDir)) {
                videoDir = defaultVideoDir;
            }
        }

        if (!TextUtils.isEmpty(videoDir)) {
            File directory = new File(videoDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }
        return videoDir;
    }

    public static String getGifFileName(long timestamp) {
        return formatTimestamp(timestamp) + GIF_SUFFIX;
    }

    public static String getMp4FileName(long timestamp) {
        return formatTimestamp(timestamp) + MP4_SUFFIX;
    }

    /**
     * Produces 14 digits, from year down to second, in the default time zone, so two files made
     * within the same second get the same name. A new formatter is made on each call because
     * SimpleDateFormat is not thread-safe.
     */
    public static String formatTimestamp(long timeInMills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(timeInMills);
    }

    public static Uri insertImageToMediaStore(String imagePath, Context context) {
        String title;
        Uri uri = null;
        if (!TextUtils.isEmpty(imagePath)) {
            // The title is the text after the last slash. With no slash, lastIndexOf gives -1, so
            // the whole path is used and "a.gif" stays "a.gif".
            title = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            // The MIME type is fixed, so the entry always describes a GIF.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
            values.put(MediaStore.Images.Media.DATA, imagePath);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

            if (context != null) {
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // After the insert, a scan broadcast on the file URI asks the media scanner to
                // index the file. Null is returned when the path is empty or the context is null.
                Uri scanIntentData = Uri.parse("file://" + imagePath);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanIntentData);
                context.sendBroadcast(scanIntent);
            }
        }
        return uri;
    }

}
