/*
 * Stands in for the Mobile Ads SDK's native ad (19.x form; the SDK is not served here). No ad
 * service is rebuilt: the ad is a plain headline and body.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public String getHeadline() {
        return "Advertisement";
    }

    public String getBody() {
        return "Ads are not served in this build.";
    }
}
