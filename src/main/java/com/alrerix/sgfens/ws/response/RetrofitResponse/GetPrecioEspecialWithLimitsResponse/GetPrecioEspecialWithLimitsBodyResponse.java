/*
 * Holds the Body of a SOAP reply as the Simple XML framework reads it, and exposes its
 * getPrecioEspecialWithLimitsResponse child through getData; the empty constructor lets the
 * framework build the object before it fills the field.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetPrecioEspecialWithLimitsResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetPrecioEspecialWithLimitsBodyResponse {

    // Optional: if the child is absent, data stays null and toString prints data:null.
    @Element(name = "getPrecioEspecialWithLimitsResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetPrecioEspecialWithLimitsDataResponse data;

    public GetPrecioEspecialWithLimitsBodyResponse() {

    }

    public GetPrecioEspecialWithLimitsDataResponse getData() {
        return data;
    }

    public void setData(GetPrecioEspecialWithLimitsDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetPrecioEspecialWithLimitsBodyResponse:{" +
                "data:" + data +
                '}';
    }
}
