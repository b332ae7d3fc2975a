package com.melvodor.business;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost code run: Robolectric's own shadow never adds the tab indicators. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
