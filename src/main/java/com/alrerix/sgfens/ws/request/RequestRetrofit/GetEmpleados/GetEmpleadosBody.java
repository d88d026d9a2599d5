/*
 * Middle layer of the getEmpleadosByEmpleado SOAP request. The envelope owns this body and the
 * body owns one data element, so the data must be set here before serializing.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetEmpleados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetEmpleadosBody {


    @Element(name = "ws:getEmpleadosByEmpleado",required = false)
    private GetEmpleadosData data;

    public GetEmpleadosData getData() {
        return data;
    }

    public void setData(GetEmpleadosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetEmpleadosBody:{" +
                "data:" + data +
                '}';
    }
}
