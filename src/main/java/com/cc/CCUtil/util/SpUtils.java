/*
 * The same SharedPreferences helpers as CcPrefs, but with a different default file name, and with
 * the default name, getDefaultPrefs and getPrefs public so callers can use the SharedPreferences
 * object directly. Because the two default names differ, values written through one class's
 * default methods are not seen through the other's. Writes use apply on GINGERBREAD and later and
 * commit below that; clearPrefs always commits and returns the result.
 */
package com.cc.CCUtil.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cc.CCUtil.app.BaseApplication;

/**
 * SharedPreferences核心工具类
 * <p><strong>刷新版,也没重写完整</strong></p>
 *
 */
public class SpUtils {

	private static String simpleClassName = SpUtils.class.getSimpleName();
	
	/**
	 * Name of the file behind every method that takes no sp_name argument; it differs from
	 * CcPrefs' default, so the two classes keep their data apart.
	 */
	private static String defaultSpName="default_sp_name";
	public static String getDefaultSpName(){
		return defaultSpName;
	}
	
	/**获取默认的 SharedPreferences */
	public static SharedPreferences getDefaultPrefs() {
		// Public, so a caller can take the SharedPreferences itself, for example to batch several
		// puts into a single edit.
		return getPrefs(defaultSpName);
	}
	/**获取指定名字的 SharedPreferences */
	public static SharedPreferences getPrefs(String spName) {
		// Opened in MODE_PRIVATE; each distinct spName maps to its own file.
		return BaseApplication.getInstance().getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}
	
	/**清空指定名字的*/
	public static boolean clearPrefs(String spName) {
		SharedPreferences.Editor editor = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		// Returns commit's result: true when the cleared file was written, false when the write
		// failed.
		return editor.clear().commit();
	}


	
	/** 保存Int类型数据 */
	public static void putInt(final String key, final int value) {
		// apply is used from GINGERBREAD on and commit below it. Neither result is returned, so
		// the caller does not learn of a failed write.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getDefaultPrefs().edit().putInt(key, value).apply();
		} else {
			getDefaultPrefs().edit().putInt(key, value).commit();
		}
	}
	/**SharedPreferences中的类型*/
	public static void putInt(final String sp_name,final String key, final int value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getPrefs(sp_name).edit().putInt(key, value).apply();
		} else {
			getPrefs(sp_name).edit().putInt(key, value).commit();
		}
	}
	
	/** 保存Long类型数据 */
	public static void putLong(final String key, final long value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getDefaultPrefs().edit().putLong(key, value).apply();
		} else {
			getDefaultPrefs().edit().putLong(key, value).commit();
		}
	}
	/**SharedPreferences中的类型*/
	public static void putLong(final String sp_name,final String key, final long value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getPrefs(sp_name).edit().putLong(key, value).apply();
		} else {
			getPrefs(sp_name).edit().putLong(key, value).commit();
		}
	}
	
	/** 保存String类型数据 */
	public static void putString(final String key, final String value) {
		// Putting null removes the key, so a later getString returns the default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getDefaultPrefs().edit().putString(key, value).apply();
		} else {
			getDefaultPrefs().edit().putString(key, value).commit();
		}
	}
	/**SharedPreferences中的类型*/
	public static void putString(final String sp_name,final String key, final String value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getPrefs(sp_name).edit().putString(key, value).apply();
		} else {
			getPrefs(sp_name).edit().putString(key, value).commit();
		}
	}

	/** 保存Boolean类型数据 */
	public static void putBoolean(final String key, final boolean value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getDefaultPrefs().edit().putBoolean(key, value).apply();
		} else {
			getDefaultPrefs().edit().putBoolean(key, value).commit();
		}
	}
	/**SharedPreferences中的类型*/
	public static void putBoolean(final String sp_name,final String key, final boolean value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getPrefs(sp_name).edit().putBoolean(key, value).apply();
		} else {
			getPrefs(sp_name).edit().putBoolean(key, value).commit();
		}
	}

	
	/**
	 * Float writes use the same version split as the other writers.
	 */
	public static void putFloat(final String key, final float value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getDefaultPrefs().edit().putFloat(key, value).apply();
		} else {
			getDefaultPrefs().edit().putFloat(key, value).commit();
		}
	}	
	/**SharedPreferences中的类型*/
	public static void putFloat(final String sp_name,final String key, final float value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getPrefs(sp_name).edit().putFloat(key, value).apply();
		} else {
			getPrefs(sp_name).edit().putFloat(key, value).commit();
		}
	}

	
	
	/** 读取long类型数据 */
	public static long getLong(final String key, long defValue) {
		// A key stored with another type throws ClassCastException instead of returning defValue.
		return  getDefaultPrefs().getLong(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static long getLong(String sp_name, String key, long defaultValue) {
		return getPrefs(sp_name).getLong(key, defaultValue);
	}


	/** 读取Int类型数据 */
	public static int getInt(final String key, int defValue) {
		return  getDefaultPrefs().getInt(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static int getInt(String sp_name, String key, int defaultValue) {
		return getPrefs(sp_name).getInt(key, defaultValue);
	}
	
	
	/**  读取String类型数据   */
	public static String getString(final String key, final String defValue) {
		// defValue may be null, and it is returned only when the key is absent.
		return getDefaultPrefs().getString(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static String getString(String sp_name, String key, String defaultValue) {
		return getPrefs(sp_name).getString(key, defaultValue);
	}

	
	/** 读取Boolean类型数据 */
	public static boolean getBoolean(final String key, boolean defValue) {
		return  getDefaultPrefs().getBoolean(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static boolean getBoolean(String sp_name, String key, boolean defaultValue) {
		// Named-file version of getBoolean; a new name reads from an empty file and so returns
		// defaultValue.
		return getPrefs(sp_name).getBoolean(key, defaultValue);
	}

	
	
	
}
