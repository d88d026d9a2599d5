/*
 * Single-method callback that lets the list's adapter hand the tapped collection record to the
 * screen hosting it.
 */
package com.alrerix.fensmovil.vista.clientes.clienteCobranza;

import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;

/**
 * What the client collection list does when a row of ClienteCobranzaAdapter is tapped.
 */
public interface IClienteCobranzaAction {

    void clicItem(ClienteCobranzaMovil clienteCobranza);
}
