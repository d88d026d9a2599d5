/*
 * Single-method callback that hands the implementer a selected notification item.
 */
package com.alrerix.fensmovil.interfaces;

public interface INotificacionesCallback {

    public void selectNoficacion(com.alrerix.fensmovil.dto.NotificacionesMovil item);
}
