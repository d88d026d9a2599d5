/*
 * Middle layer of the registraAbonoPedido reply mapping: the envelope holds this Body, and this
 * Body holds the answer element whose return text is the JSON.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.registraAbonoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP Body of the registraAbonoPedido answer; strict = false skips what is not mapped here.
 */
@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class RegistraAbonoResponseBody {

    // Optional, so a fault or an empty body leaves it null.
    @Element(name = "registraAbonoPedidoResponse", required = false)
    @Namespace(prefix = "ns2")
    private RegistraAbonoResponseData dataResponse;

    // The element name mapped here equals the root name of RegistraAbonoResponseData, so renaming
    // one means renaming the other.
    public RegistraAbonoResponseData getDataResponse() {
        return dataResponse;
    }
}
