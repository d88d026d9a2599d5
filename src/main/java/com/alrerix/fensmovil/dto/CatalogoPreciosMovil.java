/*
 * Serializable mutable bean with a clave, a nombre and two ids, reached only through plain getters
 * and setters.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class CatalogoPreciosMovil implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable as fields change.
     */
    private static final long serialVersionUID = 1L;

    private String clave;
    /**
     * The Movil and Server ids are independent ints, both 0 until set, and neither setter touches
     * the other.
     */
    private int idCatalogoPrecioMovil;
    private int idCatalogoPrecioServer;
    private String nombre;

    public CatalogoPreciosMovil() {
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public int getIdCatalogoPrecioMovil() {
        return idCatalogoPrecioMovil;
    }

    public void setIdCatalogoPrecioMovil(int idCatalogoPrecioMovil) {
        this.idCatalogoPrecioMovil = idCatalogoPrecioMovil;
    }

    public int getIdCatalogoPrecioServer() {
        return idCatalogoPrecioServer;
    }

    public void setIdCatalogoPrecioServer(int idCatalogoPrecioServer) {
        this.idCatalogoPrecioServer = idCatalogoPrecioServer;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
