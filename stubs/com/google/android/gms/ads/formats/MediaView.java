/*
 * Stands in for the Mobile Ads SDK's native-ad media view (19.x form; the SDK is not served
 * here). The plain stand-in ad has no media, so it stays empty.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
