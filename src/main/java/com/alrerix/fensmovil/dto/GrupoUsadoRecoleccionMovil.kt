/*
 * Plain data holder for a group record with two IDs that default to -1, a name, a description, a
 * price and an ordering integer.
 */
package com.alrerix.fensmovil.dto

data class GrupoUsadoRecoleccionMovil(
    var id: Int = -1,
    var idGrupoUsadoRecoleccion: Int = -1,
    var nombre: String = "",
    var descripcion: String = "",
    var precio: Double = 0.00,
    var orderGrupo: Int = 0
)
