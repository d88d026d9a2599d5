/*
 * SOAP body for the sales-returns order insert call, holding one SetDevolucionData as its
 * operation element inside SetDevolucionEnvelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetDevolucion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class SetDevolucionBody {
    /**
     * Optional element, so with no data set the written body has no child.
     */
    @Element(name = "ws:insertPedidosDevolucionesVentas", required = false)
    private SetDevolucionData data;
    public SetDevolucionBody() {
    }

    public SetDevolucionData getData() {
        return data;
    }
    public void setData(SetDevolucionData data) {
        this.data = data;
    }
    @Override
    public String toString(){
        return "SetDevolucionBody:{data:"+this.data+"}";
    }
}
