package com.calneza.plugin.slidemenuplugin;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin behind the native left menu. It handles the actions init, open, close and enble.
 */
public class SlideMenuPlugin extends CordovaPlugin {
	private static final String ACTION_STARTINIT="init";
	private static final String ACTION_OPEN="open";
	private static final String ACTION_CLOSE="close";
	private static final String ACTION_ENBLE="enble";

	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_USER_IMAGE = "user_image";
	public static final String KEY_SCAN_IMAGE = "scan_image";

	public SlideMenuPlugin() {

	}

	/**
	 * Sets the context of the Command. This can then be used to do things like
	 * get file paths associated with the Activity.
	 * 
	 * @param cordova
	 *            The context of the main Activity.
	 * @param webView
	 *            The CordovaWebView Cordova is running in.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result=false;
		if (ACTION_STARTINIT.equals(action)) {
			// args[0] must be an object. Missing keys are stored as empty strings by optString.
			JSONObject options=args.getJSONObject(0);

			String user_name=options.optString(KEY_USER_NAME);
			String user_image=options.optString(KEY_USER_IMAGE);
			String scan_image=options.optString(KEY_SCAN_IMAGE);

			PreferenceUtils.setPrefString(cordova.getActivity(), KEY_USER_NAME, user_name);
			PreferenceUtils.setPrefString(cordova.getActivity(), KEY_USER_IMAGE, user_image);
			PreferenceUtils.setPrefString(cordova.getActivity(), KEY_SCAN_IMAGE, scan_image);
			// The static field hands the callback to the fragment, which keeps it for repeated
			// results.
			MenuFragmentLeft.callbackContext=callbackContext;
			this.callbackContext=callbackContext;
			// Sent after the preferences are written, so the receiver reads the new values.
			cordova.getActivity().sendBroadcast(new Intent(MenuFragmentLeft.ACTION_INIT));
			result=true;
		}else if(ACTION_OPEN.equals(action)){
			// execute is not called on the UI thread, so menu calls are posted to it.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CordovaActivity.OpenLeftMenu();
				}
			});
			result=true;
		}else if(ACTION_CLOSE.equals(action)){
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CordovaActivity.closeLeftMenu();
				}
			});
			result=true;
		}else if(ACTION_ENBLE.equals(action)){
			// optBoolean gives false when the key is absent.
			boolean enble=args.getJSONObject(0).optBoolean("enble");
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CordovaActivity.enble(enble);
				}
			});
			result=true;
		}

		// Each known action returns true; open, close and enble post their work to the UI thread.
		return result;
	}
}
