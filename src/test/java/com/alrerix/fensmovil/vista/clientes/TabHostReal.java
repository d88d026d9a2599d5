package com.alrerix.fensmovil.vista.clientes;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test shadow for TabHost that shadows no method, so the framework's own TabHost runs (Robolectric's
 * ShadowTabHost adds no tab indicator views, and the client detail colours the indicators it added).
 */
@Implements(TabHost.class)
public class TabHostReal extends ShadowViewGroup {
}
