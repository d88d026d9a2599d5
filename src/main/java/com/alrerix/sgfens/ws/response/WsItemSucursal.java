/*
 * Holds one branch's settings as a web service answer delivers them: names, tax id and fiscal
 * address, contact data, map position, logo, and a long row of int switches for printing,
 * permissions, validations and ticket layout. Almost every value is read through getters only.
 * Just the company id, the logo bytes, the logo path and a nested item can be replaced afterwards
 * through setters. A WsItemUbicacionFiscal object carries the fiscal address, and a field of this
 * same type lets one branch item hold another.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemSucursal).
 */
public class WsItemSucursal implements Serializable {
    /**
     * The switches in this class are plain ints, not booleans, so callers compare them against
     * numbers. One never assigned reads as 0.
     */
    private int accesoImpresionEvc;
    private String addendasPermitidas;
    private int calculoPedido;
    private int cancelaCalculoPedido;
    private int cobro_tarjeta_activa;
    private int consultarEtiqueta;
    private String contactoCelular;
    private int creditosOperacionDisponibles;
    private int desgloseDescuentoPrecioEspecial;
    private int diasSyncPedidos;
    private int factura_activa;
    private int idEmpresa;
    private int imprimirDireccionCliente;
    /**
     * Latitude and longitude are doubles that default to 0.0. A branch whose answer carried no
     * position therefore reads as the point 0, 0 rather than as missing.
     */
    private double latitud;
    /**
     * Raw logo bytes. rutaLogo holds a path as text, and the two are kept apart, so setting one
     * leaves the other as it was.
     */
    private byte[] logo;
    private double longitud;
    private String mensajePersonalizadoVisita;
    private int mostrarCobroDirecto;
    private int mostrarContactoCliente;
    private int mostrarTelefonoSucursal;
    private int mostrar_clave_cliente;
    private int mostrar_clave_producto;
    private int mostrar_descripcion_producto;
    private int noPermitirAnadirImpuesto;
    private String nombreComercial;
    private int permisoCIV;
    private int permisoDescuentoRegalo;
    private int permisoEvidenciaAbonos;
    private int permisoHonduras;
    private int permisoImpuestoAutomatico;
    private int permisoKepler;
    private int permisoProductosVirtuales;
    private int permisoRepetirProductosVenta;
    private int permisoRutaAutomatica;
    private int permisoSeriales;
    private int permisoUsados;
    private int printNombreComercial;
    private int printRazonSocial;
    private int printTkProds;
    /**
     * Business name and tax id are plain strings, and this class applies no format check to them.
     */
    private String razonSocial;
    private String rfc;
    private int rfcPorNipCodigo;
    private String rutaLogo;
    private int tipoConsumoServicio;
    private int tkMovilMostrarFolio;
    private int tkMovilMostrarZona;
    private int tkMovilPorMarca;
    private int tkMovilTipo;
    /**
     * Fiscal address as a nested object. It is null when never assigned, so callers check it
     * before reading its parts.
     */
    private WsItemUbicacionFiscal ubicacionFiscal;
    private int validacionExistenciaAlmacenEmpleado;
    private int validacionInventarioEntrega;
    /**
     * Another item of this same type held inside this one. It is replaced through
     * setWsItemSucursal.
     */
    private WsItemSucursal wsItemSucursal;

    public int getAccesoImpresionEvc() {
        return accesoImpresionEvc;
    }

    public String getAddendasPermitidas() {
        return addendasPermitidas;
    }

    public int getCalculoPedido() {
        return calculoPedido;
    }

    public int getCancelaCalculoPedido() {
        return cancelaCalculoPedido;
    }

    public int getCobro_tarjeta_activa() {
        return cobro_tarjeta_activa;
    }

    public int getConsultarEtiqueta() {
        return consultarEtiqueta;
    }

    public String getContactoCelular() {
        return contactoCelular;
    }

    public int getCreditosOperacionDisponibles() {
        return creditosOperacionDisponibles;
    }

    public int getDesgloseDescuentoPrecioEspecial() {
        return desgloseDescuentoPrecioEspecial;
    }

