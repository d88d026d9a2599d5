/*
 * SOAP body for the virtual-product sale call, holding one SetPedidoVirtualData as its operation
 * element inside SetPedidoVirtualEnvelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class SetPedidoVirtualBody {
    /**
     * Not required, so when null the body is written without an operation element.
     */
    @Element(name = "ws:crearVentaProductoVirtualByEmpleado", required = false)
    private SetPedidoVirtualData data;
    public SetPedidoVirtualBody() {
    }

    public SetPedidoVirtualData getData() {
        return data;
    }
    public void setData(SetPedidoVirtualData data) {
        this.data = data;
    }

    @Override
    public String toString(){
        return "SetPedidoVirtualBody:{data:"+this.data+"}";
    }
}
