/*
 * Checks that InputControlManage.validaCampos reports each empty field registered as required by
 * its label text, and returns an empty string once that field has text.
 */
package com.alrerix.fensmovil.vista.include;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputControlManageTest {

    @Test
    public void requiredFieldsAreReportedByTheirLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView etiqueta = new TextView(activity);
        etiqueta.setText("Mensaje:");
        EditText campo = new EditText(activity);
        EditText opcional = new EditText(activity);
        InputControlManage controles = new InputControlManage();
        // The third argument decides which fields are checked: the empty field added with false is
        // reported, and the empty one added with true is not.
        controles.getListaControles().add(etiqueta, campo, false);
        controles.getListaControles().add(new TextView(activity), opcional, true);
        // The label "Mensaje:" is reported as 'Mensaje', without its colon, and the message ends
        // with a newline.
        assertEquals("El campo 'Mensaje' es obligatorio.\n", controles.validaCampos());
        campo.setText("En ruta");
        assertEquals("", controles.validaCampos());
    }
}
