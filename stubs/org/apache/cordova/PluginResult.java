// Stand-in of Cordova Android's 3.x plugin API (no registry serves 3.x): one answer to the page.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    /**
     * Only two statuses exist here; Cordova's enum has more, such as NO_RESULT.
     */
    public enum Status { OK, ERROR }

    private final Status status;
    private final String message;
    private boolean keepCallback;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, int message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message == null ? null : message.toString();
    }

    /** A kept callback stays open for later results of the same call. */
    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }
}
