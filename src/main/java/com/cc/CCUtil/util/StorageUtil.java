/*
 * Checks the external storage state and reports free space in KB. The readable check accepts a
 * normal or read-only mount, while the writable check accepts only a normal mount. FileUtils
 * relies on these checks, and getAvailableSpace uses FileUtils.isPathExists in turn.
 */
package com.cc.CCUtil.util;

import android.os.Environment;
import android.os.StatFs;

import com.cc.CCUtil.files.FileUtils;
import com.cc.CCUtil.log.LogUtil;

import java.io.File;

/**
 * 和外部存储相关的  工具类
 *
 */
public class StorageUtil {
	
	private static final String TAG = "StorageUtil";

	/**
	 * 判断外部存储是否可用（判断是否有读的权限）
	 * 
	 * @return boolean
	 */
	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	/**
	 * 判断外部存储是否可用（判断是否有写的权限）
	 * 
	 * @return boolean
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}


	/**
	 * 获取外部存储
	 * @return 外部存储的可用空间（单位KB）,不可用是返回-1
	 */
	public static long getAvailableExternalSpace() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		// getAvailableSpace repeats the existence and mount checks, so this also returns -1 when
		// storage is unavailable.
		return sdcardDir == null ? -1 : getAvailableSpace(sdcardDir.getPath());
	}
	
	/**
	 * 获取指定目录所在的磁盘剩余空间
	 * @param path
	 * @return  剩余空间（单位KB）,错误时候返回-1
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableSpace(String path) {
		// Returns -1 for a missing path or for storage that is not mounted read-write; both checks
		// look at external storage state, even for an internal path.
		if (!FileUtils.isPathExists(path))
			return -1;
		
		String status = Environment.getExternalStorageState();
		LogUtil.logWithTag(TAG, "ExternalStorageState = " + status);
		if (Environment.MEDIA_CHECKING.equals(status) || !Environment.MEDIA_MOUNTED.equals(status)) {
			return -1;
		}
		
		StatFs sf = new StatFs(path);
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		long availCount = sf.getAvailableBlocks();
		LogUtil.log("block大小:" + blockSize + ",block数目:" + blockCount 
				+ ",总大小:" + blockSize * blockCount / 1024 + "KB");
		
		LogUtil.log("可用的block数目：:" + availCount + ",剩余空间:" 
				+ availCount * blockSize / 1024 + "KB");

		// Free KB is available blocks times block size, divided by 1024: 1000 blocks of 4096 bytes
		// give 4000.
		return availCount * blockSize / 1024;
	}

}
