/*
 * Publishes the application object and a main-thread Handler as static fields, set once in
 * onCreate.
 */
package com.galdara.activity;

import android.app.Application;
import android.os.Handler;

public class SCApplication extends Application {

	public static SCApplication instance;
	public static Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler();
	}
}
