/*
 * Data class for one collection group with its name, description, price and order; its generated
 * equality compares all five fields.
 */
package com.alrerix.sgfens.ws.response

data class WsItemGrupoUsadoRecoleccion(var idGrupoUsadoRecoleccion: Int,
                                       var numbreGrupo: String,
                                       var descripcionGrupo: String,
                                       var precio: Double,
                                       var ordenGrupo: Int);
