/*
 * One vehicle record from the service, with a getter and a setter per field, so it can be filled
 * by deserialization and then changed in code. Setters store values as given, with no range, null
 * or format check. Position, odometer and speed limit are doubles; counters and ids are ints.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemAuto).
 */
public class WsItemAuto implements Serializable {
    private String aliasAuto;
    /**
     * The year is text, so a non-numeric or padded value passes through unchanged.
     */
    private String anio;
    private String color;
    private int estatus;
    private int idAuto;
    private int idTipoVehiculo;
    /**
     * Doubles default to 0.0, so a missing position reads as 0, 0 and cannot be told from a real
     * one.
     */
    private double latitud;
    private double longitud;
    private String marca;
    /**
     * Both medida fields are ints, with no unit or range kept here.
     */
    private int medidaCombustible;
    private int medidaUso;
    private String modelo;
    private double odometro;
    private String placas;
    private double velocidadMaxPermitida;

    public String getAliasAuto() {
        return aliasAuto;
    }

    public void setAliasAuto(String aliasAuto) {
        this.aliasAuto = aliasAuto;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getEstatus() {
        return estatus;
    }

    /**
     * estatus is a plain int; any value is stored.
     */
    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public int getIdAuto() {
        return idAuto;
    }

    public void setIdAuto(int idAuto) {
        this.idAuto = idAuto;
    }

    public int getIdTipoVehiculo() {
        return idTipoVehiculo;
    }

    public void setIdTipoVehiculo(int idTipoVehiculo) {
        this.idTipoVehiculo = idTipoVehiculo;
    }

    public double getLatitud() {
        return latitud;
    }

    /**
     * Accepts any double, including values outside the usual latitude range or NaN.
     */
    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public int getMedidaCombustible() {
        return medidaCombustible;
    }

    public void setMedidaCombustible(int medidaCombustible) {
        this.medidaCombustible = medidaCombustible;
    }

    public int getMedidaUso() {
        return medidaUso;
    }

    public void setMedidaUso(int medidaUso) {
        this.medidaUso = medidaUso;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public double getOdometro() {
        return odometro;
    }

    /**
     * No check that the new reading is not lower than the old one.
     */
    public void setOdometro(double odometro) {
        this.odometro = odometro;
    }

    public String getPlacas() {
        return placas;
    }

    public void setPlacas(String placas) {
        this.placas = placas;
    }

    public double getVelocidadMaxPermitida() {
        return velocidadMaxPermitida;
    }

    public void setVelocidadMaxPermitida(double velocidadMaxPermitida) {
        this.velocidadMaxPermitida = velocidadMaxPermitida;
    }
}
