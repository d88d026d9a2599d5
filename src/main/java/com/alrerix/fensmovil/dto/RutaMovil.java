/*
 * Holds one route as a serializable bean of private fields, each with a getter and setter that
 * store and return the value without checks or conversion. enEjecucion, esLocal and isAutomatico
 * are ints rather than booleans, so any int value is stored, and each reads 0 until set. The dates
 * are java.util.Date references. actualizacionRuta, diasSemanaRuta and recorridoRuta are free text
 * whose format this class does not define.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class RutaMovil implements Serializable {

    /**
     * While this constant stays the same, serialized routes remain readable after compatible field
     * additions or removals.
     */
    private static final long serialVersionUID = 1L;

    private String actualizacionRuta;
    private String comentarioRuta;
    /**
     * diaRuta is an int and diasSemanaRuta is a String. They are stored independently and nothing
     * keeps them consistent.
     */
    private int diaRuta;
    private String diasSemanaRuta;
    private int enEjecucion;
    private int esLocal;
    /**
     * The setters keep the caller's Date reference, so mutating that object later changes the
     * route as well. Nothing checks that fechaInicio comes before fechaFin.
     */
    private Date fechaFin;
    private Date fechaInicio;
    private Date fhRegRuta;
    /**
     * idEmpleado is the only long id here. Putting it into an int needs an explicit cast, and
     * values above 2147483647 wrap: 2147483648L becomes -2147483648.
     */
    private long idEmpleado;
    private int idEstatus;
    /**
     * idMovilRuta and idRuta are separate ids, and neither setter derives one from the other.
     */
    private int idMovilRuta;
    private int idRuta;
    private int idTipoRuta;
    private int isAutomatico;
    private String nombreRuta;
    private int paradasRuta;
    /**
     * No range is enforced on porcentaje, so negative values or NaN are stored as given.
     */
    private double porcentaje;
    private String recorridoRuta;

    public RutaMovil() {
    }

    public String getActualizacionRuta() {
        return actualizacionRuta;
    }

    public void setActualizacionRuta(String actualizacionRuta) {
        this.actualizacionRuta = actualizacionRuta;
    }

    public String getComentarioRuta() {
        return comentarioRuta;
    }

    public void setComentarioRuta(String comentarioRuta) {
        this.comentarioRuta = comentarioRuta;
    }

    public int getDiaRuta() {
        return diaRuta;
    }

    public void setDiaRuta(int diaRuta) {
        this.diaRuta = diaRuta;
    }

    public String getDiasSemanaRuta() {
        return diasSemanaRuta;
    }

    public void setDiasSemanaRuta(String diasSemanaRuta) {
        this.diasSemanaRuta = diasSemanaRuta;
    }

    public int getEnEjecucion() {
        return enEjecucion;
    }

    public void setEnEjecucion(int enEjecucion) {
        this.enEjecucion = enEjecucion;
    }

    public int getEsLocal() {
        return esLocal;
    }

    public void setEsLocal(int esLocal) {
        this.esLocal = esLocal;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public Date getFhRegRuta() {
        return fhRegRuta;
    }

    public void setFhRegRuta(Date fhRegRuta) {
        this.fhRegRuta = fhRegRuta;
    }

    public long getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(long idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdMovilRuta() {
        return idMovilRuta;
    }

    public void setIdMovilRuta(int idMovilRuta) {
        this.idMovilRuta = idMovilRuta;
    }

    public int getIdRuta() {
        return idRuta;
    }

    public void setIdRuta(int idRuta) {
        this.idRuta = idRuta;
    }

    public int getIdTipoRuta() {
        return idTipoRuta;
    }

    public void setIdTipoRuta(int idTipoRuta) {
        this.idTipoRuta = idTipoRuta;
    }

    public int getIsAutomatico() {
        return isAutomatico;
    }

    public void setIsAutomatico(int isAutomatico) {
        this.isAutomatico = isAutomatico;
    }

    public String getNombreRuta() {
        return nombreRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        this.nombreRuta = nombreRuta;
    }

    public int getParadasRuta() {
        return paradasRuta;
    }

    public void setParadasRuta(int paradasRuta) {
        this.paradasRuta = paradasRuta;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public String getRecorridoRuta() {
        return recorridoRuta;
    }

    public void setRecorridoRuta(String recorridoRuta) {
        this.recorridoRuta = recorridoRuta;
    }
}
