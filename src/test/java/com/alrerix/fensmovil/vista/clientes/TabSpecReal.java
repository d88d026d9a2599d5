package com.alrerix.fensmovil.vista.clientes;

import org.robolectric.annotation.Implements;

/** Test shadow for TabHost.TabSpec that shadows no method, so the real TabSpec works with TabHostReal. */
@Implements(className = "android.widget.TabHost$TabSpec")
public class TabSpecReal {
}
