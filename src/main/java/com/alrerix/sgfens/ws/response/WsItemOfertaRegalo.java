/*
 * Read-only offer definition: a product to buy with its required quantity, a product given with
 * its quantities, an almacen id, an int afectarInventario value, a validity window as two strings,
 * and a name. All thirteen fields have getters only, so they stay 0, 0.0 or null unless filled
 * from outside.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemOfertaRegalo).
 */
public class WsItemOfertaRegalo implements Serializable {
    private int afectarInventario;
    private double cantidadCompra;
    /**
     * Three separate gift quantities are held here, and no relation between them is enforced.
     */
    private double cantidadRegalar;
    private double cantidadRegalo;
    private double cantidadRegaloInicial;
    /**
     * Validity dates are unparsed strings; nothing here checks that fechaInicio comes before
     * fechaFin.
     */
    private String fechaFin;
    private String fechaInicio;
    private int idAlmacenRegalo;
    private int idEmpresa;
    private int idOfertaRegalo;
    private int idProductoCompra;
    private int idProductoRegalo;
    private String nombreOferta;

    public int getAfectarInventario() {
        return afectarInventario;
    }

    public double getCantidadCompra() {
        return cantidadCompra;
    }

    public double getCantidadRegalar() {
        return cantidadRegalar;
    }

    public double getCantidadRegalo() {
        return cantidadRegalo;
    }

    public double getCantidadRegaloInicial() {
        return cantidadRegaloInicial;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public int getIdAlmacenRegalo() {
        return idAlmacenRegalo;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdOfertaRegalo() {
        return idOfertaRegalo;
    }

    public int getIdProductoCompra() {
        return idProductoCompra;
    }

    public int getIdProductoRegalo() {
        return idProductoRegalo;
    }

    public String getNombreOferta() {
        return nombreOferta;
    }
}
