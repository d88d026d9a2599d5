/*
 * Serializable holder for one order record: a date, a string folio, a client id, a status id, and
 * two int ids, one named for the device and one for the server. Each accessor only stores or
 * returns its field. Nothing links the two ids or checks any field, so callers keep any rule
 * between them.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class PedidoVirtualMovil implements Serializable {

    /**
     * Held at 1, so Java serialization reads streams with added or removed fields, and a field
     * missing from a stream comes back as 0 or null.
     */
    private static final long serialVersionUID = 1L;

    private Date fechaPedido;
    private String folioMovil;
    private int idCliente;
    private int idEstatus;
    private int idPedidoVirtualMovil;
    private int idPedidoVirtualServidor;

    public PedidoVirtualMovil() {
    }

    public Date getFechaPedido() {
        return fechaPedido;
    }

    /**
     * Stores the caller's Date reference, not a copy, and getFechaPedido returns that same
     * instance.
     */
    public void setFechaPedido(Date fechaPedido) {
        this.fechaPedido = fechaPedido;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdPedidoVirtualMovil() {
        return idPedidoVirtualMovil;
    }

    public void setIdPedidoVirtualMovil(int idPedidoVirtualMovil) {
        this.idPedidoVirtualMovil = idPedidoVirtualMovil;
    }

    public int getIdPedidoVirtualServidor() {
        return idPedidoVirtualServidor;
    }

    public void setIdPedidoVirtualServidor(int idPedidoVirtualServidor) {
        this.idPedidoVirtualServidor = idPedidoVirtualServidor;
    }
}
