/*
 * Simple XML binds the Body element of a getClienteCobranza reply to this class, keeping only the
 * wrapped response element; strict=false makes the parser ignore any other child elements or
 * attributes.
 */
package com.alrerix.sgfens.ws.response.ClienteCobranza;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class GetClienteCobranzaResponseBody {

    // Stays null if the reply lacks this element, because required=false suppresses the
    // missing-element error instead of failing the parse.
    @Element(name = "getClienteCobranzaResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetClienteCobranzaResponseData dataResponse ;



    public GetClienteCobranzaResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetClienteCobranzaResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetClienteCobranzaResponseBody:{" +
                "dataResponse:" + dataResponse +
                '}';
    }

}
