/*
 * Holds one return record on the device: the order and concepto it relates to, apt and not-apt
 * quantities, money amounts, a date, a folio, and flags for new and modified. Getters and setters
 * copy values with no validation or computation, so amounts such as montoResultant and
 * diferenciaFavor must be filled in by the caller. The class is Serializable with a fixed
 * serialVersionUID, so adding or removing fields does not by itself change the stream id.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class DevolucionMovil implements Serializable {

	/**
	 * When an instance is deserialized, field initializers such as -1 and "PIEZA" are not run. A
	 * field missing from the stream therefore comes back as 0 or null rather than the defaults
	 * declared below.
	 */
	private static final long serialVersionUID = -5356122518413862836L;
	private int idMovilDevolucion = 0;
	/**
	 * Starts at -1 while the device id starts at 0. This field is a long, whereas
	 * DevolucionProductoMovil keeps idServerDevolucion as an int, so copying from here to there
	 * needs a narrowing cast.
	 */
	private long idServerDevolucion = -1;		
	/**
	 * Defaults to -1; the setter's parameter is called idPedido, but it writes this device-side
	 * order id.
	 */
	private int idMovilPedido = -1;
	private int idClasificacion = 0;
	private int idEstatus;
	private int idEmpleado;
	private int idEmpresa;
	private int idConcepto;
	private int idTipoDevolucion;
	private String descripcion;
	/**
	 * apto and noApto are doubles starting at 0, and nothing checks that they add up to
	 * cantidadDevuelta or any other quantity.
	 */
	private double apto = 0;
	private double noApto = 0;
	private int idConceptoEntregado;
	private double cantidadDevuelta;
	private double montoResultant = 0;     // Es el monto que debe de restar a las deudas del cliente
	private double diferenciaFavor = 0;
	/**
	 * Because the field is named Fecha with a capital F, the setter assigns it without this. The
	 * getter returns the stored Date reference.
	 */
	private Date Fecha;
	private String folioMovil;
	/**
	 * nuevo and modificado are short flags that start at 0, unlike DevolucionProductoMovil, where
	 * nuevo starts at 1. The setters take a short, so passing an int variable needs a cast.
	 */
	private short nuevo = 0;
	private short modificado = 0;
	private double devolucionEfectivo = 0;
	private int aplicoBonificacion = 0;
	/**
	 * unidadDevolucion defaults to "PIEZA" but unidadCambio defaults to an empty string. An unset
	 * exchange unit therefore reads as "" here and as "PIEZA" in DevolucionProductoMovil.
	 */
	private String unidadDevolucion = "PIEZA";
	private String unidadCambio = "";
	private String idUnicoLibre="";

	public int getIdMovilDevolucion() {
		return idMovilDevolucion;
	}
	public void setIdMovilDevolucion(int idMovilDevolucion) {
		this.idMovilDevolucion = idMovilDevolucion;
	}
	public long getIdServerDevolucion() {
		return idServerDevolucion;
	}
	public void setIdServerDevolucion(long idServerDevolucion) {
		this.idServerDevolucion = idServerDevolucion;
	}
	public int getIdMovilPedido() {
		return idMovilPedido;
	}
	public void setIdMovilPedido(int idPedido) {
		this.idMovilPedido = idPedido;
	}
	public int getIdClasificacion() {
		return idClasificacion;
	}
	public void setIdClasificacion(int idClasificacion) {
		this.idClasificacion = idClasificacion;
	}
	public int getIdEstatus() {
		return idEstatus;
	}
	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(int idConcepto) {
		this.idConcepto = idConcepto;
	}
	public int getIdTipoDevolucion() {
		return idTipoDevolucion;
	}
	public void setIdTipoDevolucion(int idTipoDevolucion) {
		this.idTipoDevolucion = idTipoDevolucion;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public double getApto() {
		return apto;
	}
	public void setApto(double apto) {
		this.apto = apto;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public double getNoApto() {
		return noApto;
	}
	public void setNoApto(double noApto) {
		this.noApto = noApto;
	}
	public int getIdConceptoEntregado() {
		return idConceptoEntregado;
	}
	public void setIdConceptoEntregado(int idConceptoEntregado) {
		this.idConceptoEntregado = idConceptoEntregado;
	}
	public double getCantidadDevuelta() {
		return cantidadDevuelta;
	}
	public void setCantidadDevuelta(double cantidadDevuelta) {
		this.cantidadDevuelta = cantidadDevuelta;
	}
	public double getMontoResultant() {
		return montoResultant;
	}
	public void setMontoResultant(double montoResultant) {
		this.montoResultant = montoResultant;
	}
	public double getDiferenciaFavor() {
		return diferenciaFavor;
	}
	public void setDiferenciaFavor(double direferenciaFavor) {
		this.diferenciaFavor = direferenciaFavor;
	}
	public Date getFecha() {
		return Fecha;
	}
	public void setFecha(Date fecha) {
		Fecha = fecha;
	}
	public String getFolioMovil() {
		return folioMovil;
	}
	public void setFolioMovil(String folioMovil) {
		this.folioMovil = folioMovil;
	}
	public short getNuevo() {
		return nuevo;
	}
	public void setNuevo(short nuevo) {
		this.nuevo = nuevo;
	}
	public short getModificado() {
		return modificado;
	}
	public void setModificado(short modificado) {
		this.modificado = modificado;
	}
	public double getDevolucionEfectivo() {
		return devolucionEfectivo;
	}
	public void setDevolucionEfectivo(double devolucionEfectivo) {
		this.devolucionEfectivo = devolucionEfectivo;
	}
	public int getAplicoBonificacion() {
		return aplicoBonificacion;
	}
	public void setAplicoBonificacion(int aplicoBonificacion) {
		this.aplicoBonificacion = aplicoBonificacion;
	}
	public String getUnidadDevolucion() {
		return unidadDevolucion;
	}
	public void setUnidadDevolucion(String unidadDevolucion) {
		this.unidadDevolucion = unidadDevolucion;
	}
	public String getUnidadCambio() {
		return unidadCambio;
	}
	public void setUnidadCambio(String unidadCambio) {
		this.unidadCambio = unidadCambio;
	}
	public String getIdUnicoLibre() {
		return idUnicoLibre;
	}
	public void setIdUnicoLibre(String idUnicoLibre) {
		this.idUnicoLibre = idUnicoLibre;
	}

}
