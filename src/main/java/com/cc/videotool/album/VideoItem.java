/*
 * Carries one video row from the MediaStore query into the grid: id, titles, file path, MIME type,
 * size in bytes and duration in milliseconds. The grid uses the path for thumbnails and selection,
 * and uses the duration for its label and for the 3 s check.
 */
package com.cc.videotool.album;

public class VideoItem {
	private int videoId;
	private String title;
	private String album;
	private String artist;
	private String displayName;
	private String mimeType;
	private String dataPath;
	private long size;
	private long duration;
	
	/**
	 * Leaves numbers at zero and strings at null until the setters fill them.
	 */
	public VideoItem() {
	}
	
	/**
	 * The argument order puts size before duration, matching the call in queryVideosInBucket;
	 * swapping these two long arguments would still compile.
	 */
	public VideoItem(int videoId, String title, String album, String artist,
			String displayName, String mimeType, String dataPath, long size,
			long duration) {
		this.videoId = videoId;
		this.title = title;
		this.album = album;
		this.artist = artist;
		this.displayName = displayName;
		this.mimeType = mimeType;
		this.dataPath = dataPath;
		this.size = size;
		this.duration = duration;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
