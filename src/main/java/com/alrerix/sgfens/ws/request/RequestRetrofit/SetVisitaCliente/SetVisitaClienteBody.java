/*
 * Serves as the SOAP Body of the insertRegistroVisitaCliente call, sitting between
 * SetVisitaClienteEnvelope and SetVisitaClienteData. Its data field becomes the
 * ws:insertRegistroVisitaCliente element and is omitted on write when null.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetVisitaCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body" ,strict = false)
public class SetVisitaClienteBody {
    @Element(name = "ws:insertRegistroVisitaCliente",required = false)
    private SetVisitaClienteData data;

    public SetVisitaClienteData getData() {
        return data;
    }

    public void setData(SetVisitaClienteData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SetVisitaClienteBody:{" +
                "data:" + data +
                '}';
    }
}
