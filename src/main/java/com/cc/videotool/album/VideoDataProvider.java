/*
 * Reads video folders and their videos from the MediaStore external video table. queryBuckets
 * lists the distinct bucket ids, then calls queryBucketInfo for each id. That call counts the
 * videos that pass a shared filter (mp4 or 3gp types, 3 s to 10 min) and takes the newest one as
 * the cover. Hidden folders, folders under Android/data/ and empty folders are dropped.
 * queryVideosInBucket applies the same filter to turn one bucket's rows into VideoItem objects.
 */
package com.cc.videotool.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cc.CCUtil.files.FileUtils;
import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.app.VideoApplication;

import java.io.File;
import java.util.ArrayList;

public class VideoDataProvider {
	private static final String TAG = VideoDataProvider.class.getSimpleName();
	
	/**
	 * Written as an SQL IN list so it can be appended straight after "mime_type in" in the
	 * selections below.
	 */
	private static final String MIME_SELECTION = "('video/mp4','video/3gp','video/3gpp')";


	/** 
	 * 查询视频文件夹列表
	 */
	public static ArrayList<AlbumBucket> queryBuckets() {
		ArrayList<AlbumBucket> buckets = new ArrayList<AlbumBucket>();
		
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String bucketIDColName = MediaStore.Video.Media.BUCKET_ID;
		// Prefixing DISTINCT to the only projected column makes the provider return each bucket id
		// once.
		String [] columns = new String[]{"DISTINCT " + bucketIDColName};
		Cursor cursor = null;
		try {
			cursor = VideoApplication.getAppContext().getContentResolver().query(uri, columns, null, null, MediaStore.Video.Media.BUCKET_ID + " ASC");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// A failed query, or one with no rows, returns null rather than an empty list; the callers
		// treat both cases as no folders.
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
			return null;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AlbumBucket bucket = queryBucketInfo(VideoApplication.getAppContext(), cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
			if (bucket != null && !buckets.contains(bucket.getBucketId()) && !isHiddenPath(bucket.getPath())) {
				if (bucket.getCount() > 0 && !isInAndroidDataPath(bucket.getPath())) {
					buckets.add(bucket);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		
		return buckets;
	}
	
	/**
	 * True when the file or its parent directory is hidden, which on Android's file system means a
	 * name starting with a dot; for example, /sdcard/.cache/a.mp4 is hidden through its parent.
	 */
	private static boolean isHiddenPath(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.isHidden() || file.getAbsoluteFile().getParentFile().isHidden()) {
				result = true;
			}
		}
		return result;
	}
	
	private static boolean isInAndroidDataPath(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			// This is a substring test, so /sdcard/Android/data/pkg/v.mp4 matches.
			if (path.contains("Android/data/")) {
				result = true;
			}
		}
		return result;
	}
	
	
	/**
	 * 查询相簿详情
	 * @param context
	 * @param bucketID
	 */
	private static AlbumBucket queryBucketInfo(Context context, String bucketID) {
		AlbumBucket bucket = null;
		
		if (bucketID == null) {
			return null;
		}
		
		Cursor cursor = null;
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		bucket = new AlbumBucket();
		// The id is spliced into the SQL as is. Duration is in milliseconds, so the range keeps
		// videos from 3000 ms (3 s) to 600000 ms (10 min).
		String selection = MediaStore.Video.Media.BUCKET_ID + "=" + bucketID + " and mime_type in " + MIME_SELECTION + " and (duration <= '600000' and duration >= '3000')";
		
		try {
			// Sorted by _ID descending, so the first row, which supplies the name and the cover
			// path, is the most recently added match.
			cursor = context.getContentResolver().query(uri, null, selection, null, MediaStore.Video.Media._ID + " DESC");
			// The id is set before getCount. If the query returns null, the caught exception
			// leaves a bucket with this id and a count of 0, which queryBuckets then drops.
			bucket.setBucketId(bucketID);
			bucket.setCount(cursor.getCount());
			if (cursor.moveToFirst()) {
				bucket.setBucketName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
				bucket.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
				bucket.setPathKey(FileUtils.getParentPath(bucket.getPath()));
			}
		} catch (Throwable e) {
			LogUtil.logException(e);
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return bucket;
	}
	
	
	public static ArrayList<VideoItem> queryVideosInBucket(Context context, String bucketID) {
		// Returns null only for a null id; if the query or a read fails, the list built so far,
		// possibly empty, is returned.
		ArrayList<VideoItem> videos = null;
		if (bucketID == null) {
			return null;
		}
		
		Cursor cursor = null;
		try {
			videos = new ArrayList<VideoItem>();
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			String selection = MediaStore.Video.Media.BUCKET_ID + "=" + bucketID + " and mime_type in " + MIME_SELECTION + " and (duration <= '600000' and duration >= '3000')";
			
			cursor = context.getContentResolver().query(uri, null, selection, null, MediaStore.Video.Media._ID + " DESC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
				String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
				String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				// Read as an int and widened to long; the selection already caps it at 600000 ms.
				long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				videos.add(new VideoItem(videoId, title, album, artist, displayName, mimeType, dataPath, 
						size, duration));
				cursor.moveToNext();
			}
		} catch (Throwable e) {
			LogUtil.logException(e);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videos;
	}
	
	
	/**
	 * Debug helper that runs the full folder query and logs each cover path.
	 */
	public static void logBuckets() {
		ArrayList<AlbumBucket> buckets = queryBuckets();
		if (buckets != null) {
			int size = buckets.size();
			for (int i = 0; i < size; ++i) {
				LogUtil.print(TAG, "---- test --- " + buckets.get(i).getPath());
			}
		}
	}
	
}
