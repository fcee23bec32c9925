package com.tencent.stat;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Tencent MTA analytics SDK's StatService, which no package registry serves.
 * Only the members the app calls; it records and sends nothing.
 */
public class StatService {

	public static void setContext(Context context) {
	}

	public static void registerActivityLifecycleCallbacks(Application application) {
	}

	public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
		return true;
	}
}
