/*
 * Links a client to a price catalog with process type and status; unset ids are -1.
 */
package com.alrerix.fensmovil.dto

data class CatalogoPreciosDescargaMovil(
    var idCatalogoPreciosDescargaMovil: Int = -1,
    var tipoProceso: Int = 0,
    var idCliente: Int = -1,
    var idCatalogoPrecios: Int = -1,
    var estatus: Int = 0
)
