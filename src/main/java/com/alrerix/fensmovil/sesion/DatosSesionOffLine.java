/*
 * Holds a set of session backup values as plain fields with getters and setters, with no logic of
 * its own: user id, name and password, employee and company ids, service data, flags and the last
 * connection date. DatosSesion keeps one instance in its datosSesionOffLine field. Several fields
 * here repeat fields of DatosSesion with the same starting values.
 */
package com.alrerix.fensmovil.sesion;

import com.alrerix.sgfens.ws.response.WsItemTipoServicio;

import java.util.Date;

public class DatosSesionOffLine {

    private int idUser;
    /**
     * Name and password stay null until set and are kept exactly as the caller passes them.
     */
    private String user_name;
    private String user_pass;
    private int idEmpleado;
    private int idEmpresa;
    private WsItemTipoServicio datosServicio;
    /**
     * Starts as "" rather than null, so it can be shown or concatenated before anything is set.
     */
    private String mensajePersonalizadoVista = "";

    /**
     * Null until a connection date is stored.
     */
    private Date fechaUltimaConexion;

    /**
     * Stays 0 until setPermisoVentaRapida is called; no range is checked.
     */
    private int permisoVentaRapida;

    /**
     * False until a caller marks the session as offline.
     */
    private boolean sesionOffLine = false;
    /**
     * These starting values (0 commission, both print flags true, billing and card charging 1)
     * match those in DatosSesion. Changing one class alone makes fresh instances of the two
     * disagree.
     */
    private float porcentajeComisionEmpleado = 0f;
    private boolean printRazonSocial = true;
    private boolean printNombreComercial = true;
    private int facturacionActiva = 1;
    private int cobroTarjetaActiva = 1;

    public int getPermisoVentaRapida() {
        return permisoVentaRapida;
    }

    public void setPermisoVentaRapida(int permisoVentaRapida) {
        this.permisoVentaRapida = permisoVentaRapida;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pass() {
        return user_pass;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public WsItemTipoServicio getDatosServicio() {
        return datosServicio;
    }

    public void setDatosServicio(WsItemTipoServicio datosServicio) {
        this.datosServicio = datosServicio;
    }

    public boolean isSesionOffLine() {
        return sesionOffLine;
    }

    public void setSesionOffLine(boolean sesionOffLine) {
        this.sesionOffLine = sesionOffLine;
    }

    public float getPorcentajeComisionEmpleado() {
        return porcentajeComisionEmpleado;
    }

    public void setPorcentajeComisionEmpleado(float porcentajeComisionEmpleado) {
        this.porcentajeComisionEmpleado = porcentajeComisionEmpleado;
    }

    public String getMensajePersonalizadoVista() {
        return mensajePersonalizadoVista;
    }

    public void setMensajePersonalizadoVista(String mensajePersonalizadoVista) {
        this.mensajePersonalizadoVista = mensajePersonalizadoVista;
    }

    public Date getFechaUltimaConexion() {
        return fechaUltimaConexion;
    }

    public void setFechaUltimaConexion(Date fechaUltimaConexion) {
        this.fechaUltimaConexion = fechaUltimaConexion;
    }

    public boolean isPrintRazonSocial() {
        return printRazonSocial;
    }

    public void setPrintRazonSocial(boolean printRazonSocial) {
        this.printRazonSocial = printRazonSocial;
    }

    public boolean isPrintNombreComercial() {
        return printNombreComercial;
    }

    public void setPrintNombreComercial(boolean printNombreComercial) {
        this.printNombreComercial = printNombreComercial;
    }

    public int getFacturacionActiva() {
        return facturacionActiva;
    }

    public void setFacturacionActiva(int facturacionActiva) {
        this.facturacionActiva = facturacionActiva;
    }

    public int getCobroTarjetaActiva() {
        return cobroTarjetaActiva;
    }

    public void setCobroTarjetaActiva(int cobroTarjetaActiva) {
        this.cobroTarjetaActiva = cobroTarjetaActiva;
    }
}
