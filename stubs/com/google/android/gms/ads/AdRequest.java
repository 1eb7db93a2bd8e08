/*
 * Stands in for the Mobile Ads SDK's ad request (19.x form; the SDK is not served here). The ad
 * stand-in needs nothing from a request.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
