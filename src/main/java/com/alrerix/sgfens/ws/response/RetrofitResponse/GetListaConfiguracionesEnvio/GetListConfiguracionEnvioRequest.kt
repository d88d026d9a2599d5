/*
 * Request body holding a single company id, which defaults to -1.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio

class GetListConfiguracionEnvioRequest(
    var idEmpresa : Int = -1)
