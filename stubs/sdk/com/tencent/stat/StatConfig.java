package com.tencent.stat;

/**
 * Stand-in for the Tencent MTA analytics SDK's StatConfig, which no package registry serves.
 * Only the members the app calls; the settings have no effect.
 */
public class StatConfig {

	public static void setSendPeriodMinutes(int minutes) {
	}

	public static void setDebugEnable(boolean enable) {
	}

	public static void setAutoExceptionCaught(boolean caught) {
	}
}
