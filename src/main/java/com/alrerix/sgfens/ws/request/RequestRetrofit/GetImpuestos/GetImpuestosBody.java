/*
 * Body layer of the getImpuestosByEmpleado SOAP request. With strict = false, reading skips
 * unknown elements, and a null data field is written as no element at all.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetImpuestos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetImpuestosBody {

    @Element(name = "ws:getImpuestosByEmpleado",required = false)
    private GetImpuestosData data;

    public GetImpuestosData getData() {
        return data;
    }

    public void setData(GetImpuestosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetImpuestosBody:{" +
                "data:" + data +
                '}';
    }
}
