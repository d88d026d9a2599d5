/*
 * WSResponse that carries one client and a list of purchase accumulation items, each set on its
 * own.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.sgfens.ws.WsItemAcumulacionCompra;

import java.util.List;

public class ConsultaClienteResponse extends WSResponse {

    /**
     * The capitalized field name holds a single client.
     */
    private WsItemCliente Cliente;
    /**
     * No lazy creation: getAcumulacionCompra returns null until a list is set.
     */
    private List<WsItemAcumulacionCompra> acumulacionCompra;

    public WsItemCliente getCliente() {
        return Cliente;
    }

    public void setCliente(WsItemCliente Cliente) {
        this.Cliente = Cliente;
    }

    public List<WsItemAcumulacionCompra> getAcumulacionCompra() {
        return acumulacionCompra;
    }

    public void setAcumulacionCompra(List<WsItemAcumulacionCompra> acumulacionCompra) {
        this.acumulacionCompra = acumulacionCompra;
    }


    /**
     * Only the client is printed, with the accumulation list left out, e.g.
     * ConsultaClienteResponse{Cliente=null}.
     */
    @Override
    public String toString() {
        return "ConsultaClienteResponse{" +
                "Cliente=" + Cliente +
                '}';
    }
}
