/*
 * Stand-in for the device's media store (host side, tests and the start example only): a
 * ContentProvider for authority "media" over an in-memory SQLite table of the video files under
 * a folder. Each file that ffprobe reads as a video is a row; its bucket is its parent folder,
 * its duration and size are read from the file. Registering it also mounts the external storage,
 * as on a device whose videos can be read. Images the app inserts (its GIFs) go to a table of
 * their own, read through the images uris.
 */
package com.cc.videotool.hoststub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class VideoMediaStore extends ContentProvider {

    private static final String TABLE = "video";
    private static final String IMAGES = "image";

    private SQLiteDatabase db;

    /** Registers a store for authority "media" holding the videos under folder and its subfolders. */
    public static VideoMediaStore register(File folder) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoMediaStore store = Robolectric.setupContentProvider(VideoMediaStore.class, MediaStore.AUTHORITY);
        store.addVideos(folder);
        return store;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Video.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Video.Media.DATA + " TEXT, " + MediaStore.Video.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Video.Media.TITLE + " TEXT, " + MediaStore.Video.Media.ALBUM + " TEXT, "
                + MediaStore.Video.Media.ARTIST + " TEXT, " + MediaStore.Video.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Video.Media.DURATION + " INTEGER, " + MediaStore.Video.Media.SIZE + " INTEGER, "
                + MediaStore.Video.Media.BUCKET_ID + " INTEGER, " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " TEXT)");
        db.execSQL("CREATE TABLE " + IMAGES + " (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Images.Media.DATA + " TEXT, " + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Images.Media.TITLE + " TEXT, " + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Images.Media.DATE_TAKEN + " INTEGER)");
        return true;
    }

    /** Adds each video file under folder, in path order (so later paths get higher _IDs). */
    private void addVideos(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addVideos(file);
                continue;
            }
            FfmpegMedia.Info info = FfmpegMedia.probe(file.getPath());
            if (info == null) {
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
            File parent = file.getParentFile();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.TITLE, dot < 0 ? name : name.substring(0, dot));
            values.put(MediaStore.Video.Media.ALBUM, parent.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, extension.equals("3gp") ? "video/3gpp" : "video/" + extension);
            values.put(MediaStore.Video.Media.DURATION, info.durationMs);
            values.put(MediaStore.Video.Media.SIZE, file.length());
            // As the device's media store: the hash of the folder's lower-case path.
            values.put(MediaStore.Video.Media.BUCKET_ID, parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
            db.insert(TABLE, null, values);
        }
    }

    /** The images uris read the image table, every other uri of the authority the video table. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the table comes from the uri: an id appended to it does not narrow the rows, unlike
        // the device's store, and audio or files uris read the video table too.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("images") ? IMAGES : TABLE;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri, unlike the device's store.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting and updating are not supported here, though the device's store allows both on
        // its rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
