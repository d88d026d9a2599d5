/*
 * Holds the two string parameters of the virtual-product sale operation, one named for the sale
 * and one for the employee. Both become child elements of the operation element and pass through
 * unparsed.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:crearVentaProductoVirtualByEmpleado", strict = false)
public class SetPedidoVirtualData {
    /**
     * These element names end in upper-case JSON, unlike the Json suffix in the other operations.
     * Because XML names are case sensitive, the written names follow these strings exactly.
     */
    @Element(name = "crearVentaProductoVirtualRequestJSON", required = false)
    private String crearVentaProductoVirtualRequestJSON;
    /**
     * Optional like the sale field, so a null value leaves it out.
     */
    @Element(name = "empleadoDtoRequestJSON", required = false)
    private String empleadoDtoRequestJSON;
    public SetPedidoVirtualData() {
    }

    public String getEmpleadoDtoRequestJSON() {
        return empleadoDtoRequestJSON;
    }
    public void setEmpleadoDtoRequestJSON(String empleadoDtoRequestJSON) {
        this.empleadoDtoRequestJSON = empleadoDtoRequestJSON;
    }
    public String getCrearVentaProductoVirtualRequestJSON() {
        return crearVentaProductoVirtualRequestJSON;
    }
    public void setCrearVentaProductoVirtualRequestJSON(String crearVentaProductoVirtualRequestJSON) {
        this.crearVentaProductoVirtualRequestJSON = crearVentaProductoVirtualRequestJSON;
    }
    @Override
    public String toString(){
        return "SetPedidoVirtualData:"+
                "{empleadoDtoRequestJSON:"+this.empleadoDtoRequestJSON+""+
                ", crearVentaProductoVirtualRequestJSON:"+this.crearVentaProductoVirtualRequestJSON+""+
                "}";
    }
}
