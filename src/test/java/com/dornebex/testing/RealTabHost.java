package com.dornebex.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows fake tabs and finds no TabWidget in a dialog; these empty
 * shadows take their place so that the real TabHost runs, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Likewise for the tabs' specs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
