/*
 * Immutable pair of a text key and its label; toString returns the label, which is what an
 * ArrayAdapter shows, while getId supplies the key.
 */
package com.alrerix.fensmovil.util;

/**
 * Opcion de un Spinner con clave de texto (claves del SAT: uso de CFDI, forma de pago); el
 * Spinner muestra value.
 */
public class SpinnerObject {

    private final String id;
    private final String value;

    public SpinnerObject(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
