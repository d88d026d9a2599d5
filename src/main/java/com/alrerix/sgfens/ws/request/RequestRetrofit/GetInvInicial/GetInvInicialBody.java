/*
 * Body layer of the getInventarioInicialByEmpleado request, holding one optional data child.
 * During reading, strict = false lets unrecognized body elements pass without error.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetInvInicial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetInvInicialBody
{
    @Element(name = "ws:getInventarioInicialByEmpleado",required = false)
    private GetInvInicialData data;

    public GetInvInicialData getData() {
        return data;
    }

    public void setData(GetInvInicialData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetInvInicialBody:{" +
                "data:" + data +
                '}';
    }
}
