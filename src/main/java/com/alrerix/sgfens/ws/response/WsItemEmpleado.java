/*
 * Holds one employee's profile together with the settings and permission values that go with it.
 * Identity, contact, location and commission fields have setters, while the acceso and permiso
 * values, currency, route and similar settings have only getters, so code using the class can
 * change the former but not the latter. No method validates or derives anything; each one reads or
 * writes its own field directly.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemEmpleado).
 */
public class WsItemEmpleado implements Serializable {
    /**
     * The acceso, permiso and similar settings are ints, not booleans, so values other than 0 and
     * 1 are stored unchanged and callers decide how to read them; an unset one reads as 0.
     */
    private int accesoAdministracion;
    private int accesoControlFlota;
    private String apellidoMaterno;
    private String apellidoPaterno;
    private int clientesCodigoBarras;
    /**
     * comisionConsigna and porcentajeComision are separate doubles that the class never combines.
     */
    private double comisionConsigna;
    private String correoElectronico;
    /**
     * distanciaObligatoria carries no unit in code; it is a bare double.
     */
    private double distanciaObligatoria;
    private int idDispositivo;
    private int idEmpleado;
    private int idEmpresa;
    private int idEstatus;
    private int idMovilEmpleadoRol;
    private int idSucursal;
    /**
     * intervaloUbicacionSegundos is an int with no range check, so 0 or a negative value is kept
     * as given.
     */
    private int intervaloUbicacionSegundos;
    /**
     * latitud and longitud are doubles that the setters store without a range check, so a latitude
     * of 200 would be accepted.
     */
    private double latitud;
    private double longitud;
    /**
     * monedaClave and monedaSimbolo are read-only Strings, null if never filled.
     */
    private String monedaClave;
    private String monedaSimbolo;
    private String nombre;
    /**
     * numEmpleado is a String, so leading zeros as in 0042 survive, unlike in the int idEmpleado.
     */
    private String numEmpleado;
    private int permisoAccionesClientes;
    private int permisoAutoServInventario;
    private int permisoAutorizacionAumentoCredito;
    private int permisoCancelacionCobros;
    private int permisoCronometroAutomatico;
    private int permisoDevoluciones;
    private int permisoNoCobroParcial;
    private int permisoValidaClienteDia;
    /**
     * Names such as permisoValidarStockAlmance appear verbatim in their getters, so renaming a
     * field also renames its accessor for every caller.
     */
    private int permisoValidarStockAlmance;
    private int permisoVentaConsigna;
    private int permisoVentaCredito;
    private int permisoVentaRapida;
    private int permisoVerProveedores;
    private double porcentajeComision;
    /**
     * precioCompra is an int, so it holds only whole values, unlike the double commission fields.
     */
    private int precioCompra;
    private int rutaEmpleado;
    private String telefonoLocal;
    private int tipoLevantarPedido;
    private int trabajaFueraLinea;
    private int utilidadCorteCaja;

    public int getAccesoAdministracion() {
        return accesoAdministracion;
    }

    public int getAccesoControlFlota() {
        return accesoControlFlota;
    }

    public String getApellidoMaterno() {
        return apellidoMaterno;
    }

    /**
     * The text setters accept null, and the matching getter then returns null.
     */
    public void setApellidoMaterno(String apellidoMaterno) {
        this.apellidoMaterno = apellidoMaterno;
    }

    public String getApellidoPaterno() {
        return apellidoPaterno;
    }

    public void setApellidoPaterno(String apellidoPaterno) {
        this.apellidoPaterno = apellidoPaterno;
    }

    public int getClientesCodigoBarras() {
        return clientesCodigoBarras;
    }

    public double getComisionConsigna() {
        return comisionConsigna;
    }

    public String getCorreoElectronico() {
        return correoElectronico;
    }

    public void setCorreoElectronico(String correoElectronico) {
        this.correoElectronico = correoElectronico;
    }

    public double getDistanciaObligatoria() {
        return distanciaObligatoria;
    }

    public int getIdDispositivo() {
        return idDispositivo;
    }

    /**
     * setIdDispositivo and the other id setters replace the value outright; nothing checks that
     * the id exists or is positive.
     */
    public void setIdDispositivo(int idDispositivo) {
        this.idDispositivo = idDispositivo;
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

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdMovilEmpleadoRol() {
        return idMovilEmpleadoRol;
    }

    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    public int getIntervaloUbicacionSegundos() {
        return intervaloUbicacionSegundos;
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

    public String getMonedaClave() {
        return monedaClave;
    }

    public String getMonedaSimbolo() {
        return monedaSimbolo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNumEmpleado() {
        return numEmpleado;
    }

    public void setNumEmpleado(String numEmpleado) {
        this.numEmpleado = numEmpleado;
    }

    public int getPermisoAccionesClientes() {
        return permisoAccionesClientes;
    }

    public int getPermisoAutoServInventario() {
        return permisoAutoServInventario;
    }

    public int getPermisoAutorizacionAumentoCredito() {
        return permisoAutorizacionAumentoCredito;
    }

    public int getPermisoCancelacionCobros() {
        return permisoCancelacionCobros;
    }

    public int getPermisoCronometroAutomatico() {
        return permisoCronometroAutomatico;
    }

    public int getPermisoDevoluciones() {
        return permisoDevoluciones;
    }

    public int getPermisoNoCobroParcial() {
        return permisoNoCobroParcial;
    }

    public int getPermisoValidaClienteDia() {
        return permisoValidaClienteDia;
    }

    public int getPermisoValidarStockAlmance() {
        return permisoValidarStockAlmance;
    }

    public int getPermisoVentaConsigna() {
        return permisoVentaConsigna;
    }

    public int getPermisoVentaCredito() {
        return permisoVentaCredito;
    }

    public int getPermisoVentaRapida() {
        return permisoVentaRapida;
    }

    public int getPermisoVerProveedores() {
        return permisoVerProveedores;
    }

    public double getPorcentajeComision() {
        return porcentajeComision;
    }

    /**
     * Stored as given: 12.5 is kept as the double 12.5, with no check that it lies between 0 and
     * 100.
     */
    public void setPorcentajeComision(double porcentajeComision) {
        this.porcentajeComision = porcentajeComision;
    }

    public int getPrecioCompra() {
        return precioCompra;
    }

    public int getRutaEmpleado() {
        return rutaEmpleado;
    }

    public String getTelefonoLocal() {
        return telefonoLocal;
    }

    public void setTelefonoLocal(String telefonoLocal) {
        this.telefonoLocal = telefonoLocal;
    }

    public int getTipoLevantarPedido() {
        return tipoLevantarPedido;
    }

    public int getTrabajaFueraLinea() {
        return trabajaFueraLinea;
    }

    public int getUtilidadCorteCaja() {
        return utilidadCorteCaja;
    }
}
