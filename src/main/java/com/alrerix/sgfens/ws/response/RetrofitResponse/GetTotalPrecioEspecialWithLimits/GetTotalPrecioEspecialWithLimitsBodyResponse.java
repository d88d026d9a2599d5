/*
 * Maps a SOAP Body that holds a getPrecioEspecialWithLimitsResponse element into
 * GetTotalPrecioEspecialWithLimitsDataResponse, giving a second typed view of the same reply
 * element.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPrecioEspecialWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetTotalPrecioEspecialWithLimitsBodyResponse {

    // This is the same element name as in GetPrecioEspecialWithLimitsBodyResponse, so either class
    // can read one reply; which data type gets filled depends on the class handed to the reader.
    @Element(name = "getPrecioEspecialWithLimitsResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetTotalPrecioEspecialWithLimitsDataResponse data;

    public GetTotalPrecioEspecialWithLimitsBodyResponse() {

    }

    public GetTotalPrecioEspecialWithLimitsDataResponse getData() {
        return data;
    }

    public void setData(GetTotalPrecioEspecialWithLimitsDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetTotalPrecioEspecialWithLimitsBodyResponse:{" +
                "data:" + data +
                '}';
    }
}
