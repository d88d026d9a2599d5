/*
 * Maps the SOAP Body of the reply carrying getDatosOfertasRegaloResponse. That element is read
 * into data, and other Body children are skipped.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetOfertas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetOfertasBodyResponse {

    // Absent in the XML means null here rather than a parse failure.
    @Element(name = "getDatosOfertasRegaloResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetOfertasDataResponse data;

    public GetOfertasDataResponse getData() {
        return data;
    }

    public void setData(GetOfertasDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetOfertasBodyResponse:{data:"+data+"}";
    }
}
