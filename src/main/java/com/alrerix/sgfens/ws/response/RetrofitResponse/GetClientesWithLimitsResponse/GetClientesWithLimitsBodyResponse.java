/*
 * Maps the SOAP Body of the reply carrying getCatalogoClientesByEmpleadoWithLimitsResponse and
 * exposes that payload through getData. Because parsing is non-strict, unexpected sibling elements
 * under Body are skipped rather than rejected.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetClientesWithLimitsResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetClientesWithLimitsBodyResponse {

    // Left null when the element is absent, so a reply without this payload still parses.
    @Element(name = "getCatalogoClientesByEmpleadoWithLimitsResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetClientesWithLimitsDataResponse data;

    // Gives the XML deserializer a no-argument constructor to build the object before it assigns
    // the field.
    public GetClientesWithLimitsBodyResponse() {

    }

    public GetClientesWithLimitsDataResponse getData() {
        return data;
    }

    public void setData(GetClientesWithLimitsDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetClientesWithLimitsBodyResponse {data: " + data + "}";
    }
}
