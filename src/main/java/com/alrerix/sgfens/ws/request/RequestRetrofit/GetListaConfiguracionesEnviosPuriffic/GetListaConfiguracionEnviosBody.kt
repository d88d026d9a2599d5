/*
 * Holds the one operation element placed inside the SOAP body, and strict = false lets
 * deserialization skip unknown children.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetListaConfiguracionesEnviosPuriffic

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "soap:Body",strict = false)
class GetListaConfiguracionEnviosBody {
    /**
     * Must be assigned before serializing or calling toString, because reading an unset lateinit
     * property throws.
     */
    @field:Element(name = "ws:getListaPurificadorasPorEmpresaPuriffic", required = false)
    lateinit var data: GetListaConfiguracionesEnvios

    override fun toString(): String {
        return  "GetListaConfiguracionEnviosBody:" +
                "{configuracionRequestJson:$data}"   }
}
