/*
 * Ties a client id and an idGrupoUsadoRecoleccion to a precio, with ids defaulting to -1.
 */
package com.alrerix.fensmovil.dto

data class ClienteGrupoUsadoRecoleccionPrecioMovil (
    var idClienteGrupoUsadoRecoleccionPrecio: Int = -1,
    var idGrupoUsadoRecoleccion: Int = -1,
    var idCliente: Int = -1,
    var precio: Double = 0.0
)
