// Plain stand-in of the Google Mobile Ads SDK (an ad service, not rebuilt): a banner that shows a
// solid placeholder in place of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A banner takes its ad size in dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }

    public void loadAd(AdRequest request) {
        if (request.fill(adUnitId, adListener)) {
            setBackgroundColor(Color.rgb(255, 193, 7));
            adListener.onAdLoaded();
        }
    }

    /**
     * These only log here so tests can read the calls back. The SDK's methods pause, resume and
     * destroy the ad.
     */
    public void pause() {
        Log.d("AdView", "pause");
    }

    public void resume() {
        Log.d("AdView", "resume");
    }

    public void destroy() {
        Log.d("AdView", "destroy");
    }
}
