// Plain stand-in of the Google Mobile Ads SDK (an ad service, not rebuilt): one request for an ad.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * There is no ad server: a request for an ad unit counts as filled, and one without an ad unit
     * id fails as an invalid request (code 1). Returns whether it was filled.
     */
    boolean fill(String adUnitId, AdListener listener) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdFailedToLoad(1);
            return false;
        }
        return true;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
