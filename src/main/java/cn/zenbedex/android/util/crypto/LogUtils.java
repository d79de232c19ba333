/*
 * Holds three public log switches that init turns on, and sends error and info messages to the
 * Android log under one fixed tag, while debug messages are dropped.
 */
package cn.zenbedex.android.util.crypto;

import android.util.Log;

/**
 * 日志开关与输出，init() 将全部开关打开
 */
public class LogUtils {
	public static boolean debugEnabled;
	public static boolean infoEnabled;
	public static boolean errorEnabled;

	public static void init() {
		debugEnabled = true;
		errorEnabled = true;
		infoEnabled = true;
	}

	public static void logError(String msg) {
		Log.e("TD_JAVA", msg);
	}

	public static void logInfo(String msg) {
		Log.i("TD_JAVA", msg);
	}

	// 调试日志不输出
	public static void logDebug(String msg) {
	}
}
