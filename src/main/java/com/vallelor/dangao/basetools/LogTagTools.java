package com.vallelor.dangao.basetools;

import android.util.Log;

/**
 * 统一的日志输出
 */
public class LogTagTools {
	private static final String TAG = "shuchu";

	public static void logShuChu(String msg) {
		Log.i(TAG, msg);
	}
}
