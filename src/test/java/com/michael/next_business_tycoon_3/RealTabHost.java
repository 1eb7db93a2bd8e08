package com.michael.next_business_tycoon_3;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): Robolectric's own shadows of TabHost and TabActivity
 * replace the widget with a stub (no tab views; the tab widget and host are looked up elsewhere),
 * so the app's tab screens could not build their tabs. These shadows implement none of those
 * methods, which lets Android's real TabHost, TabSpec and TabActivity run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }
}
