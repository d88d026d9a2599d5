/*
 * Maps the Body of the reply whose payload element is getTotalCatalogoConceptosByEmpleadoResponse,
 * so a Simple XML read yields one object whose getDataResponse returns the parsed content.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetTotalConceptosResponseBody {
    // The class and field names say TotalConceptos, but matching uses only this element name, so
    // renaming the field leaves parsing unchanged.
    @Element(name = "getTotalCatalogoConceptosByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetTotalConceptosResponseData dataResponse;

    public GetTotalConceptosResponseBody() {

    }

    public GetTotalConceptosResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetTotalConceptosResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetTotalConceptosResponseBody:{" +
                "data:" + dataResponse +
                '}';
    }
}
