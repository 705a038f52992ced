// Plain stand-in of the Google Mobile Ads SDK (an ad service, not rebuilt): the advertising-id
// service. This device's id is made once per run, as a device keeps one.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /**
     * This stub answers on the main thread, where the SDK's call throws.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public String getId() {
            return DEVICE_ID;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
