/*
 * Simple XML maps the Body element of a getAlmacenesByEmpleado reply onto this class, keeping only
 * the wrapped response; strict=false ignores other content.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetAlmacenes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class GetAlmacenesBodyResponse {

    // Left null when the reply omits the element, because required=false, rather than failing the
    // whole parse.
    @Element(name = "getAlmacenesByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetAlmacenesDataResponse data;


    public GetAlmacenesDataResponse getData() {
        return data;
    }

    public void setData(GetAlmacenesDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetAlmacenesBodyResponse:{" +
                "data:" + data +
                '}';
    }
}
