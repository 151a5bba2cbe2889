/*
 * Application subclass that stores a static reference to itself on creation and sets the log level
 * to warnings.
 */
package com.cc.videotool.app;

import android.app.Application;

import com.cc.CCUtil.app.BaseApplication;
import com.cc.CCUtil.log.LogUtil;

public class VideoApplication extends BaseApplication {

	private static Application application = null;
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		LogUtil.setLogLevel(LogUtil.LogLevel.WARNING);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Application getAppContext() {
		return application;
	}

}
