// Stand-in for Apache Cordova's CallbackContext: answers one call of the page; a result that is not kept ends it.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                Log.w("CallbackContext", "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
