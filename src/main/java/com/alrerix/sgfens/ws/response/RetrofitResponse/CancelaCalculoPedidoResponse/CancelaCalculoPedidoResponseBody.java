/*
 * Simple XML maps the Body element of a cancelaCalculoPedido reply onto this class, which holds
 * only the wrapped response element; strict=false keeps extra content from breaking the parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CancelaCalculoPedidoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class CancelaCalculoPedidoResponseBody {

    // Left null when the element is absent, since required=false lets parsing finish without it.
    @Element(name = "cancelaCalculoPedidoResponse",required = false)
    @Namespace(prefix = "ns2")
    private CancelaCalculoPedidoResponseData dataResponse ;


    // Goes through the getter, and string concatenation prints a missing response as "null" rather
    // than throwing.
    @Override
    public String toString() {
        return "CancelaCalculoPedidoResponseBody:{" +
                "dataResponse:" + getDataResponse() +
                '}';
    }

    public CancelaCalculoPedidoResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(CancelaCalculoPedidoResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

}
