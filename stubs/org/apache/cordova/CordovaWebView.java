// Stand-in for Apache Cordova's CordovaWebView: the web view that carries plug-in results back to the page.
package org.apache.cordova;

public interface CordovaWebView {
    void sendPluginResult(PluginResult result, String callbackId);
}
