/*
 * Mutable JavaBean that holds one record's values: emisor and receptor employee ids with their
 * type codes, fechaEmision and fechaRecepcion, the mensaje string, idMovilMensaje, and the nuevo
 * and recibido flags. Every accessor reads or writes its own field directly with no validation, so
 * any int, any Date and a null are all accepted. It implements Serializable, so instances can be
 * passed through standard Java serialization.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class MensajeMovil implements Serializable
{
	/**
	 * Declared as short, so a call such as setNuevo(1) does not compile; an int value, even a
	 * literal, has to be cast to short first.
	 */
	private short nuevo;
	private int emisorTipo;
    private Date fechaEmision;
    private Date fechaRecepcion;
    private int idEmpleadoEmisor;
    private int idEmpleadoReceptor;
    private int idMovilMensaje;
    private String mensaje;
    private int receptorTipo;
    /**
     * A new instance reads false here, 0 for the ints and the short, and null for both Dates and
     * mensaje until the setters run.
     */
    private boolean recibido;

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }
    
    public int getEmisorTipo() {
		return emisorTipo;
	}

	public void setEmisorTipo(int emisorTipo) {
		this.emisorTipo = emisorTipo;
	}

	public Date getFechaEmision() {
		return fechaEmision;
	}

	/**
	 * Stores the caller's Date object itself rather than a copy, so later changes to that Date
	 * also show up here; setFechaRecepcion and both Date getters work the same way.
	 */
	public void setFechaEmision(Date fechaEmision) {
		this.fechaEmision = fechaEmision;
	}

	public Date getFechaRecepcion() {
		return fechaRecepcion;
	}

	public void setFechaRecepcion(Date fechaRecepcion) {
		this.fechaRecepcion = fechaRecepcion;
	}

	public int getIdEmpleadoEmisor() {
		return idEmpleadoEmisor;
	}

	public void setIdEmpleadoEmisor(int idEmpleadoEmisor) {
		this.idEmpleadoEmisor = idEmpleadoEmisor;
	}

	public int getIdEmpleadoReceptor() {
		return idEmpleadoReceptor;
	}

	public void setIdEmpleadoReceptor(int idEmpleadoReceptor) {
		this.idEmpleadoReceptor = idEmpleadoReceptor;
	}

	public int getIdMovilMensaje() {
		return idMovilMensaje;
	}

	public void setIdMovilMensaje(int idMovilMensaje) {
		this.idMovilMensaje = idMovilMensaje;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public int getReceptorTipo() {
		return receptorTipo;
	}

	public void setReceptorTipo(int receptorTipo) {
		this.receptorTipo = receptorTipo;
	}

	public boolean isRecibido() {
		return recibido;
	}

	public void setRecibido(boolean recibido) {
		this.recibido = recibido;
	}
	
	

}
