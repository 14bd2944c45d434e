package com.calneza.common.utils;

import java.io.File;

public final class FileUtils {

	/**
	 * Joins a folder and a file name with one separator: "/sdcard" and "a.jpg" give "/sdcard/a.jpg".
	 */
	public static String combine(String path, String name) {
		return new File(path, name).getPath();
	}
}
