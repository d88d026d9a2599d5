/*
 * Collects every field of a client record in one mutable bean: identity and tax data, address,
 * phones, visit schedule, credit limits, category and a list of extra field contents. Every
 * property is a plain getter/setter pair with no validation, so the object holds whatever the
 * caller sets and sends it unchanged; unset Strings stay null, ints 0 and the double 0.0. Only the
 * two date helpers at the end do any work, turning the stored date text back into Date values on
 * demand.
 */
package com.alrerix.sgfens.ws.request;

import com.alrerix.fensmovil.util.DateManage;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (CrearClienteRequest): the client that a
 * screen creates or edits, as WsSetCliente stores it locally and sends it. Dates travel as text in
 * the web-service format (DateManage.dateToWsString).
 */
public class CrearClienteRequest implements Serializable {
    /**
     * The two surname fields are independent of nombreCliente; nothing in the class combines or
     * checks them.
     */
    private String apellidoMaternoCliente;
    private String apellidoPaternoCliente;
    /**
     * Address parts are free text; calle, numero and numeroInterior are kept apart, so an interior
     * number is never folded into the street string.
     */
    private String calle;
    private String categoria;
    /**
     * Phone-like values are Strings, which keeps leading zeros and symbols: "0155" stays "0155",
     * while an int would hold 155.
     */
    private String celular;
    private String clave;
    /**
     * codigoPostal is text for the same reason, so a code beginning with 0 survives unchanged.
     */
    private String codigoPostal;
    private String colonia;
    private String contacto;
    /**
     * correo is a single address string; the class neither splits it into a list nor validates it.
     */
    private String correo;
    /**
     * creditoDiasMax is a whole-day count and creditoMontoMax an amount; both default to zero and
     * nothing here checks them against permisoVentaCredito.
     */
    private int creditoDiasMax;
    private double creditoMontoMax;
    /**
     * diasVisita is a single String and perioricidad an int; the class does not parse or
     * cross-check either.
     */
    private String diasVisita;
    /**
     * estado, municipio and pais are plain text, not ids, so spelling differences reach the
     * service as different values.
     */
    private String estado;
    private String extension;
    /**
     * All visit and registration dates are kept as text in the web-service format, not as Date
     * objects, so the JSON carries exactly the string set here; the unsuffixed fechaInicioVisita
     * and the seven suffixed variants are independent fields, and setting one never changes the
     * others.
     */
    private String fechaInicioVisita;
    private String fechaInicioVisitaDom;
    private String fechaInicioVisitaLun;
    private String fechaInicioVisitaMar;
    private String fechaInicioVisitaMie;
    private String fechaInicioVisitaJue;
    private String fechaInicioVisitaVie;
    private String fechaInicioVisitaSab;
    /**
     * fechaRegistro and fechaUltimaVisita are the two dates with Date helpers at the end of the
     * class; those helpers parse this text on every call.
     */
    private String fechaRegistro;
    private String fechaUltimaVisita;
    /**
     * folioClienteMovil is text and separate from any numeric id; the class never generates or
     * checks it.
     */
    private String folioClienteMovil;
    /**
     * idCategoria and the categoria text are stored separately; nothing keeps the id and the text
     * in step.
     */
    private int idCategoria;
    private String lada;
    /**
     * Coordinates are Strings here, so whatever text the caller sets, including an empty string,
     * is sent as is; no numeric range check happens.
     */
    private String latitud;
    /**
     * Stays null until setListaContenido is called; the setter keeps the caller's list reference
     * and the getter hands the same reference back, so later changes to that list show up in the
     * request.
     */
    private List<WsItemClienteCampoContenidoRequest> listaContenido;
    private String longitud;
    /**
     * modificarTodosCampos, pendienteLlenar and permisoVentaCredito are int fields defaulting to
     * 0; the class gives no meaning to particular values and accepts any int.
     */
    private int modificarTodosCampos;
    private String municipio;
    private String nombreCliente;
    private String nombreComercial;
    private String numero;
    private String numeroInterior;
    private String pais;
    private int pendienteLlenar;
    private int perioricidad;
    private int permisoVentaCredito;
    /**
     * razonSocial, nombreComercial and rfcCliente are stored as given; no format or length check
     * happens here, so an empty or lowercase value is sent unchanged.
     */
    private String razonSocial;
    private String rfcCliente;
    private String telefono;
    /**
     * The four contact phones are numbered slots with no ordering rule; any of them may be null
     * while a higher-numbered one is set.
     */
    private String telefonoContacto1;
    private String telefonoContacto2;
    private String telefonoContacto3;
    private String telefonoContacto4;

    public String getApellidoMaternoCliente() {
        return apellidoMaternoCliente;
    }

    public void setApellidoMaternoCliente(String apellidoMaternoCliente) {
        this.apellidoMaternoCliente = apellidoMaternoCliente;
    }

    public String getApellidoPaternoCliente() {
        return apellidoPaternoCliente;
    }

