/*
 * Body element of the payment registration request, wrapping one payload element between the
 * envelope and the two JSON strings it carries.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.registrarAbonos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RegistraAbonoBody {

    /**
     * Because required is false, a body without this element can still be read, and a null data
     * field is left out when written.
     */
    @Element(name = "ws:registraAbonoPedido",required = false)
    private RegistraAbonoData data;

    public RegistraAbonoData getData() {
        return data;
    }

    public void setData(RegistraAbonoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RegistraAbonoBody:{" +
                "data:" + data +
                '}';
    }
}
