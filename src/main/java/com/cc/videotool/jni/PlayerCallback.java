/*
 * Implementations get one call per progress report and return nothing to the caller.
 */
package com.cc.videotool.jni;

/**
 * Progress of a MediaUtil task, 0 to 100, called by the native side on the thread that runs the
 * task.
 */
public interface PlayerCallback {
	void onProgress(int progress);
}
