/*
 * Carries one product or service with three price tiers and the quantity bounds between them, as a
 * mutable bean. Every private field has a matching getter and setter that read or replace it
 * directly, with no checks and no derived values. Fields never set stay at Java defaults: 0 for
 * the numbers and null for the three text fields.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemConceptoServicio).
 */
public class WsItemConceptoServicio implements Serializable {
    private String descripcion;
    private int idCategoria;
    private int idProductoServicio;
    /**
     * The tier bounds and prices are independent doubles and no setter compares them, so
     * setMinMayoreo(10) after setMaxMedioMayoreo(20) stores both without checking that the ranges
     * line up.
     */
    private double maxMedioMayoreo;
    private double maxMenudeo;
    private double minMayoreo;
    private double minMedioMayoreo;
    /**
     * nombre, descripcion and unidad may be null, since their setters accept any reference and
     * nothing initializes them.
     */
    private String nombre;
    /**
     * Prices are doubles, so an amount such as 0.1 is held as a binary approximation, and sums of
     * many prices can drift by tiny fractions.
     */
    private double precioMayoreo;
    private double precioMedioMayoreo;
    private double precioMenudeo;
    private String unidad;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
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
}
