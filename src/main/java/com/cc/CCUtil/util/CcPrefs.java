/*
 * Static read and write helpers over SharedPreferences, each in two forms: one on the default file
 * and one on a file the caller names. Every call gets the preferences through BaseApplication's
 * application context, so that instance must exist before any call. Writes use apply on
 * GINGERBREAD and later and commit on earlier levels. Reads return the given default when the key
 * is absent. AppPaths keeps its folder tag here.
 */
package com.cc.CCUtil.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cc.CCUtil.app.BaseApplication;

/**
 * SharedPreferences 的工具类
 * <br>
 * 提供了默认的SharedPreferences,同时能根据名字获取,特别注意,建议用同一个名字,或者同一组，不然会让文件过多<br>
 *
 */
public class CcPrefs {
	
	/**建议每个App单独定义一个*/
	private static final String defaultPrefsName="cc_data"; 
	
	
	
	/**获取默认的 SharedPreferences */
	private static SharedPreferences getDefaultPrefs() {
		return getPrefs(defaultPrefsName);
	}
	/**获取指定名字的 SharedPreferences */
	private static SharedPreferences getPrefs(String spName) {
		// Every file is opened in MODE_PRIVATE, and each distinct name maps to its own preferences
		// file.
		return BaseApplication.getInstance().getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	
	/**清空默认的*/
	public static void clearDefaultPrefs() {
		clearPrefs(defaultPrefsName);
	}
	/**清空指定名字的*/
	public static void clearPrefs(String spName) {
		// Clearing always uses commit, whatever the API level, so it blocks until the file is
		// written; its result is discarded.
		SharedPreferences.Editor editor = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
	
	
	/** 保存Int类型数据 */
	public static void putInt(final String key, final int value) {
		// apply exists only from GINGERBREAD on, so the check falls back to commit on older
		// releases. With apply, the value is in memory at once and reaches disk in the background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getDefaultPrefs().edit().putInt(key, value).apply();
		} else {
			getDefaultPrefs().edit().putInt(key, value).commit();
		}
	}
	/**SharedPreferences中的类型*/
	public static void putInt(final String sp_name,final String key, final int value) {
		// Same as putInt above but on the named file; writing to a new name creates a new file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getPrefs(sp_name).edit().putInt(key, value).apply();
		} else {
			getPrefs(sp_name).edit().putInt(key, value).commit();
		}
	}

	/** 保存Long类型数据 */
	public static void putLong(final String key, final long value) {
		// Same version split as putInt: apply where available, otherwise commit.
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
		// Putting null removes the key, so a later getString returns the caller's default.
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
	 * Float writes follow the same version split as the other writers.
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
		// A key stored with another type throws ClassCastException instead of returning defValue,
		// so each key must keep one type across its put and get.
		return  getDefaultPrefs().getLong(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static long getLong(String sp_name, String key, long defaultValue) {
		return getPrefs(sp_name).getLong(key, defaultValue);
	}

	/** 读取Boolean类型数据 */
	public static boolean getBoolean(final String key, boolean defValue) {
		return  getDefaultPrefs().getBoolean(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static boolean getBoolean(String sp_name, String key, boolean defaultValue) {
		return getPrefs(sp_name).getBoolean(key, defaultValue);
	}

	/** 读取Int类型数据 */
	public static int getInt(final String key, int defValue) {
		// Returns defValue only when the key is absent; a stored 0 is returned as 0.
		return  getDefaultPrefs().getInt(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static int getInt(String sp_name, String key, int defaultValue) {
		return getPrefs(sp_name).getInt(key, defaultValue);
	}
	
	
	public static float getFloat(final String key, float defValue) {
		return getDefaultPrefs().getFloat(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static float getFloat(String sp_name, String key, float defaultValue) {
		return getPrefs(sp_name).getFloat(key, defaultValue);
	}

	
	/**  读取String类型数据   */
	public static String getString(final String key, final String defValue) {
		// defValue may be null, and it is returned only when the key is absent.
		return getDefaultPrefs().getString(key, defValue);
	}
	/**SharedPreferences中的类型*/
	public static String getString(String sp_name, String key, String defaultValue) {
		// Named-file version of getString; the name selects a separate file, as in the writers.
		return getPrefs(sp_name).getString(key, defaultValue);
	}

	
	
}
