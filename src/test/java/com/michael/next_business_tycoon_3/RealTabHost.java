package com.michael.next_business_tycoon_3;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow replaces the widget with a stub (no tab views, and
 * getTabWidget() looks in the activity's window), so the tab bars the app builds in code
 * (FragmentTabHost in the Rankings, Alliances and Extra tabs) cannot be built. Tests that open
 * those tabs use these shadows, which implement nothing and so let Android's real TabHost and
 * TabSpec run: @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
