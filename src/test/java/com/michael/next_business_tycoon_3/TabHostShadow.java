package com.michael.next_business_tycoon_3;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow looks for the tab widget in the activity, where a FragmentTabHost
 * built in onCreateView is not yet attached (the alliance, ranking and market tabs then throw);
 * this one finds it in the tab host itself, as the framework does.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    @RealObject
    TabHost tabHost;

    @Implementation
    protected TabWidget getTabWidget() {
        return tabHost.findViewById(android.R.id.tabs);
    }
}
