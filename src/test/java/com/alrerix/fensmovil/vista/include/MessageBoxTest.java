/*
 * Robolectric tests for the MessageBox dialogs. The question box must run a button listener set
 * after the dialog was built and then close; the info box must show its message with only the
 * accept button visible and close when it is pressed.
 */
package com.alrerix.fensmovil.vista.include;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alrerix.fensmovil.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageBoxTest {

    @Test
    public void questionBoxRunsListenersSetAfterCreationAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> pulsados = new ArrayList<>();
        MessageBox mb = new MessageBox(activity);
        // Builds the dialog first and sets the negative listener afterwards. The click below
        // proves that the listener is looked up at click time, not when the dialog is built.
        AlertDialog dialog = mb.questionBox("Tipo de Alta", "¿Qué tipo de alta deseas efectuar?", 2, "Normal", "Exprés");
        mb.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsados.add("negativo");
            }
        });
        dialog.show();
        // With 2 buttons, the second label, "Exprés", goes on the negative button.
        assertEquals("Exprés", ((TextView) dialog.findViewById(R.id.messagebox_negative)).getText().toString());
        dialog.findViewById(R.id.messagebox_negative).performClick();
        assertEquals(1, pulsados.size());
        // The click must run the listener exactly once and also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoBoxShowsMessageWithSingleAcceptButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With 1 button, the negative button is hidden as GONE, not just left blank.
        AlertDialog dialog = MessageBox.infoBox(activity, "Validación", "Falta el correo", 1);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Falta el correo", ((TextView) dialog.findViewById(R.id.messagebox_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.messagebox_negative).getVisibility());
        // The accept button alone is enough to close the info box.
        dialog.findViewById(R.id.messagebox_positive).performClick();
        assertFalse(dialog.isShowing());
    }
}
