package com.alrerix.fensmovil.vista.clientes.detalles

/**
 * File-level private constant, visible only inside this file.
 */
private val TAB_USADOS= "Usados"
