package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemEmpleado).
 */
public class WsItemEmpleado implements Serializable {
    private String accesoAdministracion;
    private String accesoControlFlota;
    private String apellidoMaterno;
    private String apellidoPaterno;
    private String clientesCodigoBarras;
    private double comisionConsigna;
    private String correoElectronico;
    private String distanciaObligatoria;
    private int idDispositivo;
    private int idEmpleado;
    private int idEmpresa;
    private int idEstatus;
    private int idMovilEmpleadoRol;
    private int idSucursal;
    private String intervaloUbicacionSegundos;
    private double latitud;
    private double longitud;
    private String monedaClave;
    private String monedaSimbolo;
    private String nombre;
    private String numEmpleado;
    private String permisoAccionesClientes;
    private String permisoAutoServInventario;
    private String permisoAutorizacionAumentoCredito;
    private String permisoCancelacionCobros;
    private String permisoCronometroAutomatico;
    private String permisoDevoluciones;
    private String permisoNoCobroParcial;
    private String permisoValidaClienteDia;
    private String permisoValidarStockAlmance;
    private String permisoVentaConsigna;
    private String permisoVentaCredito;
    private String permisoVentaRapida;
    private String permisoVerProveedores;
    private double porcentajeComision;
    private double precioCompra;
    private String rutaEmpleado;
    private String telefonoLocal;
    private int tipoLevantarPedido;
    private String trabajaFueraLinea;
    private String utilidadCorteCaja;

    public String getAccesoAdministracion() {
        return accesoAdministracion;
    }

    public String getAccesoControlFlota() {
        return accesoControlFlota;
    }

    public String getApellidoMaterno() {
        return apellidoMaterno;
    }

    public void setApellidoMaterno(String apellidoMaterno) {
        this.apellidoMaterno = apellidoMaterno;
    }

    public String getApellidoPaterno() {
        return apellidoPaterno;
    }

    public void setApellidoPaterno(String apellidoPaterno) {
        this.apellidoPaterno = apellidoPaterno;
    }

    public String getClientesCodigoBarras() {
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

    public String getDistanciaObligatoria() {
        return distanciaObligatoria;
    }

    public int getIdDispositivo() {
        return idDispositivo;
    }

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

    public String getIntervaloUbicacionSegundos() {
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

    public String getPermisoAccionesClientes() {
        return permisoAccionesClientes;
    }

    public String getPermisoAutoServInventario() {
        return permisoAutoServInventario;
    }

    public String getPermisoAutorizacionAumentoCredito() {
        return permisoAutorizacionAumentoCredito;
    }

    public String getPermisoCancelacionCobros() {
        return permisoCancelacionCobros;
    }

    public String getPermisoCronometroAutomatico() {
        return permisoCronometroAutomatico;
    }

    public String getPermisoDevoluciones() {
        return permisoDevoluciones;
    }

    public String getPermisoNoCobroParcial() {
        return permisoNoCobroParcial;
    }

    public String getPermisoValidaClienteDia() {
        return permisoValidaClienteDia;
    }

    public String getPermisoValidarStockAlmance() {
        return permisoValidarStockAlmance;
    }

    public String getPermisoVentaConsigna() {
        return permisoVentaConsigna;
    }

    public String getPermisoVentaCredito() {
        return permisoVentaCredito;
    }

    public String getPermisoVentaRapida() {
        return permisoVentaRapida;
    }

    public String getPermisoVerProveedores() {
        return permisoVerProveedores;
    }

    public double getPorcentajeComision() {
        return porcentajeComision;
    }

    public void setPorcentajeComision(double porcentajeComision) {
        this.porcentajeComision = porcentajeComision;
    }

    public double getPrecioCompra() {
        return precioCompra;
    }

    public String getRutaEmpleado() {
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

    public String getTrabajaFueraLinea() {
        return trabajaFueraLinea;
    }

    public String getUtilidadCorteCaja() {
        return utilidadCorteCaja;
    }
}
