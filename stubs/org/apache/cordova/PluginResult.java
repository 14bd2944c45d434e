// Stand-in for Apache Cordova's PluginResult: a status and a JSON-encoded message for the page.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    /**
     * Only OK and ERROR exist in this stub; Cordova's enum has more statuses, such as NO_RESULT.
     */
    public enum Status { OK, ERROR }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message.toString();
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return encodedMessage;
    }
}
