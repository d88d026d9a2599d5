/*
 * Holds one synchronization log entry as a serializable bean whose getters and setters pass values
 * through unchanged. fecha is plain text, so its format is whatever the caller writes.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class RegistroSincronizacionMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fecha;
    private int idRegistro;
    private String proceso;
    /**
     * Held as a bare int, so an entry built without calling its setter reports 0.
     */
    private int tipoSincronizacion;

    public RegistroSincronizacionMovil() {
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(int idRegistro) {
        this.idRegistro = idRegistro;
    }

    public String getProceso() {
        return proceso;
    }

    public void setProceso(String proceso) {
        this.proceso = proceso;
    }

    public int getTipoSincronizacion() {
        return tipoSincronizacion;
    }

    public void setTipoSincronizacion(int tipoSincronizacion) {
        this.tipoSincronizacion = tipoSincronizacion;
    }
}
