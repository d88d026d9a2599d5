/*
 * Immutable pair of a numeric id and a label for spinners. toString returns the label because
 * array adapters show an item's string form, while getId gives the key of the selected item.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

/**
 * Opcion de un Spinner con id numerico (categoria, producto); el Spinner muestra value.
 */
public class SpinnerObject {

    private final int id;
    private final String value;

    public SpinnerObject(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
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
