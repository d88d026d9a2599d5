/*
 * Holds one product or service a supplier offers: expiry, availability, retail and wholesale price
 * tiers, unit and volume, mostly as fields with a getter and a setter. Several fields are
 * one-sided. caducidad and fechaDisponibilidad can only be read, while their twins caducidadDate
 * and fechaDisponibilidadDate and the Base64 image can only be written. A value passed to
 * setCaducidadDate therefore never shows up in getCaducidad. No setter validates, so tier bounds
 * and prices are stored exactly as passed.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemProveedorConceptoServicio).
 */
public class WsItemProveedorConceptoServicio implements Serializable {
    /**
     * caducidad has a getter but no setter, so outside reflection or deserialization it stays
     * null.
     */
    private String caducidad;
    /**
     * caducidadDate has a setter but no getter. It is held apart from caducidad and never copied
     * into it.
     */
    private String caducidadDate;
    private String fechaDisponibilidad;
    private String fechaDisponibilidadDate;
    private int idCategoria;
    private int idProductoServicio;
    private int idProveedor;
    private int idProveedorProducto;
    private String imagenProveedorProductoBytesBase64;
    /**
     * The tier bounds are plain doubles, and nothing checks that a min lies below its max. For
     * example, minMedioMayoreo 20 with maxMedioMayoreo 5 is stored as is.
     */
    private double maxMedioMayoreo;
    private double maxMenudeo;
    private double minMayoreo;
    private double minMedioMayoreo;
    private double precioMayoreo;
    private double precioMedioMayoreo;
    private double precioMenudeo;
    private String unidad;
    /**
     * volumenDisponible is a double with no bound applied, so it may be set negative.
     */
    private double volumenDisponible;

    public String getCaducidad() {
        return caducidad;
    }

    /**
     * Stores the text as given with no date parsing, so any format or null is accepted.
     */
    public void setCaducidadDate(String caducidadDate) {
        this.caducidadDate = caducidadDate;
    }

    public String getFechaDisponibilidad() {
        return fechaDisponibilidad;
    }

    public void setFechaDisponibilidadDate(String fechaDisponibilidadDate) {
        this.fechaDisponibilidadDate = fechaDisponibilidadDate;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public int getIdProductoServicio() {
        return idProductoServicio;
    }

    public void setIdProductoServicio(int idProductoServicio) {
        this.idProductoServicio = idProductoServicio;
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public int getIdProveedorProducto() {
        return idProveedorProducto;
    }

    public void setIdProveedorProducto(int idProveedorProducto) {
        this.idProveedorProducto = idProveedorProducto;
    }

    public void setImagenProveedorProductoBytesBase64(String imagenProveedorProductoBytesBase64) {
        this.imagenProveedorProductoBytesBase64 = imagenProveedorProductoBytesBase64;
    }

    public double getMaxMedioMayoreo() {
        return maxMedioMayoreo;
    }

    public void setMaxMedioMayoreo(double maxMedioMayoreo) {
        this.maxMedioMayoreo = maxMedioMayoreo;
    }

    public double getMaxMenudeo() {
        return maxMenudeo;
    }

    public void setMaxMenudeo(double maxMenudeo) {
        this.maxMenudeo = maxMenudeo;
    }

    public double getMinMayoreo() {
        return minMayoreo;
    }

    public void setMinMayoreo(double minMayoreo) {
        this.minMayoreo = minMayoreo;
    }

    public double getMinMedioMayoreo() {
        return minMedioMayoreo;
    }

    public void setMinMedioMayoreo(double minMedioMayoreo) {
        this.minMedioMayoreo = minMedioMayoreo;
    }

    public double getPrecioMayoreo() {
        return precioMayoreo;
    }

    public void setPrecioMayoreo(double precioMayoreo) {
        this.precioMayoreo = precioMayoreo;
    }

    public double getPrecioMedioMayoreo() {
        return precioMedioMayoreo;
    }

    public void setPrecioMedioMayoreo(double precioMedioMayoreo) {
        this.precioMedioMayoreo = precioMedioMayoreo;
    }

    public double getPrecioMenudeo() {
        return precioMenudeo;
    }

    public void setPrecioMenudeo(double precioMenudeo) {
        this.precioMenudeo = precioMenudeo;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public double getVolumenDisponible() {
        return volumenDisponible;
    }

    public void setVolumenDisponible(double volumenDisponible) {
        this.volumenDisponible = volumenDisponible;
    }
}