    public int getDiasSyncPedidos() {
        return diasSyncPedidos;
    }

    public int getFactura_activa() {
        return factura_activa;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    /**
     * Overwrites the company id the answer carried. The other ids and switches keep their received
     * values.
     */
    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getImprimirDireccionCliente() {
        return imprimirDireccionCliente;
    }

    public double getLatitud() {
        return latitud;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this item's logo.
     */
    public byte[] getLogo() {
        return logo;
    }

    /**
     * Keeps a reference to the caller's array without copying it, so later changes by the caller
     * show here. Passing null clears the logo.
     */
    public void setLogo(byte[] logo) {
        this.logo = logo;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getMensajePersonalizadoVisita() {
        return mensajePersonalizadoVisita;
    }

    public int getMostrarCobroDirecto() {
        return mostrarCobroDirecto;
    }

    public int getMostrarContactoCliente() {
        return mostrarContactoCliente;
    }

    public int getMostrarTelefonoSucursal() {
        return mostrarTelefonoSucursal;
    }

    public int getMostrar_clave_cliente() {
        return mostrar_clave_cliente;
    }

    public int getMostrar_clave_producto() {
        return mostrar_clave_producto;
    }

    public int getMostrar_descripcion_producto() {
        return mostrar_descripcion_producto;
    }

    public int getNoPermitirAnadirImpuesto() {
        return noPermitirAnadirImpuesto;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public int getPermisoCIV() {
        return permisoCIV;
    }

    public int getPermisoDescuentoRegalo() {
        return permisoDescuentoRegalo;
    }

    public int getPermisoEvidenciaAbonos() {
        return permisoEvidenciaAbonos;
    }

    public int getPermisoHonduras() {
        return permisoHonduras;
    }

    public int getPermisoImpuestoAutomatico() {
        return permisoImpuestoAutomatico;
    }

    public int getPermisoKepler() {
        return permisoKepler;
    }

    public int getPermisoProductosVirtuales() {
        return permisoProductosVirtuales;
    }

    public int getPermisoRepetirProductosVenta() {
        return permisoRepetirProductosVenta;
    }

    public int getPermisoRutaAutomatica() {
        return permisoRutaAutomatica;
    }

    public int getPermisoSeriales() {
        return permisoSeriales;
    }

    public int getPermisoUsados() {
        return permisoUsados;
    }

    /**
     * Returns the int as stored, with no conversion to boolean, so callers compare the number
     * themselves.
     */
    public int isPrintNombreComercial() {
        return printNombreComercial;
    }

    public int isPrintRazonSocial() {
        return printRazonSocial;
    }

    public int getPrintTkProds() {
        return printTkProds;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getRfc() {
        return rfc;
    }

    public int getRfcPorNipCodigo() {
        return rfcPorNipCodigo;
    }

    public String getRutaLogo() {
        return rutaLogo;
    }

    /**
     * Replaces only the logo path. The logo bytes stay as they are.
     */
    public void setRutaLogo(String rutaLogo) {
        this.rutaLogo = rutaLogo;
    }

    public int getTipoConsumoServicio() {
        return tipoConsumoServicio;
    }

    public int getTkMovilMostrarFolio() {
        return tkMovilMostrarFolio;
    }

    public int getTkMovilMostrarZona() {
        return tkMovilMostrarZona;
    }

    public int getTkMovilPorMarca() {
        return tkMovilPorMarca;
    }

    public int getTkMovilTipo() {
        return tkMovilTipo;
    }

    public WsItemUbicacionFiscal getUbicacionFiscal() {
        return ubicacionFiscal;
    }

    public int getValidacionExistenciaAlmacenEmpleado() {
        return validacionExistenciaAlmacenEmpleado;
    }

    public int getValidacionInventarioEntrega() {
        return validacionInventarioEntrega;
    }

    /**
     * Stores the given item by reference. Null removes the nested item.
     */
    public void setWsItemSucursal(WsItemSucursal wsItemSucursal) {
        this.wsItemSucursal = wsItemSucursal;
    }
}
