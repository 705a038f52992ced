// Stand-in of Cordova Android's 3.x plugin API (no registry serves 3.x): the way back to one call
// of the page. There is no page here, so a result leaves as a log line.
package org.apache.cordova;

import android.util.Log;

public class CallbackContext {
    private final String callbackId;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public void sendPluginResult(PluginResult result) {
        Log.d("CallbackContext", callbackId + " " + result.getStatus() + " " + result.getMessage()
                + (result.getKeepCallback() ? " (callback kept)" : ""));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
