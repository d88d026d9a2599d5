/*
 * Maps the SOAP Body of the reply carrying getCatalogoPaquetesByEmpleadoResponse and binds that
 * element to data. The non-strict root ignores any other content under Body.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetPaquetes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetPaquetesResponseBody {

    // Stays null when the element is missing, so getData can return null.
    @Element(name = "getCatalogoPaquetesByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetPaquetesResponseData data;

    public GetPaquetesResponseData getData() {
        return data;
    }

    public void setData(GetPaquetesResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetPaquetesResponseBody:{dataResponse:" + data + "}";
    }
}
