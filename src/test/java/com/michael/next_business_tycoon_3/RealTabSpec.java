package com.michael.next_business_tycoon_3;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets TabHost.TabSpec run its own code under Robolectric, whose default TabSpec shadow keeps the
 * indicator to itself, so the real TabHost (RealTabHost) refuses the tab ("you must specify a way
 * to create the tab indicator"). Use it with @Config(shadows = {RealTabHost.class, RealTabSpec.class}).
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
