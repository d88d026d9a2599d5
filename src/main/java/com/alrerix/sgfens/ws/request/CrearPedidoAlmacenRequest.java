/*
 * Describes a warehouse order: header fields set through getter/setter pairs and a product list
 * that callers fill in place.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (CrearPedidoAlmacenRequest).
 */
public class CrearPedidoAlmacenRequest implements Serializable {
    private String comentarios;
    /**
     * fechaHora is text, so the caller supplies it already formatted.
     */
    private String fechaHora;
    private String folioMovil;
    private int idEstatus;
    private int idPedidoAlmacen;
    /**
     * Created empty with the object and never reassigned by this class, which has no setter for
     * it; callers add lines through getProductos(), which returns this same list, so it is not
     * null after construction.
     */
    private List<WsItemPedidoProductoAlmacen> productos = new ArrayList<WsItemPedidoProductoAlmacen>();

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdPedidoAlmacen() {
        return idPedidoAlmacen;
    }

    public void setIdPedidoAlmacen(int idPedidoAlmacen) {
        this.idPedidoAlmacen = idPedidoAlmacen;
    }

    public List<WsItemPedidoProductoAlmacen> getProductos() {
        return productos;
    }
}
