/*
 * Mutable holder for an offer definition: nombreOferta, idEmpresa, a fechaInicio to fechaFin span,
 * the purchase and gift product ids, an idAlmacenRegalo, four Double quantities and an
 * afectarInventario int. The accessors read and write fields directly; the pairs for
 * cantidadRegalar and afectarInventario sit after the others. toString builds a one-line text
 * summary.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class OfertaRegaloMovil
{
	
	/**
	 * A plain int that reads 0 until it is set; nothing here limits it to particular values.
	 */
	private int afectarInventario;
	/**
	 * The four quantities are boxed Double and start as null, so callers that unbox them must set
	 * them first or check for null.
	 */
	private Double cantidadCompra;
	private Double cantidadRegalar;
	private Double cantidadRegalo;
	private Double cantidadRegaloInicial;
	/**
	 * Both Dates are stored and returned by reference, and nothing checks that fechaInicio comes
	 * before fechaFin.
	 */
	private Date fechaFin;
	private Date fechaInicio;
	private int idAlmacenRegalo;
	private int idEmpresa;
	private int idOfertaRegalo;
	private int idOfertaRegaloMovil;
	private int idProductoCompra;
	private int idProductoRegalo;
	/**
	 * Returned as given, so it can be null or empty.
	 */
	private String nombreOferta;
	
	public Double getCantidadCompra() {
		return cantidadCompra;
	}
	
	public Double getCantidadRegalo() {
		return cantidadRegalo;
	}
	
	public Double getCantidadRegaloInicial() {
		return cantidadRegaloInicial;
	}
	
	public Date getFechaFin() {
		return fechaFin;
	}
	
	public Date getFechaInicio() {
		return fechaInicio;
	}
	
	public int getIdAlmacenRegalo() {
		return idAlmacenRegalo;
	}
	
	public int getIdEmpresa() {
		return idEmpresa;
	}
	
	public int getIdOfertaRegalo() {
		return idOfertaRegalo;
	}
	
	public int getIdOfertaRegaloMovil() {
		return idOfertaRegaloMovil;
	}
	
	public int getIdProductoCompra() {
		return idProductoCompra;
	}
	
	public int getIdProductoRegalo() {
		return idProductoRegalo;
	}
	
	public String getNombreOferta() {
		return nombreOferta;
	}
	
	public void setCantidadCompra(Double cantidadCompra) {
		this.cantidadCompra = cantidadCompra;
	}
	
	public void setCantidadRegalo(Double cantidadRegalo) {
		this.cantidadRegalo = cantidadRegalo;
	}
	
	public void setCantidadRegaloInicial(Double cantidadRegaloInicial) {
		this.cantidadRegaloInicial = cantidadRegaloInicial;
	}
	
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	
	public void setIdAlmacenRegalo(int idAlmacenRegalo) {
		this.idAlmacenRegalo = idAlmacenRegalo;
	}
	
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	
	public void setIdOfertaRegalo(int idOfertaRegalo) {
		this.idOfertaRegalo = idOfertaRegalo;
	}
	
	public void setIdOfertaRegaloMovil(int idOfertaRegaloMovil) {
		this.idOfertaRegaloMovil = idOfertaRegaloMovil;
	}
	
	public void setIdProductoCompra(int idProductoCompra) {
		this.idProductoCompra = idProductoCompra;
	}
	
	public void setIdProductoRegalo(int idProductoRegalo) {
		this.idProductoRegalo = idProductoRegalo;
	}
	
	public void setNombreOferta(String nombreOferta) {
		this.nombreOferta = nombreOferta;
	}

	public Double getCantidadRegalar() {
		return cantidadRegalar;
	}

	public void setCantidadRegalar(Double cantidadRegalar) {
		this.cantidadRegalar = cantidadRegalar;
	}

	public int getAfectarInventario() {
		return afectarInventario;
	}

	public void setAfectarInventario(int afectarInventario) {
		this.afectarInventario = afectarInventario;
	}
	
	@Override
	public String toString()
	{
		// Covers twelve of the fourteen fields; cantidadRegalar and afectarInventario are not
		// printed. nombreOferta is wrapped in single quotes, so the name Promo prints as
		// nombreOferta='Promo' and an unset name prints as 'null'. The Dates print through
		// Date.toString, and an unset Date shows as null.
		return "OfertaRegaloMovil{" +
				"idOfertaRegaloMovil=" + idOfertaRegaloMovil +
				", idOfertaRegalo=" + idOfertaRegalo +
				", idEmpresa=" + idEmpresa +
				", nombreOferta='" + nombreOferta + '\'' +
				", idProductoRegalo=" + idProductoRegalo +
				", cantidadRegalo=" + cantidadRegalo +
				", idAlmacenRegalo=" + idAlmacenRegalo +
				", idProductoCompra=" + idProductoCompra +
				", cantidadRegaloInicial=" + cantidadRegaloInicial +
				", cantidadCompra=" + cantidadCompra +
				", fechaInicio=" + fechaInicio +
				", fechaFin=" + fechaFin +
				'}';
	}
}
