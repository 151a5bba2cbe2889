/*
 * Builds the app's storage paths under external storage from a tag kept in CcPrefs. setAppTag
 * saves the tag and creates the app and temp folders. Every getter reads the tag back at call
 * time, so the paths follow the latest saved tag. getDiskCacheDir uses the external cache folder
 * when external storage can be read and the internal cache folder otherwise.
 */
package com.cc.CCUtil.files;

import android.os.Environment;

import com.cc.CCUtil.app.BaseApplication;
import com.cc.CCUtil.util.CcPrefs;
import com.cc.CCUtil.util.StorageUtil;

import java.io.File;

/**
 * 目录管理
 *
 */
public class AppPaths {
	
	private static final String APP_TAG_KEY="APP_TAG_KEY";
	
	
	/**
	 * 设置应该数据放的总的目录的名字，项目名字都设置好了<br>
	 * 1.简单的情况一般会放在： sdcard/projectName/  <br>
	 */
	public static void setAppTag(String  appTag){
		 // The tag is saved before the folders are made, because getAppDir and getTempDir read it
		 // back from preferences.
		 CcPrefs.putString(APP_TAG_KEY,appTag);
		 FileUtils.ensureDir(getAppDir());
		 FileUtils.ensureDir(getTempDir()); 
	}
	
	/**
	 * App数据放的目录<br>
	 * sdcard/projectName/   <br>
	 */
	public static String getAppDir() {
		return Environment.getExternalStorageDirectory()+File.separator + CcPrefs.getString(APP_TAG_KEY,"");
	}
	
	/**
	 * App之下的临时文件夹<br>
	 * sdcard/.projectName/.temp <br>
	 */
	public static String getTempDir() {
		// The temp folder is a dot-prefixed sibling of the app folder, not inside it: tag demo
		// gives sdcard/.demo/.temp beside sdcard/demo.
		return Environment.getExternalStorageDirectory()+File.separator + "."+CcPrefs.getString(APP_TAG_KEY,"")+File.separator + ".temp";
	}
	
	/**
	 * 获取android/data目录<br>
	 * mnt/sd/Android/data/com.package.myapp/ <br>
	 */
	public static String getAndroidDataDir() {
		return  Environment.getExternalStorageDirectory()+ "/Android/data/"+BaseApplication.getInstance().getApplicationInfo().packageName  ;
	}

	/**
	 * 根据传入的path生成最终的   data目录下的路径<br>
	 * mnt/sd/Android/data/com.package.myapp/test.jpg <br>
	 * {@link #getAndroidDataDir()}
	 */
	public static String getAppDataPath(String path){
		return getAndroidDataDir() +File.separator +  path;
	}
	
	/**
	 * 获取cache目录<br>
	 * mnt/sd/Android/data/com.package.myapp/cache/ <br>
	 */
	public static String getExternalCacheDir() {
		return getAndroidDataDir() +File.separator +  "cache";
	}
	
	
	/**
	 * 获取磁盘缓存目录（优先是外部）<br>
	 * mnt/sd/Android/data/com.package.myapp/cache/
	 */
	public static String getDiskCacheDir() {
		String cachePath = null;
		// Readable is enough here because only the path is returned; nothing is created.
		if (StorageUtil.isExternalStorageReadable()) { // 有外部存储，读取权限的时候
			cachePath=getExternalCacheDir();// 先找外部
		} else {
			cachePath = BaseApplication.getInstance().getCacheDir().getPath();// 再找内部
		}
		return cachePath;
	}

	
	
	
}
