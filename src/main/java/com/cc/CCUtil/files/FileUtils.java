/*
 * Static helpers for files on external storage: checking, creating, copying and deleting files and
 * folders, and reading extensions and content-URI paths. Most methods consult StorageUtil first.
 * ensureDir and createFile return null when storage is not mounted writable, and isPathExists
 * returns false when it is not readable. createFile relies on getParentPath, which calls ensureDir
 * in turn to create a missing parent folder.
 */
package com.cc.CCUtil.files;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cc.CCUtil.app.BaseApplication;
import com.cc.CCUtil.io.FileUtil;
import com.cc.CCUtil.log.LogUtil;
import com.cc.CCUtil.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	
	 /**
	  * 是否为存在的图片文件
	  * @param filePath
	  * @return
	  */
	 public static boolean isImageFile(String filePath)
		{
			String extension = null;
			boolean isImage = false;

			// Empty input, a path with no slash, or one shorter than four characters is rejected
			// before the extension is read.
			if (filePath == null || filePath.equalsIgnoreCase(""))
			{
				return false;
			}

			int pos = filePath.lastIndexOf("/");

			if (pos < 0)
			{
				return false;
			}

			if (filePath.length() < 4 || filePath.equals(""))
			{
				return false;
			}

			// The extension is everything after the last dot, lowercased, so /sdcard/a.JPG gives
			// jpg. It counts as an image only if the file also exists.
			int dotindex = filePath.lastIndexOf(".");
			if (dotindex != -1)
			{
				int len = filePath.length();
				extension = filePath.substring(dotindex + 1, len);
				extension = extension.toLowerCase();

				if (extension.equals("bmp") || extension.equals("jpg") || extension.equals("jpeg") || extension.equals("peg") || extension.equals("png") || extension.equals("gif") || extension.equals("wbmp")
						|| extension.equals("webp"))
				{

					isImage = true;
				} 
				
				if(isImage){
					// 判断是否存在
					File file = new File(filePath);
					if (!file.exists()){
						isImage =  false;
					}
				}
			}

			return isImage;
		}

		
	/**
	 * Returns null when storage is not writable or the path is empty. Otherwise it returns a File
	 * for the path after trying to create missing folders; the result of mkdirs is not checked.
	 */
	public static File ensureDir(String dir_path){
		File tmp = null;
		if (StorageUtil.isExternalStorageWritable() && !TextUtils.isEmpty(dir_path)) {
			if( tmp == null ){
				tmp = new File(dir_path );
			}
			if( !tmp.exists() ){
				tmp.mkdirs();
			}
		}
		
		return tmp;
	}
	
	/**
	 * An empty name or a missing file leaves this with nothing to do, and the result of delete is
	 * not returned.
	 */
	public static void deleteFile(String fileFullName){
		if (!TextUtils.isEmpty(fileFullName)) {

			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	
	
	/**
	 * 生成新文件
	 * @param fileFullName
	 * @return
	 */
	public static File createFile(String fileFullName){
		// Returns null for unwritable storage, an empty name, or when neither the file nor its
		// parent folders can be created. A path that already exists is returned as it is, whether
		// it is a file or a folder.
		File tmp = null;
		if (!StorageUtil.isExternalStorageWritable()) {
			return tmp;
		}
		LogUtil.log("createNewFile path = " + fileFullName);
		if (TextUtils.isEmpty(fileFullName)) {
			return tmp;
		}
		
		tmp = new File(fileFullName);
		if (tmp.exists()) {
			return tmp;
		} else if (tmp.isDirectory()) {
			tmp.mkdirs();
			return tmp;
		}

		// getParentPath may already have created the parent through ensureDir. When it cannot, it
		// returns the storage root, which exists, so createNewFile is tried here and an
		// IOException makes the result null.
		String parentDir = getParentPath(fileFullName);
		LogUtil.log("createNewFile getParentPath = " + parentDir);
		File parentFile = new File(parentDir);
		if (parentFile.exists()) {
			try {
				tmp.createNewFile();
			} catch (IOException e) {
				LogUtil.logException(e);
				tmp = null;
			}
		} else if (parentFile.mkdirs()) {
			try {
				tmp.createNewFile();
			} catch (IOException e) {
				LogUtil.logException(e);
				tmp = null;
			}
		} else {
			tmp = null;
		}
		
		return tmp;
	}
	
	
	/**
	 *  SD卡上文件夹存在返回磁盘路径;文件夹不存在,新建并返回路径；否则返回SD卡根路径.
	 * @param fileFullName
	 * @return
	 */
	public static String getParentPath(String fileFullName) {
        // The storage root is returned for an empty name, for a bare name with no parent, for a
        // parent of "" or "/", and for a parent that still does not exist after ensureDir.
        String parentPath = Environment.getExternalStorageDirectory().getPath();
        if (TextUtils.isEmpty(fileFullName)) {
            return parentPath;
        }
        File file = new File(fileFullName);
        String parent = file.getParent();
        // Missing parents are created here, so even a lookup has the side effect of making
        // folders.
        if (!isPathExists(parent)) {
            ensureDir(parent);
        }
        File fileParent = parent == null ? null : new File(parent);
        if (fileParent != null) {
            try {
                // Example: for /sdcard/app/a.png the result is /sdcard/app once ensureDir has made
                // it.
                if (fileParent.exists() && !fileParent.getPath().equals("") && !fileParent.getPath().equals("/")) {
                    parentPath = parent;
                }
            } catch (Exception e) {
            }
        }
        
        return parentPath;
    }

	/**
	 * 	判断文件或者文件夹是否存在
	 * @param fileFullName
	 * @return
	 */
	public static boolean isPathExists(String fileFullName) {
        // Reports false whenever external storage is unreadable, even for a path on internal
        // storage.
        if (!TextUtils.isEmpty(fileFullName) && StorageUtil.isExternalStorageReadable()) {
            return new File(fileFullName).exists();
        } else {
            return false;
        }
    }

	/**
	 * 复制文件
	 * @param fileFullName
	 * @param destPath
	 * @throws IOException
	 */
	public static void copyFile(String fileFullName,String destPath) throws IOException {
		// The destination and its parent folders are created first, and the output stream then
		// overwrites the file. The source is opened before the try, so if that fails there is
		// nothing to close yet. A failure opening the destination still closes the source in
		// finally.
		createFile(destPath);
		FileInputStream in = new FileInputStream(fileFullName);
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(destPath);
			FileUtil.copyStream(in, out);	
		} finally {
			FileUtil.closeQuietly(in);
			FileUtil.closeQuietly(out);
		}
	}

	/**
	 * 删除文件夹
	 * @param dir
	 * @return
	 */
	public static boolean deleteRecursively(File dir) {
		// Works depth first: children are deleted before their folder. The first failure stops the
		// walk and returns false, leaving the remaining entries in place. A null list counts as no
		// children.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0, count = children == null ? 0 : children.length; i < count; i++) {
				if (!deleteRecursively(new File(dir, children[i]))) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}
	
	/**
	 * 根據路勁獲擴展名
	 * @param path
	 * @return
	 */
	public static String getFileExtension(String path){
		String extension = null;
		if(path!=null && !"".equals(path)){
			int dotindex = path.lastIndexOf(".");
			// dotindex > 0 skips a leading dot, so .nomedia gives null, and a name with no dot
			// also gives null.
			if (dotindex > 0 && dotindex + 1 <= path.length()) {
				int len = path.length();
				extension = path.substring(dotindex + 1, len);
			}
		}
		return extension;
	}
	
	/**
	 * Queries the content resolver for the DATA column of the URI and returns the value in the
	 * first row. Returns null for a null URI, a null cursor or an empty result, and closes the
	 * cursor after reading it.
	 */
	public static String getPathFromUri(Uri uri){
		String path = null;
		if(uri == null){
			return path;
		}
		 // "_data" 为 MediaStore 中文件路径所在的列
		 String[] proj = {MediaStore.MediaColumns.DATA};  
		 Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri,proj,null,null,null);  
         if(cursor != null ){
              if(cursor.moveToFirst()){
            	  path = cursor.getString(0); 
              }
              cursor.close();
         }
         
		return path;
	}

}
