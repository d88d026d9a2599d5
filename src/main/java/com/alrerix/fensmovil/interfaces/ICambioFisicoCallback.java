/*
 * Callback that receives a list item and its position when it is chosen for removal or
 * modification.
 */
package com.alrerix.fensmovil.interfaces;

public interface ICambioFisicoCallback {

    public void selectRemove(com.alrerix.fensmovil.sesion.CambioFisicoSesion item, int position);
    public void selectModified(com.alrerix.fensmovil.sesion.CambioFisicoSesion item, int position);
}
