package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemSucursal).
 */
public class WsItemSucursal implements Serializable {
    private String accesoImpresionEvc;
    private String addendasPermitidas;
    private String calculoPedido;
    private String cancelaCalculoPedido;
    private int cobro_tarjeta_activa;
    private String consultarEtiqueta;
    private String contactoCelular;
    private int creditosOperacionDisponibles;
    private double desgloseDescuentoPrecioEspecial;
    private String diasSyncPedidos;
    private int factura_activa;
    private int idEmpresa;
    private String imprimirDireccionCliente;
    private double latitud;
    private String logo;
    private double longitud;
    private String mensajePersonalizadoVisita;
    private String mostrarCobroDirecto;
    private int mostrarContactoCliente;
    private int mostrarTelefonoSucursal;
    private int mostrar_clave_cliente;
    private String mostrar_clave_producto;
    private String mostrar_descripcion_producto;
    private String noPermitirAnadirImpuesto;
    private String nombreComercial;
    private String permisoCIV;
    private String permisoDescuentoRegalo;
    private String permisoEvidenciaAbonos;
    private String permisoHonduras;
    private String permisoImpuestoAutomatico;
    private String permisoKepler;
    private String permisoProductosVirtuales;
    private String permisoRepetirProductosVenta;
    private String permisoRutaAutomatica;
    private String permisoSeriales;
    private String permisoUsados;
    private boolean printNombreComercial;
    private boolean printRazonSocial;
    private String printTkProds;
    private String razonSocial;
    private String rfc;
    private String rfcPorNipCodigo;
    private String rutaLogo;
    private int tipoConsumoServicio;
    private String tkMovilMostrarFolio;
    private String tkMovilMostrarZona;
    private String tkMovilPorMarca;
    private String tkMovilTipo;
    private String ubicacionFiscal;
    private String validacionExistenciaAlmacenEmpleado;
    private String validacionInventarioEntrega;
    private WsItemSucursal wsItemSucursal;

    public String getAccesoImpresionEvc() {
        return accesoImpresionEvc;
    }

    public String getAddendasPermitidas() {
        return addendasPermitidas;
    }

    public String getCalculoPedido() {
        return calculoPedido;
    }

    public String getCancelaCalculoPedido() {
        return cancelaCalculoPedido;
    }

    public int getCobro_tarjeta_activa() {
        return cobro_tarjeta_activa;
    }

    public String getConsultarEtiqueta() {
        return consultarEtiqueta;
    }

    public String getContactoCelular() {
        return contactoCelular;
    }

    public int getCreditosOperacionDisponibles() {
        return creditosOperacionDisponibles;
    }

    public double getDesgloseDescuentoPrecioEspecial() {
        return desgloseDescuentoPrecioEspecial;
    }

    public String getDiasSyncPedidos() {
        return diasSyncPedidos;
    }

    public int getFactura_activa() {
        return factura_activa;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getImprimirDireccionCliente() {
        return imprimirDireccionCliente;
    }

    public double getLatitud() {
        return latitud;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getMensajePersonalizadoVisita() {
        return mensajePersonalizadoVisita;
    }

    public String getMostrarCobroDirecto() {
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

    public String getMostrar_clave_producto() {
        return mostrar_clave_producto;
    }

    public String getMostrar_descripcion_producto() {
        return mostrar_descripcion_producto;
    }

    public String getNoPermitirAnadirImpuesto() {
        return noPermitirAnadirImpuesto;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public String getPermisoCIV() {
        return permisoCIV;
    }

    public String getPermisoDescuentoRegalo() {
        return permisoDescuentoRegalo;
    }

    public String getPermisoEvidenciaAbonos() {
        return permisoEvidenciaAbonos;
    }

    public String getPermisoHonduras() {
        return permisoHonduras;
    }

    public String getPermisoImpuestoAutomatico() {
        return permisoImpuestoAutomatico;
    }

    public String getPermisoKepler() {
        return permisoKepler;
    }

    public String getPermisoProductosVirtuales() {
        return permisoProductosVirtuales;
    }

    public String getPermisoRepetirProductosVenta() {
        return permisoRepetirProductosVenta;
    }

    public String getPermisoRutaAutomatica() {
        return permisoRutaAutomatica;
    }

    public String getPermisoSeriales() {
        return permisoSeriales;
    }

    public String getPermisoUsados() {
        return permisoUsados;
    }

    public boolean isPrintNombreComercial() {
        return printNombreComercial;
    }

    public boolean isPrintRazonSocial() {
        return printRazonSocial;
    }

    public String getPrintTkProds() {
        return printTkProds;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getRfc() {
        return rfc;
    }

    public String getRfcPorNipCodigo() {
        return rfcPorNipCodigo;
    }

    public String getRutaLogo() {
        return rutaLogo;
    }

    public void setRutaLogo(String rutaLogo) {
        this.rutaLogo = rutaLogo;
    }

    public int getTipoConsumoServicio() {
        return tipoConsumoServicio;
    }

    public String getTkMovilMostrarFolio() {
        return tkMovilMostrarFolio;
    }

    public String getTkMovilMostrarZona() {
        return tkMovilMostrarZona;
    }

    public String getTkMovilPorMarca() {
        return tkMovilPorMarca;
    }

    public String getTkMovilTipo() {
        return tkMovilTipo;
    }

    public String getUbicacionFiscal() {
        return ubicacionFiscal;
    }

    public String getValidacionExistenciaAlmacenEmpleado() {
        return validacionExistenciaAlmacenEmpleado;
    }

    public String getValidacionInventarioEntrega() {
        return validacionInventarioEntrega;
    }

    public void setWsItemSucursal(WsItemSucursal wsItemSucursal) {
        this.wsItemSucursal = wsItemSucursal;
    }
}
