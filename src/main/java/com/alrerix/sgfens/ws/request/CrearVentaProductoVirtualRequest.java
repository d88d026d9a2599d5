/*
 * Describes a sale of virtual products to one client: date text, folioMovil, total and a list of
 * detail lines.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (CrearVentaProductoVirtualRequest).
 */
public class CrearVentaProductoVirtualRequest implements Serializable {
    private String fecha;
    private String folioMovil;
    private int idCliente;
    /**
     * Starts as an empty list so getListDetalle() can be appended to at once; setListDetalle
     * replaces the list, and passing null makes the getter return null.
     */
    private List<VentaDetallePVRequest> listDetalle = new ArrayList<VentaDetallePVRequest>();
    /**
     * total is stored as set and is not summed from listDetalle.
     */
    private double total;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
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

    public List<VentaDetallePVRequest> getListDetalle() {
        return listDetalle;
    }

    public void setListDetalle(List<VentaDetallePVRequest> listDetalle) {
        this.listDetalle = listDetalle;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
