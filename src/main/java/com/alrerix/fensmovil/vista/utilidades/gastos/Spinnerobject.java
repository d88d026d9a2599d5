/*
 * Adds nothing to SpinnerObject: it only forwards the id and label, so its instances behave
 * exactly like the parent's, with toString giving the label.
 */
package com.alrerix.fensmovil.vista.utilidades.gastos;

import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject;

/**
 * Opcion de Spinner con id numerico, la misma que usan los proveedores, bajo el nombre con que la
 * importan los gastos y los puntos de interes.
 */
public class Spinnerobject extends SpinnerObject {

    public Spinnerobject(int id, String value) {
        super(id, value);
    }
}
