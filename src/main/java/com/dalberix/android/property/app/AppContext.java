/*
 * Sets up process-wide services when the application starts and offers static helpers for image
 * loading. onCreate initializes the map SDK, sets the image host and configures the shared bitmap
 * loader's failure image and disk cache folder. The helpers then reuse that same loader: two
 * prepend the image host to a relative path, one loads a path unchanged, and clearMem empties both
 * caches.
 */
package com.dalberix.android.property.app;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.ly.quickdev.library.app.BaseAppContext;
import com.dalberix.android.property.R;
import com.dalberix.android.property.util.Utils;

/**
 * 应用程序上下文
 * 包括应用的全局变量
 *
 */
public class AppContext extends BaseAppContext {

	/**
	 * Runs once per process before any activity, so the loader settings below are in place before
	 * the first helper call.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		IMG_TOP = "http://images.example:8887";
		sFinalBitmap.configLoadfailImage(R.drawable.load);
		sFinalBitmap.configDiskCachePath(Utils.creatFile("property/image", null));
	}

	public static void loadImageWithDefault(View v, String path) {
		// The path is appended as is, so it must carry its own leading separator, e.g. "/a/b.jpg".
		sFinalBitmap.display(v, "http://images.example:8887" + path);
	}

	public static void loadImageWithDefault(View v, String path, Bitmap defaultBitmap) {
		// The same bitmap is passed as both the loading placeholder and the failure image.
		sFinalBitmap.display(v, "http://images.example:8887" + path, defaultBitmap, defaultBitmap);
	}

	public static void loadImageLocal(View v, String path) {
		sFinalBitmap.display(v, path);
	}

	public static void clearMem() {
		// Memory and disk caches are both emptied, so later loads fetch from the network again.
		sFinalBitmap.clearCache();
		sFinalBitmap.clearDiskCache();
	}


}
