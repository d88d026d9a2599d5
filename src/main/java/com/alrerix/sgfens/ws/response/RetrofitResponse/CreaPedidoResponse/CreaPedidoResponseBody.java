/*
 * Simple XML maps the Body element of a creaPedidoByEmpleado reply onto this class, holding just
 * the wrapped response; strict=false lets other content through unread.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CreaPedidoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class CreaPedidoResponseBody {

    @Element(name = "creaPedidoByEmpleadoResponse",required = false)
    @Namespace(prefix = "ns2")
    private CreaPedidoResponseData dataResponse ;


    // Concatenation renders a null response as "null", so printing a body that lacked the element
    // does not throw.
    @Override
    public String toString() {
        return "CreaPedidoResponseBody:{" +
                "dataResponse:" + getDataResponse() +
                '}';
    }

    public CreaPedidoResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(CreaPedidoResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

}
