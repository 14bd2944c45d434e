package com.calneza.common.utils;

import android.util.Log;

public final class LoggerUtils {

	/**
	 * Logs msg under tag; a null msg is logged as "null".
	 */
	public static void Console(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
