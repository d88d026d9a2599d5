/*
 * Holds the full profile of one client as the web service answers it: names and tax data, address
 * and coordinates, contact phones and mails, visit schedule, credit limits and balances, pricing
 * and category ids. It also carries nested lists for discounts, price groups, extra field contents
 * and special prices. Scalar fields are read-only and keep their Java defaults when absent. The
 * four nested collections work differently: their getters create an empty container on the first
 * call when the field is null and store it. Callers therefore never get null from them, and later
 * calls share the same instance.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a JSON answer of the sgfens web service (WsItemCliente).
 */
public class WsItemCliente implements Serializable {
    private String apellidoMaternoCliente;
    private String apellidoPaternoCliente;
    private String calle;
    /**
     * candadoCobranza is a plain int with no values defined here; it reads 0 when absent.
     */
    private int candadoCobranza;
    private String categoria;
    private String celular;
    private String clave;
    private int cobroEnvio;
    private String codigoPostal;
    private String colonia;
    private double comisionConsigna;
    private String contacto;
    private String correo;
    private String correoAreaInteresada;
    /**
     * creditoDiasMax and creditoMontoMax are only stored; this class enforces no limit with them.
     */
    private int creditoDiasMax;
    private double creditoMontoMax;
    /**
     * Stays null until getDescuentoConcepto runs or a value is populated, so read it through the
     * getter to avoid null.
     */
    private List<WsItemDescuentoConcepto> descuentoConcepto;
    private String diasVisita;
    private String estado;
    private String extension;
    /**
     * The visit start dates, general and per weekday, are plain strings; nothing here parses them
     * or ties them to diasVisita.
     */
    private String fechaInicioVisita;
    private String fechaInicioVisitaDom;
    private String fechaInicioVisitaJue;
    private String fechaInicioVisitaLun;
    private String fechaInicioVisitaMar;
    private String fechaInicioVisitaMie;
    private String fechaInicioVisitaSab;
    private String fechaInicioVisitaVie;
    private String fechaLimiteReasignacion;
    private String fechaRegistro;
    private String fechaUltimaVisita;
    private String folioClienteMovil;
    /**
     * Declared as ArrayList rather than List, so any value populated here must be an ArrayList.
     */
    private ArrayList<WsItemGrupoUsadoRecolecionPrecioCliente> grupoUsadoRecolecionPrecio;
    private int idCatalogoPrecio;
    private int idCategoria;
    private int idCliente;
    /**
     * idClienteAnt is a separate id from idCliente; both default to 0.
     */
    private int idClienteAnt;
    private String lada;
    /**
     * Coordinates are kept as strings here, unlike the double coordinates of
     * WsItemClienteCobranza, so callers must parse them before any numeric use.
     */
    private String latitud;
    private WsItemClienteCampoContenidoLista listaCampoContenido;
    private WsItemPrecioClienteLista listaPreciosEspeciales;
    private String longitud;
    private String municipio;
    private String nombreCliente;
    private String nombreComercial;
    private String numero;
    private String numeroInterior;
    private String pais;
    /**
     * perioricidad, like the other int settings, reads 0 when absent, which cannot be told apart
     * from an explicit 0.
     */
    private int perioricidad;
    private int permisoVentaCredito;
    /**
     * porcentajeAcumulable and porcentajeAcumulables are separate fields with separate getters;
     * neither is derived from the other.
     */
    private double porcentajeAcumulable;
    private double porcentajeAcumulables;
    private double porcentajeCambioFisico;
    private double puntosAcumulables;
    private String razonSocial;
    private String rfcCliente;
    /**
     * The four balance fields are stored independently. Nothing here computes one from the others,
     * so they agree only as far as the source sent them.
     */
    private double saldoActual;
    private double saldoCliente;
    private double saldoCobroCliente;
    private double saldoPagadoCliente;
    private String telefono;
    private String telefonoContacto1;
    private String telefonoContacto2;
    private String telefonoContacto3;
    private String telefonoContacto4;
    /**
     * ventaConsigna and comisionConsigna are independent; nothing here ties the commission to this
     * int value.
     */
    private int ventaConsigna;

    public String getApellidoMaternoCliente() {
        return apellidoMaternoCliente;
    }

    public String getApellidoPaternoCliente() {
        return apellidoPaternoCliente;
    }

    public String getCalle() {
        return calle;
    }

