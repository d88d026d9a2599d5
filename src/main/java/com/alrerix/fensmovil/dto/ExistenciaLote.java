/*
 * Holds one stock record for a lot as plain mutable fields: two integer ids, a warehouse, a
 * concept, a lot code, registration and expiry dates kept as text, and a quantity. Instances are
 * filled either through the no-argument constructor and the setters, or all at once through the
 * full constructor.
 */
package com.alrerix.fensmovil.dto;

public class ExistenciaLote {
	private int id;
	private int idExistenciaLote;
	private int idAlmacen;
	private int concepto;
	/**
	 * Dates are kept as strings, so no parsing or format check happens here and any text the
	 * caller passes is stored as it is.
	 */
	private String fechaRegistro;
	private String lote;
	private String fechaCaducidad;
	/**
	 * Stored as a double, so fractional quantities are allowed.
	 */
	private double existenciaLote;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdAlmacen() {
		return idAlmacen;
	}
	public void setIdAlmacen(int idAlmacen) {
		this.idAlmacen = idAlmacen;
	}
	public int getConcepto() {
		return concepto;
	}
	public void setConcepto(int concepto) {
		this.concepto = concepto;
	}
	public String getFechaRegistro() {
		return fechaRegistro;
	}
	public void setFechaRegistro(String fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}
	public String getLote() {
		return lote;
	}
	public void setLote(String lote) {
		this.lote = lote;
	}
	public String getFechaCaducidad() {
		return fechaCaducidad;
	}
	public void setFechaCaducidad(String fechaCaducidad) {
		this.fechaCaducidad = fechaCaducidad;
	}
	public double getExistenciaLote() {
		return existenciaLote;
	}
	public void setExistenciaLote(double existenciaLote) {
		this.existenciaLote = existenciaLote;
	}
	public int getIdExistenciaLote() {
		return idExistenciaLote;
	}
	public void setIdExistenciaLote(int idExistenciaLote) {
		this.idExistenciaLote = idExistenciaLote;
	}
	
	
	public ExistenciaLote() {
		
	}
	
	/**
	 * Arguments are assigned to the fields in declaration order with no checks; id and
	 * idExistenciaLote sit next to each other as ints, so swapping them still compiles.
	 */
	public ExistenciaLote(int id, int idExistenciaLote, int idAlmacen, int concepto, String fechaRegistro,
			String lote, String fechaCaducidad, double existenciaLote) {
		this.id = id;
		this.idExistenciaLote = idExistenciaLote;
		this.idAlmacen = idAlmacen;
		this.concepto = concepto;
		this.fechaRegistro = fechaRegistro;
		this.lote = lote;
		this.fechaCaducidad = fechaCaducidad;
		this.existenciaLote = existenciaLote;
	}
}
