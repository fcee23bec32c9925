package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for the iFlytek analytics collector, which no package registry serves.
 * Only the members the app calls; it records nothing.
 */
public class FlowerCollector {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
