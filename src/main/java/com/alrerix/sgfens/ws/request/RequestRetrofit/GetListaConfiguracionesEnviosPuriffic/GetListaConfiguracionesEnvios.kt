/*
 * Defines the operation element with a single text child; its root name matches the element name
 * that the body declares for its field.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetListaConfiguracionesEnviosPuriffic

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ws:getListaPurificadorasPorEmpresaPuriffic", strict = false)
class GetListaConfiguracionesEnvios{
    /**
     * The field is nullable and not required, so Simple XML leaves the element out of the XML when
     * the value is null.
     */
    @field:Element(name = "configuracionRequestJson", required = false)
    var configuracionRequestJson: String? = null

    override fun toString(): String {
        return  "getListaPurificadorasPorEmpresaPuriffic:" +
                "{configuracionRequestJson:${configuracionRequestJson}}" }

}