    public int getCandadoCobranza() {
        return candadoCobranza;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getCelular() {
        return celular;
    }

    public String getClave() {
        return clave;
    }

    public int getCobroEnvio() {
        return cobroEnvio;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getColonia() {
        return colonia;
    }

    public double getComisionConsigna() {
        return comisionConsigna;
    }

    public String getContacto() {
        return contacto;
    }

    public String getCorreo() {
        return correo;
    }

    public String getCorreoAreaInteresada() {
        return correoAreaInteresada;
    }

    public int getCreditoDiasMax() {
        return creditoDiasMax;
    }

    public double getCreditoMontoMax() {
        return creditoMontoMax;
    }

    /**
     * Replaces a null list with a new empty ArrayList and keeps it. Items added through the
     * returned list therefore stay in this client, and after the first call the field is no longer
     * null.
     */
    public List<WsItemDescuentoConcepto> getDescuentoConcepto() {
        if (descuentoConcepto == null) {
            descuentoConcepto = new ArrayList<>();
        }
        return descuentoConcepto;
    }

    public String getDiasVisita() {
        return diasVisita;
    }

    public String getEstado() {
        return estado;
    }

    public String getExtension() {
        return extension;
    }

    public String getFechaInicioVisita() {
        return fechaInicioVisita;
    }

    public String getFechaInicioVisitaDom() {
        return fechaInicioVisitaDom;
    }

    public String getFechaInicioVisitaJue() {
        return fechaInicioVisitaJue;
    }

    public String getFechaInicioVisitaLun() {
        return fechaInicioVisitaLun;
    }

    public String getFechaInicioVisitaMar() {
        return fechaInicioVisitaMar;
    }

    public String getFechaInicioVisitaMie() {
        return fechaInicioVisitaMie;
    }

    public String getFechaInicioVisitaSab() {
        return fechaInicioVisitaSab;
    }

    public String getFechaInicioVisitaVie() {
        return fechaInicioVisitaVie;
    }

    public String getFechaLimiteReasignacion() {
        return fechaLimiteReasignacion;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public String getFechaUltimaVisita() {
        return fechaUltimaVisita;
    }

    public String getFolioClienteMovil() {
        return folioClienteMovil;
    }

    /**
     * Uses the same lazy pattern as getDescuentoConcepto, but the stored and returned type is
     * ArrayList.
     */
    public ArrayList<WsItemGrupoUsadoRecolecionPrecioCliente> getGrupoUsadoRecolecionPrecio() {
        if (grupoUsadoRecolecionPrecio == null) {
            grupoUsadoRecolecionPrecio = new ArrayList<>();
        }
        return grupoUsadoRecolecionPrecio;
    }

    public int getIdCatalogoPrecio() {
        return idCatalogoPrecio;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdClienteAnt() {
        return idClienteAnt;
    }

    public String getLada() {
        return lada;
    }

    public String getLatitud() {
        return latitud;
    }

    /**
     * Creates an empty WsItemClienteCampoContenidoLista when the field is null. That wrapper's
     * getLista also starts empty, so a client with no extra fields yields an empty list after two
     * calls without any null check.
     */
    public WsItemClienteCampoContenidoLista getListaCampoContenido() {
        if (listaCampoContenido == null) {
            listaCampoContenido = new WsItemClienteCampoContenidoLista();
        }
        return listaCampoContenido;
    }

    /**
     * Creates an empty WsItemPrecioClienteLista when none was populated and keeps it for later
     * calls.
     */
    public WsItemPrecioClienteLista getListaPreciosEspeciales() {
        if (listaPreciosEspeciales == null) {
            listaPreciosEspeciales = new WsItemPrecioClienteLista();
        }
        return listaPreciosEspeciales;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public String getNumero() {
        return numero;
    }

    public String getNumeroInterior() {
        return numeroInterior;
    }

    public String getPais() {
        return pais;
    }

    public int getPerioricidad() {
        return perioricidad;
    }

    public int getPermisoVentaCredito() {
        return permisoVentaCredito;
    }

    public double getPorcentajeAcumulable() {
        return porcentajeAcumulable;
    }

    public double getPorcentajeAcumulables() {
        return porcentajeAcumulables;
    }

    public double getPorcentajeCambioFisico() {
        return porcentajeCambioFisico;
    }

    public double getPuntosAcumulables() {
        return puntosAcumulables;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getRfcCliente() {
        return rfcCliente;
    }

    public double getSaldoActual() {
        return saldoActual;
    }

    public double getSaldoCliente() {
        return saldoCliente;
    }

    public double getSaldoCobroCliente() {
        return saldoCobroCliente;
    }

    public double getSaldoPagadoCliente() {
        return saldoPagadoCliente;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTelefonoContacto1() {
        return telefonoContacto1;
    }

    public String getTelefonoContacto2() {
        return telefonoContacto2;
    }

    public String getTelefonoContacto3() {
        return telefonoContacto3;
    }

    public String getTelefonoContacto4() {
        return telefonoContacto4;
    }

    public int getVentaConsigna() {
        return ventaConsigna;
    }
}
