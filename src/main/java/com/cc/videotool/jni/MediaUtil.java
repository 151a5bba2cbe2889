/*
 * Static facade over native media routines: each public method forwards its arguments unchanged to
 * a matching native method and returns its result, and the static block loads the native libraries
 * the first time the class is initialised.
 */
package com.cc.videotool.jni;

public final class MediaUtil {
	private static final String TAG = MediaUtil.class.getName();

	private static final native void native_CancelTask();

	private static final native boolean native_ConcatFile(String[] fileList, String outputPath, String listPath);

	private static final native boolean native_CutFile(String inputPath, int startTime, int endTime, int width, int height, float rotation, float volume,
			float rate, int effect, boolean maintain, String outputPath, PlayerCallback listener);

	static {
		// Libraries load in this order; if one is not found, loadLibrary throws
		// UnsatisfiedLinkError and class initialisation fails.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("ijkutil");
		System.loadLibrary("media_util");
	}

	public static void cancelTask() {
		native_CancelTask();
	}

	public static boolean cutFile(String inputPath, int startTime, int endTime, int width, int height, float rotation, float volume,
			float rate, int effect, boolean maintain, String outputPath, PlayerCallback listener) {
		return native_CutFile(inputPath, startTime, endTime, width, height, rotation, volume, rate, effect, maintain, outputPath, listener);
	}

	public static boolean concatFile(String[] fileList, String outputPath, String listPath) {
		return native_ConcatFile(fileList, outputPath, listPath);
	}
}
