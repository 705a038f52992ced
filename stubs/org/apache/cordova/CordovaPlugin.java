// Stand-in of Cordova Android's 3.x plugin API (no registry serves 3.x): the base of every plugin.
package org.apache.cordova;

import org.json.JSONArray;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Returns whether the action is known; a plugin that knows none answers false. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        return false;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }
}
