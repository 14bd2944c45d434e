package com.calneza.plugin.slidemenuplugin;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default SharedPreferences, where SlideMenuPlugin's init writes the
 * user's name and images and MenuFragmentLeft reads them.
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
