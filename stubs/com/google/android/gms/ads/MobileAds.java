/*
 * Stands in for the Mobile Ads SDK entry point (19.x form; the SDK is not served here). No ad
 * service is rebuilt, so there is nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
