/*
 * Wraps a list of ConfiguracionesEnvioData, and data stays null unless it is set.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio

class GetlistaConfiguracionesEnvioData(
    var data: List<ConfiguracionesEnvioData>? = null
)
