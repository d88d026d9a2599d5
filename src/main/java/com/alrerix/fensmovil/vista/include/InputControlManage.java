/*
 * Collects form fields paired with their label views and later builds one error line per required
 * field left blank, in registration order.
 */
package com.alrerix.fensmovil.vista.include;

import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Valida los campos obligatorios de un formulario: cada campo se registra con su etiqueta, y
 * validaCampos lista los obligatorios que quedaron vacios.
 */
public class InputControlManage {

    private final ListaControles listaControles = new ListaControles();

    public ListaControles getListaControles() {
        return listaControles;
    }

    /**
     * Texto con un renglon por cada campo obligatorio vacio (nombrado por su etiqueta); vacio si
     * todo esta capturado.
     */
    public String validaCampos() {
        StringBuilder errores = new StringBuilder();
        for (Control control : listaControles.controles) {
            // Whitespace-only text counts as empty, and optional fields are never reported.
            if (!control.opcional && control.campo.getText().toString().trim().isEmpty()) {
                String nombre = control.etiqueta.getText().toString().trim();
                // Only one trailing colon is removed. For example, "Nombre:" gives "Nombre", so
                // the message reads "El campo 'Nombre' es obligatorio.".
                if (nombre.endsWith(":")) {
                    nombre = nombre.substring(0, nombre.length() - 1);
                }
                errores.append("El campo '").append(nombre).append("' es obligatorio.\n");
            }
        }
        return errores.toString();
    }

    /** Campos registrados del formulario. */
    public static class ListaControles {

        /**
         * The registration order is also the order in which errors are listed. The same field may
         * be registered twice and would then be reported twice.
         */
        private final List<Control> controles = new ArrayList<>();

        /** Registra el campo con la etiqueta que lo nombra; opcional false lo hace obligatorio. */
        public void add(TextView etiqueta, EditText campo, boolean opcional) {
            controles.add(new Control(etiqueta, campo, opcional));
        }
    }

    /**
     * Read only by validaCampos; all fields are final, fixed at registration.
     */
    private static class Control {
        final TextView etiqueta;
        final EditText campo;
        final boolean opcional;

        Control(TextView etiqueta, EditText campo, boolean opcional) {
            this.etiqueta = etiqueta;
            this.campo = campo;
            this.opcional = opcional;
        }
    }
}
