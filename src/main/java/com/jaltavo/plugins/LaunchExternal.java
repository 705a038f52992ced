/*
 * Sends web links out of the Cordova web view to whatever external app handles them, leaving every
 * other URL to Cordova's normal handling. At startup it replaces the web view's client on the UI
 * thread with a subclass that intercepts navigation.
 */
package com.jaltavo.plugins;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class LaunchExternal extends CordovaPlugin {

  @Override
  public void initialize(final CordovaInterface cdv, final CordovaWebView webView) {
    super.initialize(cdv, webView);

    Log.d("EXTERNAL","LAUNCH EXTERNAL INIT");


    cdv.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {

            webView.setWebViewClient(new CordovaWebViewClient(cdv, webView) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d("DEBUG","should override url loading "+url);
                        // Any URL whose lowercase form starts with "http", so https too, is opened
                        // through an ACTION_VIEW intent. Returning true stops the web view from
                        // loading it itself.
                        if (url != null && url.toLowerCase().startsWith("http")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri data = Uri.parse(url);
                            intent.setData(data);
                            cdv.getActivity().startActivity(intent);
                            return true;
                        }

                        // Non-http schemes and null URLs fall through to Cordova's default client
                        // behaviour.
                        return super.shouldOverrideUrlLoading(view, url);
                    }

            });

        }
    });


  }


}
