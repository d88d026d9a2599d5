/*
 * Serializable mutable bean holding name and address text, phones, visit dates, credit and balance
 * figures, ids and flags. Each field has one plain getter and setter that stores or returns the
 * value unchanged. There is no validation, no default beyond Java's and no derived value. Flags
 * are short, int or boolean depending on the field, so callers must match each setter's exact
 * parameter type.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ClienteMovil implements Serializable {

    /**
     * A fixed serialVersionUID lets instances serialized before fields were added still be read,
     * with new fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String apellidoMaternoCliente;
    private String apellidoPaternoCliente;
    private String calle;
    /**
     * candadoVentas and the other int flags and codes are plain ints; nothing here limits their
     * values.
     */
    private int candadoVentas;
    private String categoria;
    private String celular;
    private String clave;
    /**
     * clienteCompartido, modificado and nuevo are shorts, so a literal argument needs a cast, e.g.
     * setNuevo((short) 1), and an int variable does not convert implicitly.
     */
    private short clienteCompartido;
    private int clientePendienteLlenar;
    private int cobroEnvio;
    private String codigoPostal;
    private String colonia;
    /**
     * comisionConsigna and the porcentaje fields are doubles whose scale, such as 0.15 against 15,
     * this class does not fix.
     */
    private double comisionConsigna;
    private String contacto;
    private String correo;
    private String correoAreaInteresante;
    /**
     * creditoDiasMax is an int and creditoMontoMax a double; neither is compared with the saldo
     * fields here.
     */
    private int creditoDiasMax;
    private double creditoMontoMax;
    /**
     * diasVisita is free text; it is not parsed into, or checked against, the dated
     * fechaInicioVisita fields.
     */
    private String diasVisita;
    private String estado;
    private int estatus;
    private String extension;
    /**
     * One general start date plus seven suffixed variants (Dom, Jue, Lun, Mar, Mie, Sab, Vie); all
     * eight are independent and each may be null.
     */
    private Date fechaInicioVisita;
    private Date fechaInicioVisitaDom;
    private Date fechaInicioVisitaJue;
    private Date fechaInicioVisitaLun;
    private Date fechaInicioVisitaMar;
    private Date fechaInicioVisitaMie;
    private Date fechaInicioVisitaSab;
    private Date fechaInicioVisitaVie;
    /**
     * Dates are stored by reference and start as null; the getters hand back the same objects.
     */
    private Date fechaLimiteReasignacion;
    private Date fechaRegistro;
    private Date fechaUltimaVisita;
    private String folioClienteMovil;
    private int idCatalogoPrecio;
    private int idCategoria;
    /**
     * idCliente, idClienteAnt and idMovilCliente are three separate ints, all 0 until set, and no
     * method links them.
     */
    private int idCliente;
    private int idClienteAnt;
    private int idMovilCliente;
    private String lada;
    /**
     * Coordinates are Strings here, unlike the double fields of AutoCargaCombustibleMovil, so they
     * are kept exactly as set and never parsed.
     */
    private String latitud;
    private String longitud;
    private short modificado;
    /**
     * modificarTodosCampos is an int, separate from the short modificado.
     */
    private int modificarTodosCampos;
    private String municipio;
    private String nombreCliente;
    private String nombreComercial;
    private short nuevo;
    private String numero;
    private String numeroInterior;
    private String pais;
    /**
     * perioricidad is an int with no unit or range enforced by this class.
     */
    private int perioricidad;
    private int permisoVentaCredito;
    private double porcentajeAcumulables;
    private double porcentajeCambioFisico;
    private double puntosAcumulables;
    private String razonSocial;
    private String rfcCliente;
    /**
     * The four saldo doubles are set independently. None is computed from the others, so keeping
     * them consistent is up to the caller.
     */
    private double saldoActual;
    private double saldoCliente;
    private double saldoCobroCliente;
    private double saldoPagadoCliente;
    private String telefono;
    /**
     * The four contact phones are separate Strings, not a list, and each may be null.
     */
    private String telefonoContacto1;
    private String telefonoContacto2;
    private String telefonoContacto3;
    private String telefonoContacto4;
    private int ventaConsigna;
    /**
     * The only boolean field; it starts false and its getter uses the isChecked form.
     */
    private boolean checked;

    /**
     * Leaves numbers at 0, the boolean false and every String and Date null.
     */
    public ClienteMovil() {
    }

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

    public int getCandadoVentas() {
        return candadoVentas;
    }

    public void setCandadoVentas(int candadoVentas) {
        this.candadoVentas = candadoVentas;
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

    /**
     * Returns the stored short, which widens to int automatically in the caller.
     */
    public short getClienteCompartido() {
        return clienteCompartido;
    }

    /**
     * Takes a short, so setClienteCompartido(1) does not compile while
     * setClienteCompartido((short) 1) does.
     */
    public void setClienteCompartido(short clienteCompartido) {
        this.clienteCompartido = clienteCompartido;
    }

    public int getClientePendienteLlenar() {
        return clientePendienteLlenar;
    }

    public void setClientePendienteLlenar(int clientePendienteLlenar) {
        this.clientePendienteLlenar = clientePendienteLlenar;
    }

    public int getCobroEnvio() {
        return cobroEnvio;
    }

    public void setCobroEnvio(int cobroEnvio) {
        this.cobroEnvio = cobroEnvio;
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

    public double getComisionConsigna() {
        return comisionConsigna;
    }

    public void setComisionConsigna(double comisionConsigna) {
        this.comisionConsigna = comisionConsigna;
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

    public String getCorreoAreaInteresante() {
        return correoAreaInteresante;
    }

    public void setCorreoAreaInteresante(String correoAreaInteresante) {
        this.correoAreaInteresante = correoAreaInteresante;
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

    /**
     * Any double is accepted, including negatives and zero.
     */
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

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Returns the stored Date itself, so changing it changes this record.
     */
    public Date getFechaInicioVisita() {
        return fechaInicioVisita;
    }

    /**
     * Keeps the caller's Date object itself; no copy is made.
     */
    public void setFechaInicioVisita(Date fechaInicioVisita) {
        this.fechaInicioVisita = fechaInicioVisita;
    }

    public Date getFechaInicioVisitaDom() {
        return fechaInicioVisitaDom;
    }

    public void setFechaInicioVisitaDom(Date fechaInicioVisitaDom) {
        this.fechaInicioVisitaDom = fechaInicioVisitaDom;
    }

    public Date getFechaInicioVisitaJue() {
        return fechaInicioVisitaJue;
    }

    public void setFechaInicioVisitaJue(Date fechaInicioVisitaJue) {
        this.fechaInicioVisitaJue = fechaInicioVisitaJue;
    }

    public Date getFechaInicioVisitaLun() {
        return fechaInicioVisitaLun;
    }

    public void setFechaInicioVisitaLun(Date fechaInicioVisitaLun) {
        this.fechaInicioVisitaLun = fechaInicioVisitaLun;
    }

    public Date getFechaInicioVisitaMar() {
        return fechaInicioVisitaMar;
    }

    public void setFechaInicioVisitaMar(Date fechaInicioVisitaMar) {
        this.fechaInicioVisitaMar = fechaInicioVisitaMar;
    }

    public Date getFechaInicioVisitaMie() {
        return fechaInicioVisitaMie;
    }

    public void setFechaInicioVisitaMie(Date fechaInicioVisitaMie) {
        this.fechaInicioVisitaMie = fechaInicioVisitaMie;
    }

    public Date getFechaInicioVisitaSab() {
        return fechaInicioVisitaSab;
    }

    public void setFechaInicioVisitaSab(Date fechaInicioVisitaSab) {
        this.fechaInicioVisitaSab = fechaInicioVisitaSab;
    }

    public Date getFechaInicioVisitaVie() {
        return fechaInicioVisitaVie;
    }

    public void setFechaInicioVisitaVie(Date fechaInicioVisitaVie) {
        this.fechaInicioVisitaVie = fechaInicioVisitaVie;
    }

    /**
     * Like the other Date getters, returns null until set.
     */
    public Date getFechaLimiteReasignacion() {
        return fechaLimiteReasignacion;
    }

    public void setFechaLimiteReasignacion(Date fechaLimiteReasignacion) {
        this.fechaLimiteReasignacion = fechaLimiteReasignacion;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public Date getFechaUltimaVisita() {
        return fechaUltimaVisita;
    }

    public void setFechaUltimaVisita(Date fechaUltimaVisita) {
        this.fechaUltimaVisita = fechaUltimaVisita;
    }

    /**
     * folioClienteMovil is a free String, null until set.
     */
    public String getFolioClienteMovil() {
        return folioClienteMovil;
    }

    public void setFolioClienteMovil(String folioClienteMovil) {
        this.folioClienteMovil = folioClienteMovil;
    }

    public int getIdCatalogoPrecio() {
        return idCatalogoPrecio;
    }

    public void setIdCatalogoPrecio(int idCatalogoPrecio) {
        this.idCatalogoPrecio = idCatalogoPrecio;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdClienteAnt() {
        return idClienteAnt;
    }

    public void setIdClienteAnt(int idClienteAnt) {
        this.idClienteAnt = idClienteAnt;
    }

    public int getIdMovilCliente() {
        return idMovilCliente;
    }

    public void setIdMovilCliente(int idMovilCliente) {
        this.idMovilCliente = idMovilCliente;
    }

    public String getLada() {
        return lada;
    }

    public void setLada(String lada) {
        this.lada = lada;
    }

    /**
     * Returns the text as set; callers must parse it themselves if they need a number.
     */
    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public short getModificado() {
        return modificado;
    }

    /**
     * Takes a short, like setNuevo and setClienteCompartido.
     */
    public void setModificado(short modificado) {
        this.modificado = modificado;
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

    public short getNuevo() {
        return nuevo;
    }

    /**
     * A short parameter; int arguments need an explicit cast.
     */
    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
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

    /**
     * Returns the stored double unchanged, with no scaling.
     */
    public double getPorcentajeAcumulables() {
        return porcentajeAcumulables;
    }

    public void setPorcentajeAcumulables(double porcentajeAcumulables) {
        this.porcentajeAcumulables = porcentajeAcumulables;
    }

    public double getPorcentajeCambioFisico() {
        return porcentajeCambioFisico;
    }

    public void setPorcentajeCambioFisico(double porcentajeCambioFisico) {
        this.porcentajeCambioFisico = porcentajeCambioFisico;
    }

    public double getPuntosAcumulables() {
        return puntosAcumulables;
    }

    public void setPuntosAcumulables(double puntosAcumulables) {
        this.puntosAcumulables = puntosAcumulables;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    /**
     * Returned exactly as set; no format check is made on it.
     */
    public String getRfcCliente() {
        return rfcCliente;
    }

    public void setRfcCliente(String rfcCliente) {
        this.rfcCliente = rfcCliente;
    }

    public double getSaldoActual() {
        return saldoActual;
    }

    public void setSaldoActual(double saldoActual) {
        this.saldoActual = saldoActual;
    }

    public double getSaldoCliente() {
        return saldoCliente;
    }

    /**
     * Overwrites saldoCliente only; saldoActual, saldoCobroCliente and saldoPagadoCliente are not
     * adjusted.
     */
    public void setSaldoCliente(double saldoCliente) {
        this.saldoCliente = saldoCliente;
    }

    public double getSaldoCobroCliente() {
        return saldoCobroCliente;
    }

    public void setSaldoCobroCliente(double saldoCobroCliente) {
        this.saldoCobroCliente = saldoCobroCliente;
    }

    public double getSaldoPagadoCliente() {
        return saldoPagadoCliente;
    }

    /**
     * Sets saldoPagadoCliente alone; no balance is recomputed.
     */
    public void setSaldoPagadoCliente(double saldoPagadoCliente) {
        this.saldoPagadoCliente = saldoPagadoCliente;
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

    /**
     * ventaConsigna is a plain int with no link in code to comisionConsigna.
     */
    public int getVentaConsigna() {
        return ventaConsigna;
    }

    public void setVentaConsigna(int ventaConsigna) {
        this.ventaConsigna = ventaConsigna;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Stores the flag directly; no other method of this class reads it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
