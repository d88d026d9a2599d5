/*
 * Binds the XML Body element, through Simple XML, to one field carrying the getFormulariosResponse
 * payload, exposed by a getter and setter. The non-strict root ignores other children.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getFormularios;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class GetFormularioResponseBody {

    // A missing element leaves dataResponse null rather than making the read fail.
    @Element(name = "getFormulariosResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetFormularioResponseData dataResponse;

    public GetFormularioResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetFormularioResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetFormularioResponseBody:{" +
                "dataResponse: " + dataResponse +
                '}';
    }
}
