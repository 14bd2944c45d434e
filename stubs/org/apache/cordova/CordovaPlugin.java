// Stand-in for Apache Cordova's CordovaPlugin: the base class of the native plug-ins.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    /** Called once, after the cordova and webView fields are set. */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    /** Returns false for an action the plug-in does not know; the bridge answers that with an error. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Called when the host activity ends. */
    public void onDestroy() {
    }
}
