/*
 * Holds one video folder's summary as filled by the query code: its id, display name, the path of
 * one video used as the cover, that video's parent directory, and how many matching videos it has.
 */
package com.cc.videotool.album;

public class AlbumBucket {
	//按路径分的文件夹对应的媒体数
	private int count;
	
	//当前相簿一幅图片的路径,用来显示相簿的封面图
	private String path;
	
	//当前相簿名称
	private String bucketName;
	
	//当前相簿Id
	private String bucketId;
	
	//当前相簿的路径标识
	private String pathKey;
	
	private long modifiedTime;

	public int getCount() {
		return count;
	}

	/**
	 * Set to the number of rows that passed the MIME and duration filter; folders with zero are
	 * left out of the list.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getPathKey() {
		return pathKey;
	}

	public void setPathKey(String pathKey) {
		this.pathKey = pathKey;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
	
}
