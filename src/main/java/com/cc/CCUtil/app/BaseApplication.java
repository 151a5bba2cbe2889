/*
 * Holds the running Application in a static field from onCreate on, so static helpers can reach
 * resources without a Context passed in.
 */
package com.cc.CCUtil.app;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps its instance for the library's static helpers.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		// instance is null until onCreate runs, so this and getInstance need the application to be
		// created first.
		return instance.getApplicationContext();
	}
}
