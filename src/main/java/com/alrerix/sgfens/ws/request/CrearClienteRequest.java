package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (CrearClienteRequest).
 */
public class CrearClienteRequest implements Serializable {
    private String apellidoMaternoCliente;
    private String apellidoPaternoCliente;
    private String calle;
    private String categoria;
    private String celular;
    private String clave;
    private String codigoPostal;
    private String colonia;
    private String contacto;
    private String correo;
    private String creditoDiasMax;
    private double creditoMontoMax;
    private String diasVisita;
    private String estado;
    private String extension;
    private String fechaRegistro;
    private String folioClienteMovil;
    private int idCategoria;
    private String lada;
    private String latitud;
    private List<WsItemClienteCampoContenidoRequest> listaContenido;
    private String longitud;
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
    private String razonSocial;
    private String rfcCliente;
    private String telefono;
    private String telefonoContacto1;
    private String telefonoContacto2;
    private String telefonoContacto3;
    private String telefonoContacto4;

    public void setApellidoMaternoCliente(String apellidoMaternoCliente) {
        this.apellidoMaternoCliente = apellidoMaternoCliente;
    }

    public void setApellidoPaternoCliente(String apellidoPaternoCliente) {
        this.apellidoPaternoCliente = apellidoPaternoCliente;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setCreditoDiasMax(String creditoDiasMax) {
        this.creditoDiasMax = creditoDiasMax;
    }

    public void setCreditoMontoMax(double creditoMontoMax) {
        this.creditoMontoMax = creditoMontoMax;
    }

    public void setDiasVisita(String diasVisita) {
        this.diasVisita = diasVisita;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public void setLada(String lada) {
        this.lada = lada;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public void setListaContenido(List<WsItemClienteCampoContenidoRequest> listaContenido) {
        this.listaContenido = listaContenido;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setModificarTodosCampos(int modificarTodosCampos) {
        this.modificarTodosCampos = modificarTodosCampos;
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

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setNumeroInterior(String numeroInterior) {
        this.numeroInterior = numeroInterior;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPendienteLlenar(int pendienteLlenar) {
        this.pendienteLlenar = pendienteLlenar;
    }

    public void setPerioricidad(int perioricidad) {
        this.perioricidad = perioricidad;
    }

    public void setPermisoVentaCredito(int permisoVentaCredito) {
        this.permisoVentaCredito = permisoVentaCredito;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public void setRfcCliente(String rfcCliente) {
        this.rfcCliente = rfcCliente;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setTelefonoContacto1(String telefonoContacto1) {
        this.telefonoContacto1 = telefonoContacto1;
    }

    public void setTelefonoContacto2(String telefonoContacto2) {
        this.telefonoContacto2 = telefonoContacto2;
    }

    public void setTelefonoContacto3(String telefonoContacto3) {
        this.telefonoContacto3 = telefonoContacto3;
    }

    public void setTelefonoContacto4(String telefonoContacto4) {
        this.telefonoContacto4 = telefonoContacto4;
    }
}
