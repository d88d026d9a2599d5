/*
 * Plain data holder with two integer IDs that default to -1 and two text fields.
 */
package com.alrerix.fensmovil.dto

data class FleteMovil(
    var idFleteMovil: Int = -1,
    var idFleteServer: Int = -1,
    var nombre: String = "",
    var nombreCatalogo: String = ""
)
