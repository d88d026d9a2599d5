/*
 * Serializable mutable bean holding card fields, client and user ids, amounts and an int status
 * flag, each behind a plain getter and setter. No method computes or checks anything. Relations
 * between fields, such as between cantidad, montoOperacion and total, are left to the code that
 * fills them.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class BitacoraCreditoOperacionMovil implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written before fields were added readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Expiry year and month are Strings, so a value such as "07" keeps its leading zero exactly as
     * set.
     */
    private String anioExpiracion;
    private String banco;
    /**
     * cantidad is an int while montoOperacion and total are doubles; no method converts between
     * them.
     */
    private int cantidad;
    private String comentarios;
    private String cvv;
    private String duenio;
    /**
     * Stored by reference; getFechaHora returns this same Date object.
     */
    private Date fechaHora;
    private String folioMovil;
    /**
     * idBitacoraMovil and idBitacoraServer both default to 0; this class never copies one into the
     * other.
     */
    private int idBitacoraMovil;
    private int idBitacoraServer;
    private int idCliente;
    private int idEmpresa;
    private int idEstatus;
    /**
     * idCliente and idProspecto are separate ints, both 0 until set.
     */
    private int idProspecto;
    private int idUsuario;
    private String mesExpiracion;
    private double montoOperacion;
    private String nombreCliente;
    private String numeroTarjeta;
    private String orderId;
    /**
     * porSincronizar is an int, not a boolean, with no range check.
     */
    private int porSincronizar;
    private String printableCard;
    /**
     * tipo is an int and tipoTarjeta a String; the two are stored independently.
     */
    private int tipo;
    private String tipoTarjeta;
    private double total;

    /**
     * Leaves numbers at 0 and Strings and the Date at null.
     */
    public BitacoraCreditoOperacionMovil() {
    }

    public String getAnioExpiracion() {
        return anioExpiracion;
    }

    public void setAnioExpiracion(String anioExpiracion) {
        this.anioExpiracion = anioExpiracion;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getDuenio() {
        return duenio;
    }

    public void setDuenio(String duenio) {
        this.duenio = duenio;
    }

    public Date getFechaHora() {
        return fechaHora;
    }

    /**
     * Keeps the caller's Date instance, so later changes to it show through getFechaHora.
     */
    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getFolioMovil() {
        return folioMovil;
    }

    public void setFolioMovil(String folioMovil) {
        this.folioMovil = folioMovil;
    }

    public int getIdBitacoraMovil() {
        return idBitacoraMovil;
    }

    public void setIdBitacoraMovil(int idBitacoraMovil) {
        this.idBitacoraMovil = idBitacoraMovil;
    }

    public int getIdBitacoraServer() {
        return idBitacoraServer;
    }

    public void setIdBitacoraServer(int idBitacoraServer) {
        this.idBitacoraServer = idBitacoraServer;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(int idProspecto) {
        this.idProspecto = idProspecto;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getMesExpiracion() {
        return mesExpiracion;
    }

    public void setMesExpiracion(String mesExpiracion) {
        this.mesExpiracion = mesExpiracion;
    }

    public double getMontoOperacion() {
        return montoOperacion;
    }

    public void setMontoOperacion(double montoOperacion) {
        this.montoOperacion = montoOperacion;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    /**
     * Stores the String as given, with no formatting or length check.
     */
    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPorSincronizar() {
        return porSincronizar;
    }

    public void setPorSincronizar(int porSincronizar) {
        this.porSincronizar = porSincronizar;
    }

    public String getPrintableCard() {
        return printableCard;
    }

    public void setPrintableCard(String printableCard) {
        this.printableCard = printableCard;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getTipoTarjeta() {
        return tipoTarjeta;
    }

    public void setTipoTarjeta(String tipoTarjeta) {
        this.tipoTarjeta = tipoTarjeta;
    }

    public double getTotal() {
        return total;
    }

    /**
     * total is written directly and never derived from montoOperacion or cantidad.
     */
    public void setTotal(double total) {
        this.total = total;
    }
}
