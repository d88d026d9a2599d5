/*
 * Single-method callback asking the implementer to open a ticket by id.
 */
package com.alrerix.fensmovil.interfaces;

public interface ICambioFisicoListCallback {

    public void openTicket(int idMovilCambio);
}
