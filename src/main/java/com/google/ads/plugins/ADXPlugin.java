/*
 * Bridges JavaScript calls to Google Mobile Ads so a Cordova page can show a banner over its own
 * web view and full-screen interstitials. At startup the plugin wraps the web view's parent in a
 * RelativeLayout, and that layout later receives the banner as an overlay. The "init" action must
 * run first: it stores the ad unit id that "getAd" and "showInterstitial" read. The single banner
 * kept in adView is shared by the get, close, hide and show actions and by the activity lifecycle
 * hooks, and all view work is posted to the UI thread.
 */
package com.google.ads.plugins;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class ADXPlugin extends CordovaPlugin {
    /**
     * Ad unit id stored by "init" and read by both the banner and the interstitial; it stays null
     * until "init" succeeds.
     */
    private String placementId;
    /**
     * The one banner, created lazily by "getAd", reused on later calls, and set back to null by
     * "closeAd" so the next "getAd" builds a new one.
     */
    private AdView adView;

    /**
     * Wrapper layout set by swapRootView; "getAd" adds the banner to it, so the banner cannot be
     * placed before that UI task has run.
     */
    private RelativeLayout newRoot;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The swap is posted to the UI thread rather than done here, so newRoot is filled in
        // asynchronously.
        swapRootView();
    }

    private void swapRootView()
    {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = ADXPlugin.this.cordova.getActivity();
                ViewGroup origRoot = (ViewGroup) ADXPlugin.this.webView.getParent();
                ViewGroup contentView = (ViewGroup) origRoot.getParent();
                // The original root must be detached first, because a view can have only one
                // parent and addView throws IllegalStateException otherwise.
                contentView.removeView(origRoot);

                ADXPlugin.this.newRoot = new RelativeLayout(ctx);
                ADXPlugin.this.newRoot.addView(origRoot, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // The wrapper becomes the activity's content, so the old tree fills it and a later
                // child (the banner) is drawn on top of the page.
                ADXPlugin.this.cordova.getActivity().setContentView(ADXPlugin.this.newRoot);
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {

        boolean retValue = true;

        try {

            /*
             * init action
             */
            if (action.equals("init")) {
                this.placementId = args.getString(0);
                log("ADXPlugin.execute: init action started");
                Map<String, Object> vars = new HashMap<String,Object>() {{
                    // Reports the advertising id plus the inverse of the limit-ad-tracking flag;
                    // any failure here is caught below and returned as an error.
                    put("adid", AdvertisingIdClient.getAdvertisingIdInfo(ADXPlugin.this.cordova.getActivity()).getId());
                    put("trackingEnabled", !AdvertisingIdClient.getAdvertisingIdInfo(ADXPlugin.this.cordova.getActivity()).isLimitAdTrackingEnabled());
                }};
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, new JSONObject(vars));
                callbackContext.sendPluginResult(pluginResult);

            /*
             * getAd action
             */
            } else if (action.equals("getAd")) {
                // Four numbers from the page: the logical canvas width and height, and the
                // banner's top-left position in canvas units.
                final float ldRatioCanvasWidth = (float) args.getDouble(0);
                final float ldRatioCanvasHeight = (float) args.getDouble(1);
                final float ldRatioLeft = (float) args.getDouble(2);
                final float ldRatioTop = (float) args.getDouble(3);

                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The banner is created and attached only once; later calls just
                        // reposition, rescale and reload it.
                        if (adView == null) {
                            adView = new AdView(cordova.getActivity());
                            adView.setAdUnitId(placementId);
                            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                            newRoot.addView(adView);
                        }

                        int cwvWidth = webView.getWidth();
                        int cwvHeight = webView.getHeight();

                        float deviceScale = ADXPlugin.this.cordova.getActivity().getResources().getDisplayMetrics().density;

                        float maxXScale = cwvWidth / ldRatioCanvasWidth;
                        float maxYScale = cwvHeight / ldRatioCanvasHeight;
                        // The canvas is fitted to the web view with one uniform factor, the
                        // smaller axis ratio, so the whole canvas stays visible.
                        float maxScale = Math.min(maxXScale, maxYScale);

                        // medium rectangle is 300x250 dp
                        float initialAdViewPixels_X = 300f * deviceScale;
                        // Scaling by maxScale / density makes the banner's on-screen size 300×250
                        // canvas units. Example: web view 1080×1920 px, canvas 800×600, density 3
                        // gives maxScale 1.35, a view scale of 0.45, and a width of 900 px shrunk
                        // to 405 px.
                        float newPixels_X = initialAdViewPixels_X * (maxScale / deviceScale);
                        float leftovers_X = initialAdViewPixels_X - newPixels_X;

                        float initialAdViewPixels_Y = 250f * deviceScale;
                        float newPixels_Y = initialAdViewPixels_Y * (maxScale / deviceScale);
                        float leftovers_Y = initialAdViewPixels_Y - newPixels_Y;

                        // setScaleX and setScaleY shrink around the view's centre, which is the
                        // default pivot, so the visible top-left moves inward by half the lost
                        // size. This is subtracted later. Example: (900 − 405) / 2 rounds to 248
                        // px, and (750 − 337.5) / 2 rounds to 206 px.
                        int correctionPixels_X = Math.round(leftovers_X / 2f);
                        int correctionPixels_Y = Math.round(leftovers_Y / 2f);

                        float screenCorrection_X = 0;
                        float screenCorrection_Y = 0;

                        // The axis that did not bound the fit has spare room, and half of it is
                        // added so the canvas is centred. Example: usedHeight 600 × 1.35 = 810,
                        // leftover 1920 − 810 = 1110, offset 555 px.
                        if (maxXScale < maxYScale) {
                            float usedHeight = ldRatioCanvasHeight * maxXScale;
                            float screenLeftover = cwvHeight - usedHeight;
                            screenCorrection_Y = screenLeftover / 2f;
                        } else {
                            float usedWidth = ldRatioCanvasWidth * maxYScale;
                            float screenLeftover = cwvWidth - usedWidth;
                            screenCorrection_X = screenLeftover / 2f;
                        }

                        // Canvas position × scale, minus the pivot shrink, plus the centring
                        // offset. Example: left 100 gives 135 − 248 + 0 = −113, and top 100 gives
                        // 135 − 206 + 555 = 484, so the shrunk banner's visible corner lands on
                        // the canvas point.
                        int adLeft = Math.round(ldRatioLeft * maxScale - correctionPixels_X + screenCorrection_X);
                        int adTop = Math.round(ldRatioTop * maxScale - correctionPixels_Y + screenCorrection_Y);

                        adView.setX(adLeft);
                        adView.setY(adTop);
                        adView.setScaleX(maxScale / deviceScale);
                        adView.setScaleY(maxScale / deviceScale);

                        // The listener is replaced on each "getAd", so results go to the most
                        // recent caller's callback.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "ADXPlugin.onFailedToReceiveAd: failed to receive ad (" + errorCode + ")");
                                // Keeping the callback lets the same JavaScript callback receive a
                                // result for every later load or failure of this banner.
                                pluginResult.setKeepCallback(true);
                                callbackContext.sendPluginResult(pluginResult);
                            }

                            @Override
                            public void onAdLoaded() {
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "ADXPlugin getAd success");
                                pluginResult.setKeepCallback(true);
                                callbackContext.sendPluginResult(pluginResult);
                            }
                        });

                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }
                });


            /*
             * showInterstitial action
             */
            } else if (action.equals("showInterstitial")) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new interstitial is built on each call and shown as soon as it loads.
                        // The callback gets an error with the code on load failure, or success
                        // once the ad is closed.
                        final InterstitialAd interstitial = new InterstitialAd(ADXPlugin.this.cordova.getActivity());
                        interstitial.setAdUnitId(placementId);

                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                callbackContext.error(errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                interstitial.show();
                            }

                            @Override
                            public void onAdClosed() {
                                callbackContext.success();
                            }
                        });

                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                    }
                });

            /*
             * closeAd action
             */
            } else if (action.equals("closeAd")) {
                Log.d("ADXPlugin", "ADXPlugin.execute: closeAd action started");
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The banner is paused, detached, destroyed and then dropped, and a
                        // missing banner makes this a no-op.
                        if (adView != null) {
                            adView.pause();
                            ViewGroup adParent = (ViewGroup) adView.getParent();
                            adParent.removeView(adView);
                            adView.destroy();
                            adView = null;
                        }
                    }
                });

            /*
             * hideDisplayAd action
             */
            } else if (action.equals("hideDisplayAd")) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            // GONE hides the banner and frees its layout space; "showDisplayAd"
                            // reverses this. Both do nothing before a banner exists.
                            adView.setVisibility(View.GONE);
                        }
                    }
                });

            /*
             * showDisplayAd action
             */
            } else if (action.equals("showDisplayAd")) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            /*
             * Action not found
             */
            } else {
                // Returning false tells Cordova the action was not handled.
                retValue = false;
            }
        } catch (Exception e) {
            // Covers missing or non-numeric arguments and advertising-id lookup failures; only
            // errors thrown before the UI tasks are posted reach here.
            callbackContext.error(e.getMessage());
            retValue = false;
        }

        return retValue;
    }

    @Override
    public void onDestroy() {
        // The banner follows the activity lifecycle: it is destroyed here and paused or resumed
        // below, and each hook checks for null first.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause(boolean multitasking) {
        if (adView != null) adView.pause();
        super.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        if (adView != null) adView.resume();
        super.onResume(multitasking);
    }

    /**
     * Write a message to log
     * @param message The message
     */
    private void log(String message) {
        Log.d("ADXPlugin", message);
    }
}
