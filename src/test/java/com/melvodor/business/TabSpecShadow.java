package com.melvodor.business;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec code run (see TabHostShadow). */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