    public void setApellidoPaternoCliente(String apellidoPaternoCliente) {
        this.apellidoPaternoCliente = apellidoPaternoCliente;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getContacto() {
        return contacto;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public int getCreditoDiasMax() {
        return creditoDiasMax;
    }

    public void setCreditoDiasMax(int creditoDiasMax) {
        this.creditoDiasMax = creditoDiasMax;
    }

    public double getCreditoMontoMax() {
        return creditoMontoMax;
    }

    public void setCreditoMontoMax(double creditoMontoMax) {
        this.creditoMontoMax = creditoMontoMax;
    }

    public String getDiasVisita() {
        return diasVisita;
    }

    public void setDiasVisita(String diasVisita) {
        this.diasVisita = diasVisita;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFechaInicioVisita() {
        return fechaInicioVisita;
    }

    /**
     * Takes already-formatted text; the caller converts a Date first, for example with
     * DateManage.dateToWsString as the class note says, because this setter does no conversion.
     */
    public void setFechaInicioVisita(String fechaInicioVisita) {
        this.fechaInicioVisita = fechaInicioVisita;
    }

    public String getFechaInicioVisitaDom() {
        return fechaInicioVisitaDom;
    }

    public void setFechaInicioVisitaDom(String fechaInicioVisitaDom) {
        this.fechaInicioVisitaDom = fechaInicioVisitaDom;
    }

    public String getFechaInicioVisitaLun() {
        return fechaInicioVisitaLun;
    }

    public void setFechaInicioVisitaLun(String fechaInicioVisitaLun) {
        this.fechaInicioVisitaLun = fechaInicioVisitaLun;
    }

    public String getFechaInicioVisitaMar() {
        return fechaInicioVisitaMar;
    }

    public void setFechaInicioVisitaMar(String fechaInicioVisitaMar) {
        this.fechaInicioVisitaMar = fechaInicioVisitaMar;
    }

    public String getFechaInicioVisitaMie() {
        return fechaInicioVisitaMie;
    }

    public void setFechaInicioVisitaMie(String fechaInicioVisitaMie) {
        this.fechaInicioVisitaMie = fechaInicioVisitaMie;
    }

    public String getFechaInicioVisitaJue() {
        return fechaInicioVisitaJue;
    }

    public void setFechaInicioVisitaJue(String fechaInicioVisitaJue) {
        this.fechaInicioVisitaJue = fechaInicioVisitaJue;
    }

    public String getFechaInicioVisitaVie() {
        return fechaInicioVisitaVie;
    }

    public void setFechaInicioVisitaVie(String fechaInicioVisitaVie) {
        this.fechaInicioVisitaVie = fechaInicioVisitaVie;
    }

    public String getFechaInicioVisitaSab() {
        return fechaInicioVisitaSab;
    }

    public void setFechaInicioVisitaSab(String fechaInicioVisitaSab) {
        this.fechaInicioVisitaSab = fechaInicioVisitaSab;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(String fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public String getFolioClienteMovil() {
        return folioClienteMovil;
    }

    public void setFolioClienteMovil(String folioClienteMovil) {
        this.folioClienteMovil = folioClienteMovil;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getLada() {
        return lada;
    }

    public void setLada(String lada) {
        this.lada = lada;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public List<WsItemClienteCampoContenidoRequest> getListaContenido() {
        return listaContenido;
    }

    public void setListaContenido(List<WsItemClienteCampoContenidoRequest> listaContenido) {
        this.listaContenido = listaContenido;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public int getModificarTodosCampos() {
        return modificarTodosCampos;
    }

    public void setModificarTodosCampos(int modificarTodosCampos) {
        this.modificarTodosCampos = modificarTodosCampos;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumeroInterior() {
        return numeroInterior;
    }

    public void setNumeroInterior(String numeroInterior) {
        this.numeroInterior = numeroInterior;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public int getPendienteLlenar() {
        return pendienteLlenar;
    }

    public void setPendienteLlenar(int pendienteLlenar) {
        this.pendienteLlenar = pendienteLlenar;
    }

    public int getPerioricidad() {
        return perioricidad;
    }

    public void setPerioricidad(int perioricidad) {
        this.perioricidad = perioricidad;
    }

    public int getPermisoVentaCredito() {
        return permisoVentaCredito;
    }

    public void setPermisoVentaCredito(int permisoVentaCredito) {
        this.permisoVentaCredito = permisoVentaCredito;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRfcCliente() {
        return rfcCliente;
    }

    public void setRfcCliente(String rfcCliente) {
        this.rfcCliente = rfcCliente;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getTelefonoContacto1() {
        return telefonoContacto1;
    }

    public void setTelefonoContacto1(String telefonoContacto1) {
        this.telefonoContacto1 = telefonoContacto1;
    }

    public String getTelefonoContacto2() {
        return telefonoContacto2;
    }

    public void setTelefonoContacto2(String telefonoContacto2) {
        this.telefonoContacto2 = telefonoContacto2;
    }

    public String getTelefonoContacto3() {
        return telefonoContacto3;
    }

    public void setTelefonoContacto3(String telefonoContacto3) {
        this.telefonoContacto3 = telefonoContacto3;
    }

    public String getTelefonoContacto4() {
        return telefonoContacto4;
    }

    public void setTelefonoContacto4(String telefonoContacto4) {
        this.telefonoContacto4 = telefonoContacto4;
    }

    /** The registration date sent as text, read back as a date (null when empty). */
    public Date getFechaRegistroDate() {
        // Parses fechaRegistro afresh on each call, so a later setFechaRegistro is reflected
        // immediately; nothing is cached.
        return DateManage.parseDateWs(fechaRegistro);
    }

    /** The last visit date sent as text, read back as a date (null when empty). */
    public Date getFechaUltimaVisitaDate() {
        // Like getFechaRegistroDate, parses on every call and caches nothing.
        return DateManage.parseDateWs(fechaUltimaVisita);
    }
}
