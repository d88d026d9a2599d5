/*
 * Mutable, serializable record holding local and server ids, new and modified markers, an amount
 * and date, coordinates, signature and evidence text, console error details and mailing settings.
 * Every accessor is a direct get or set with no validation, so rules such as a positive amount or
 * a non-null date are left to callers. Several fields have explicit defaults, so a fresh instance
 * has zeros and empty strings instead of nulls for its error, signature and evidence text.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class CobranzaAbonoMovil implements Serializable {
    /**
     * Fixed serialization version; altering it makes previously serialized instances unreadable,
     * and the static getter below also exposes it.
     */
    private static final long serialVersionUID = -1611698676141206541L;

    /**
     * Static accessor that returns the constant and touches no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private int idMovilCobranzaAbono;
    /**
     * Local and server ids are separate ints, both 0 on a new instance, so an unset server id
     * reads as 0.
     */
    private int idServerCobranzaAbono;
    /**
     * nuevo and modificado are short markers; an int argument needs a cast, which wraps
     * out-of-range values, e.g. (short) 70000 becomes 4464.
     */
    private short nuevo;
    private short modificado;
    private int idEmpresa;
    private int idMovilPedido;
    private int idUsuarioVendedor;
    private int idCliente;
    /**
     * The Date is held by reference: the setter keeps the caller's instance and the getter returns
     * it, so later changes to that Date object show through here.
     */
    private Date fechaAbono;
    private double montoAbono;
    private int idEstatus;
    private int idCobranzaMetodoPago;
    private String identificadorOperacion;
    private String comentarios;
    private String referencia;
    private int idOperacionBancaria;
    private String nombreImagenFirma;
    /**
     * Coordinates are plain doubles that default to 0.0, so an instance whose location was never
     * set reports 0.0, 0.0.
     */
    private double latitud;
    private double longitud;
    private String folioCobranzaMovil;
    /**
     * Boolean flag that defaults to false; isChecked follows the JavaBeans naming for a boolean
     * property called checked.
     */
    private boolean checked;
    /**
     * errorConsola starts at 0 and msgErrorConsola starts as an empty string, so a fresh instance
     * reports no error code and a non-null message.
     */
    private int errorConsola = 0;
    private int idEmpleadoCobro;
    private String msgErrorConsola = "";
    /**
     * firmaAbono and evidenciaAbono also start as empty strings, while identificadorOperacion,
     * comentarios, referencia, nombreImagenFirma, folioCobranzaMovil and correos start as null, so
     * callers must handle both cases.
     */
    private String firmaAbono = "";
    private String evidenciaAbono = "";
    /**
     * tipoPago defaults to 0, as do envioCorreos, porcentajeBonificacion and montoBonificacion.
     */
    private int tipoPago = 0;
    private String correos;
    private int envioCorreos;
    /**
     * porcentajeBonificacion and montoBonificacion are stored independently; setting a percentage
     * of 10 does not fill montoBonificacion with 10 percent of montoAbono, so callers must set
     * both.
     */
    private double porcentajeBonificacion = 0;
    private double montoBonificacion = 0;

    /**
     * No-arg constructor that leaves every field at its declared or Java default, so all ids read
     * 0 until set.
     */
    public CobranzaAbonoMovil() {
    }

    public int getIdMovilCobranzaAbono() {
        return idMovilCobranzaAbono;
    }

    public void setIdMovilCobranzaAbono(int idMovilCobranzaAbono) {
        this.idMovilCobranzaAbono = idMovilCobranzaAbono;
    }

    public int getIdServerCobranzaAbono() {
        return idServerCobranzaAbono;
    }

    public void setIdServerCobranzaAbono(int idServerCobranzaAbono) {
        this.idServerCobranzaAbono = idServerCobranzaAbono;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public short getModificado() {
        return modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdMovilPedido() {
        return idMovilPedido;
    }

    public void setIdMovilPedido(int idMovilPedido) {
        this.idMovilPedido = idMovilPedido;
    }

    public int getIdUsuarioVendedor() {
        return idUsuarioVendedor;
    }

    public void setIdUsuarioVendedor(int idUsuarioVendedor) {
        this.idUsuarioVendedor = idUsuarioVendedor;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public Date getFechaAbono() {
        return fechaAbono;
    }

    public void setFechaAbono(Date fechaAbono) {
        this.fechaAbono = fechaAbono;
    }

    public double getMontoAbono() {
        return montoAbono;
    }

    public void setMontoAbono(double montoAbono) {
        this.montoAbono = montoAbono;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdCobranzaMetodoPago() {
        return idCobranzaMetodoPago;
    }

    public void setIdCobranzaMetodoPago(int idCobranzaMetodoPago) {
        this.idCobranzaMetodoPago = idCobranzaMetodoPago;
    }

    public String getIdentificadorOperacion() {
        return identificadorOperacion;
    }

    public void setIdentificadorOperacion(String identificadorOperacion) {
        this.identificadorOperacion = identificadorOperacion;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public int getIdOperacionBancaria() {
        return idOperacionBancaria;
    }

    public void setIdOperacionBancaria(int idOperacionBancaria) {
        this.idOperacionBancaria = idOperacionBancaria;
    }

    public String getNombreImagenFirma() {
        return nombreImagenFirma;
    }

    public void setNombreImagenFirma(String nombreImagenFirma) {
        this.nombreImagenFirma = nombreImagenFirma;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getFolioCobranzaMovil() {
        return folioCobranzaMovil;
    }

    public void setFolioCobranzaMovil(String folioCobranzaMovil) {
        this.folioCobranzaMovil = folioCobranzaMovil;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getErrorConsola() {
        return errorConsola;
    }

    public void setErrorConsola(int errorConsola) {
        this.errorConsola = errorConsola;
    }

    public int getIdEmpleadoCobro() {
        return idEmpleadoCobro;
    }

    public void setIdEmpleadoCobro(int idEmpleadoCobro) {
        this.idEmpleadoCobro = idEmpleadoCobro;
    }

    public String getMsgErrorConsola() {
        return msgErrorConsola;
    }

    /**
     * Accepts null, which replaces the empty-string default, so getMsgErrorConsola can return null
     * afterwards; the same holds for setFirmaAbono and setEvidenciaAbono.
     */
    public void setMsgErrorConsola(String msgErrorConsola) {
        this.msgErrorConsola = msgErrorConsola;
    }

    public String getFirmaAbono() {
        return firmaAbono;
    }

    public void setFirmaAbono(String firmaAbono) {
        this.firmaAbono = firmaAbono;
    }

    public String getEvidenciaAbono() {
        return evidenciaAbono;
    }

    public void setEvidenciaAbono(String evidenciaAbono) {
        this.evidenciaAbono = evidenciaAbono;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getCorreos() {
        return correos;
    }

    public void setCorreos(String correos) {
        this.correos = correos;
    }

    public int getEnvioCorreos() {
        return envioCorreos;
    }

    public void setEnvioCorreos(int envioCorreos) {
        this.envioCorreos = envioCorreos;
    }

    public double getPorcentajeBonificacion() {
        return porcentajeBonificacion;
    }

    public void setPorcentajeBonificacion(double porcentajeBonificacion) {
        this.porcentajeBonificacion = porcentajeBonificacion;
    }

    public double getMontoBonificacion() {
        return montoBonificacion;
    }

    public void setMontoBonificacion(double montoBonificacion) {
        this.montoBonificacion = montoBonificacion;
    }
}
