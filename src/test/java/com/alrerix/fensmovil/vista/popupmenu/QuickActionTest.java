/*
 * Builds a QuickAction anchored on a plain TextView in a bare Activity and adds two items that
 * share one listener. It shows the popup and clicks the second item through the popup's view tree.
 * The listener records the clicked item's title and dismisses the popup itself. The final checks
 * therefore show both that the right item reached the listener and that dismiss closed the window.
 */
package com.alrerix.fensmovil.vista.popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuickActionTest {

    @Test
    public void clickingAnActionCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View fila = new TextView(activity);
        activity.setContentView(fila);
        final StringBuilder elegido = new StringBuilder();
        final QuickAction qa = new QuickAction(fila);
        QActionItem.QActionClickListener listener = new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem item) {
                elegido.append(item.getTitle());
                qa.dismiss();
            }
        };
        qa.addActionItem("Detalles", null, listener);
        qa.addActionItem("Agregar producto", null, listener);
        qa.show();

        // Robolectric keeps the last popup the application showed. The items are the children of
        // quickaction_tracks, in the order they were added.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        assertEquals(2, acciones.getChildCount());
        View segunda = acciones.getChildAt(1);
        assertEquals("Agregar producto", ((TextView) segunda.findViewById(R.id.title)).getText().toString());
        segunda.performClick();
        assertEquals("Agregar producto", elegido.toString());
        assertFalse(popup.isShowing());
    }
}
