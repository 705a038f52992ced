// Stand-in of Cordova Android's 3.x plugin API (no registry serves 3.x): the web view's client.
// Its default handling stays WebViewClient's: the web view loads the URL.
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    /**
     * Both arguments are ignored here, while Cordova's client keeps them.
     */
    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
    }
}
