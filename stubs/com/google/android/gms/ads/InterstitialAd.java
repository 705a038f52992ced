// Plain stand-in of the Google Mobile Ads SDK (an ad service, not rebuilt): a full-screen ad. There
// is no ad screen here, so a shown ad counts as closed on the main thread's next turn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (request.fill(adUnitId, adListener)) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        Log.d("InterstitialAd", "show");
        new Handler(Looper.getMainLooper()).post(adListener::onAdClosed);
    }
}
