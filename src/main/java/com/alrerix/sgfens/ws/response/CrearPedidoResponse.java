/*
 * Reports a created pedido on top of WSResponseInsert: its folio, the ids of the abono and bank
 * operation made with it, its product lines and the concept-to-almacen pairs.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (CrearPedidoResponse).
 */
public class CrearPedidoResponse extends WSResponseInsert implements Serializable {
    private String folioPedidoCreado;
    /**
     * Both ids read 0 when unset, so here 0 cannot be told apart from a missing value.
     */
    private int idAbonoCreado;
    private int idBancoOperacionCreado;
    /**
     * Both lists are returned as stored, not copied, and are null unless filled.
     */
    private ArrayList<WsItemPedidoProductoResponse> listPedidoProducto;
    private ArrayList<ItemConceptoAlmacen> relacionConceptoAlmacen;

    public String getFolioPedidoCreado() {
        return folioPedidoCreado;
    }

    public int getIdAbonoCreado() {
        return idAbonoCreado;
    }

    public int getIdBancoOperacionCreado() {
        return idBancoOperacionCreado;
    }

    public ArrayList<WsItemPedidoProductoResponse> getListPedidoProducto() {
        return listPedidoProducto;
    }

    public ArrayList<ItemConceptoAlmacen> getRelacionConceptoAlmacen() {
        return relacionConceptoAlmacen;
    }
}
