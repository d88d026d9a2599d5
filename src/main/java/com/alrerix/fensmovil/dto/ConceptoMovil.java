/*
 * Extends the inherited web-service item with local state: a key, modified and new markers, a
 * package flag, a client price, media paths, a favorite marker, a promotion date range and an
 * extra weight. It overrides the status accessors so that status lives in this class's own field.
 * Everything else is direct storage with no validation.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemConcepto;

import java.io.Serializable;
import java.util.Date;

public class ConceptoMovil extends WsItemConcepto implements Serializable {

    /**
     * Fixed serialization version, also returned by the static getter below.
     */
    private static final long serialVersionUID = 4964075760037812347L;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * PK local del concepto
     */
    private int idMovilConcepto;

    /**
     * Identifica si es un concepto modificado
     */
    private short modificado;

    /**
     * Identifica si es un concepto de tipo paquete
     */
    private boolean isPaquete = false;
    /**
     * Backs the overridden status accessors, starting at 0 until set.
     */
    private int estatus;
    private int nuevo;
    /**
     * precioCliente is kept apart from any inherited price field and defaults to 0.0.
     */
    private double precioCliente;
    private String rutaImagen;
    private String rutaVideo;
    private int comprobadoMedia;

    private int favorito;
    /**
     * The promotion dates are held by reference and may be null; nothing checks that
     * fechaInicioPromo comes before fechaFinPromo.
     */
    private Date fechaInicioPromo;
    private Date fechaFinPromo;

    /**
     * Starts at 0, so an instance where it was never set reports 0.0.
     */
    private double pesoAdicional = 0;

    public ConceptoMovil() {
    }

    public int getIdMovilConcepto() {
        return this.idMovilConcepto;
    }

    public void setIdMovilConcepto(int idMovilConcepto) {
        this.idMovilConcepto = idMovilConcepto;
    }

    /**
     * modificado is a short while nuevo is an int, so their setters take different types and a
     * short argument needs a cast from int.
     */
    public short getModificado() {
        return this.modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    /**
     * isPaquete with setPaquete forms a JavaBeans boolean property named paquete, not isPaquete,
     * which matters to anything that maps properties by name.
     */
    public boolean isPaquete() {
        return isPaquete;
    }

    public void setPaquete(boolean paquete) {
        isPaquete = paquete;
    }

    /**
     * Returns this class's own field instead of calling super, so through dynamic dispatch even
     * calls made via a WsItemConcepto reference read this field.
     */
    @Override
    public int getEstatus() {
        return estatus;
    }

    @Override
    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public String getRutaImagen() {
        return rutaImagen;
    }

    public void setRutaImagen(String rutaImagen) {
        this.rutaImagen = rutaImagen;
    }

    public String getRutaVideo() {
        return rutaVideo;
    }

    public void setRutaVideo(String rutaVideo) {
        this.rutaVideo = rutaVideo;
    }

    public int getComprobadoMedia() {
        return comprobadoMedia;
    }

    public void setComprobadoMedia(int comprobadoMedia) {
        this.comprobadoMedia = comprobadoMedia;
    }

    public int getNuevo() {
        return this.nuevo;
    }

    public void setNuevo(int nuevo) {
        this.nuevo = nuevo;
    }

    public double getPrecioCliente() {
        return precioCliente;
    }

    public void setPrecioCliente(double precioCliente) {
        this.precioCliente = precioCliente;
    }

    public int getFavorito() {
        return this.favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    public Date getFechaInicioPromo() {
        return this.fechaInicioPromo;
    }

    public void setFechaInicioPromo(Date fechaInicioPromo) {
        this.fechaInicioPromo = fechaInicioPromo;
    }

    public Date getFechaFinPromo() {
        return this.fechaFinPromo;
    }

    public void setFechaFinPromo(Date fechaFinPromo) {
        this.fechaFinPromo = fechaFinPromo;
    }

    public double getPesoAdicional() {
        return pesoAdicional;
    }

    public void setPesoAdicional(double pesoAdicional) {
        this.pesoAdicional = pesoAdicional;
    }

}
