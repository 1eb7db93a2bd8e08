package com.michael.next_business_tycoon_3;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code under Robolectric. Robolectric's default
 * shadows keep the tabs in a list of their own and look the TabWidget up in the activity's
 * window, so a tab host built in code (FragmentTabHost in a fragment's onCreateView) has no
 * TabWidget there. Use it with @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
