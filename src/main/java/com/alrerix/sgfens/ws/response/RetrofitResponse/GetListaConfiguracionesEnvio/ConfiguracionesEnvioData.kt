/*
 * Holds one entry of the list in GetlistaConfiguracionesEnvioData: a company id, a Double cost and
 * five integer settings.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio

class ConfiguracionesEnvioData (
    var idEmpresa: Int,
    var costoEnvio: Double,
    var pordefecto: Int,
    var radioBusqueda: Int,
    var tipoAsignacion: Int,
    var afectarInventario: Int,
    var idConfiguracionPurificadoras: Int
)
