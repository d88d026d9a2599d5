/*
 * Serializable bean that records a byte count for a named process, with creation and modification
 * dates.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class ConsumoDatosMovil implements Serializable {

    private static final long serialVersionUID = -4415428812173269478L;
    private int idConsumoDatos;
    private String nombreProceso;
    /**
     * A long, so counts above the int limit of 2,147,483,647, such as 3,000,000,000 bytes, still
     * fit.
     */
    private long bytesConsumidos;
    /**
     * Both dates are held by reference and start as null.
     */
    private Date creado;
    private Date modificado;

    public ConsumoDatosMovil() {
        // A new instance starts with id -1 instead of 0, which sets an instance whose id was never
        // assigned apart from one with id 0.
        this.idConsumoDatos = -1;
    }

    public int getIdConsumoDatos() {
        return idConsumoDatos;
    }

    public void setIdConsumoDatos(int idConsumoDatos) {
        this.idConsumoDatos = idConsumoDatos;
    }

    public String getNombreProceso() {
        return nombreProceso;
    }

    public void setNombreProceso(String nombreProceso) {
        this.nombreProceso = nombreProceso;
    }

    public long getBytesConsumidos() {
        return bytesConsumidos;
    }

    public void setBytesConsumidos(long bytesConsumidos) {
        this.bytesConsumidos = bytesConsumidos;
    }

    public Date getCreado() {
        return creado;
    }

    public void setCreado(Date creado) {
        this.creado = creado;
    }

    public Date getModificado() {
        return modificado;
    }

    public void setModificado(Date modificado) {
        this.modificado = modificado;
    }

}
