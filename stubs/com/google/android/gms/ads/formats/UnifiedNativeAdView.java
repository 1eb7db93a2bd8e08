/*
 * Stands in for the Mobile Ads SDK's native-ad view (19.x form; the SDK is not served here): a
 * plain frame. The app fills the headline and body views itself; the stand-in ad tracks no
 * clicks, so the views registered for the ad's parts are not kept.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
