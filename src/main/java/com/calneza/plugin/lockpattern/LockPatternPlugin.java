/*
 * Cordova entry point that opens the gesture screens. The login action reads its settings from the
 * first argument object and starts GestureLoginActivity; set starts CreateGestureActivity. Each
 * one passes on the caller's CallbackContext so the activity can report the result. Other actions
 * go to the base class, and any exception inside execute is swallowed and turned into a false
 * return.
 */
package com.calneza.plugin.lockpattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockPatternPlugin extends CordovaPlugin {

    public static final String SET_ACTION = "set";

    public static final String LOGIN_ACTION = "login";

    /**
     * Keeps the callback from the last login or set call; the runnables use the method parameter,
     * not this field.
     */
    CallbackContext callbackContext;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if (LOGIN_ACTION.equals(action)) {
                this.callbackContext = callbackContext;
                // Only the first argument is read. A missing or non-object argument throws, and
                // the catch below turns that into a false return.
                JSONObject jb = args.getJSONObject(0);
                final String imageurl;
                final String phone;
                final String gesturelogin;
                final String uname;
                final String mac;
                final String model;
                final String uuid;
                // Each missing key becomes an empty string, so this path never passes a null
                // extra. For example, an object without gesturelogin gives the activity an empty
                // request URL.
                if (!jb.has("imageurl")) {
                    imageurl = "";
                } else {
                    imageurl = jb.getString("imageurl");
                }

                if (!jb.has("phone")) {
                    phone = "";
                } else {
                    phone = jb.getString("phone");
                }

                if (!jb.has("gesturelogin")) {
                    gesturelogin = "";
                } else {
                    gesturelogin = jb.getString("gesturelogin");
                }

                if (!jb.has("uname")) {
                    uname = "";
                } else {
                    uname = jb.getString("uname");
                }


                if (!jb.has("mac")) {
                    mac = "";
                } else {
                    mac = jb.getString("mac");
                }
                if (!jb.has("model")) {
                    model = "";
                } else {
                    model = jb.getString("model");
                }

                if (!jb.has("uuid")) {
                    uuid = "";
                } else {
                    uuid = jb.getString("uuid");
                }

                // Starts the activity from a pool thread and returns true at once; the activity
                // keeps the callback and answers it later.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        GestureLoginActivity.open(cordova.getActivity(),callbackContext, imageurl, phone, gesturelogin,uname,mac,model,uuid);

                    }
                });

                return true;
            } else if (SET_ACTION.equals(action)) {
                this.callbackContext = callbackContext;

                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        CreateGestureActivity.open(cordova.getActivity(), callbackContext);

                    }
                });

                return true;
            } else {
                // Any other action is passed to CordovaPlugin's own execute.
                return super.execute(action, args, callbackContext);
            }
        } catch (Exception e) {

        }

        // Reached only after a caught exception, because every branch above returns.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
