/*
 * Holds one entry in a client's promotion history as plain mutable fields: the promotion period,
 * the bought and gifted concepts, and the price, quantities, points, percentage and electronic
 * money that go with them. It also holds the delivery date and the seller, client, promotion and
 * company ids. It keeps a server id and a mobile id side by side, plus idMovilAbono and a tipoMovs
 * marker. The toString method prints only a few of these fields, which keeps log lines short.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class HistorialPromocionCliente {
	//TipoHistorial
	private int idTipo; //vigente = 1, terminada = 2
	/**
	 * Date fields are mutable java.util.Date objects. The getters and setters pass the same
	 * reference, so changing a returned Date also changes this record.
	 */
	private Date fechaInicio;
	private Date fechaVencimiento;
	private int idConceptoCompra;	
	private int idConceptoRegalo;
	/**
	 * Price and quantities are doubles, so fractional amounts are allowed and no rounding is done
	 * here.
	 */
	private double precioCompra;
	private double cantidadCompra;
	private double cantidadRegalo;
	/**
	 * Points are whole numbers, while the percentage and the electronic money that follow are
	 * doubles.
	 */
	private int puntosCompra;
	private double porcentajeCompra;
	private double dineroElectronico;
	private Date fechaEntrega;
	private int idUsuarioVendedor;
	private int idCliente;
	private int idPromocion;
	private int idEmpresa;
	/**
	 * The server and mobile ids are separate ints that both start at 0, so a 0 here means only
	 * that the setter was never called with another value.
	 */
	private int idServerHistorial;
	private int idMovilHistorial;
	//Para detectar si es un item que se tiene que enviar
	private int idMovilAbono;
	/**
	 * This is a free String, not a char or enum, so nothing here checks it against the values
	 * listed in the trailing comment.
	 */
	private String tipoMovs;//1 nada; I - insert; U - Update
	
	public int getIdTipo() {
		return idTipo;
	}
	public void setIdTipo(int idTipo) {
		this.idTipo = idTipo;
	}
	public Date getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public Date getFechaVencimiento() {
		return fechaVencimiento;
	}
	public void setFechaVencimiento(Date fechaVencimiento) {
		this.fechaVencimiento = fechaVencimiento;
	}
	public int getIdConceptoCompra() {
		return idConceptoCompra;
	}
	public void setIdConceptoCompra(int idConceptoCompra) {
		this.idConceptoCompra = idConceptoCompra;
	}
	public int getIdConceptoRegalo() {
		return idConceptoRegalo;
	}
	public void setIdConceptoRegalo(int idConceptoRegalo) {
		this.idConceptoRegalo = idConceptoRegalo;
	}
	public double getPrecioCompra() {
		return precioCompra;
	}
	public void setPrecioCompra(double precioCompra) {
		this.precioCompra = precioCompra;
	}
	public double getCantidadCompra() {
		return cantidadCompra;
	}
	public void setCantidadCompra(double cantidadCompra) {
		this.cantidadCompra = cantidadCompra;
	}
	public double getCantidadRegalo() {
		return cantidadRegalo;
	}
	public void setCantidadRegalo(double cantidadRegalo) {
		this.cantidadRegalo = cantidadRegalo;
	}
	public int getPuntosCompra() {
		return puntosCompra;
	}
	public void setPuntosCompra(int puntosCompra) {
		this.puntosCompra = puntosCompra;
	}
	public double getPorcentajeCompra() {
		return porcentajeCompra;
	}
	public void setPorcentajeCompra(double porcentajeCompra) {
		this.porcentajeCompra = porcentajeCompra;
	}
	public double getDineroElectronico() {
		return dineroElectronico;
	}
	public void setDineroElectronico(double dineroElectronico) {
		this.dineroElectronico = dineroElectronico;
	}
	public Date getFechaEntrega() {
		return fechaEntrega;
	}
	public void setFechaEntrega(Date fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}
	public int getIdUsuarioVendedor() {
		return idUsuarioVendedor;
	}
	public void setIdUsuarioVendedor(int idUsuarioVendedor) {
		this.idUsuarioVendedor = idUsuarioVendedor;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public int getIdPromocion() {
		return idPromocion;
	}
	public void setIdPromocion(int idPromocion) {
		this.idPromocion = idPromocion;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getIdServerHistorial() {
		return idServerHistorial;
	}
	public void setIdServerHistorial(int idServerHistorial) {
		this.idServerHistorial = idServerHistorial;
	}
	public int getIdMovilHistorial() {
		return idMovilHistorial;
	}
	public void setIdMovilHistorial(int idMovilHistorial) {
		this.idMovilHistorial = idMovilHistorial;
	}
	public int getIdMovilAbono() {
		return idMovilAbono;
	}
	public void setIdMovilAbono(int idMovilAbono) {
		this.idMovilAbono = idMovilAbono;
	}
	public String getTipoMovs() {
		return tipoMovs;
	}
	public void setTipoMovs(String tipoMovs) {
		this.tipoMovs = tipoMovs;
	}
	
	/**
	 * Prints only idCliente, the two dates and tipoMovs. The dates use Date.toString, a null
	 * prints as null, and tipoMovs is wrapped in single quotes.
	 */
	@Override
	public String toString() {
		return "HistorialPromocionCliente{" +
				"idCliente=" + idCliente +
				", fechaEntrega=" + fechaEntrega +
				", fechaInicio=" + fechaInicio +
				", tipoMovs='" + tipoMovs + '\'' +
				'}';
	}
}
