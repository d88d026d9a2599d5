/*
 * Ties a mobile order to its invoice record through a mobile invoice id, an order id, a fiscal
 * receipt id and a path kept as text, and provides a toString that prints all four.
 */
package com.alrerix.fensmovil.dto;

public class FacturaPedidoMovil {

	private int idFacturaMovil;
	private int idPedidoMovil;
	private int idComprobanteFiscal;
	private String rutaFactura;

	public int getIdComprobanteFiscal() {
		return idComprobanteFiscal;
	}

	public int getIdFacturaMovil() {
		return idFacturaMovil;
	}

	public int getIdPedidoMovil() {
		return idPedidoMovil;
	}

	public String getRutaFactura() {
		return rutaFactura;
	}

	public void setIdComprobanteFiscal(int idComprobanteFiscal) {
		this.idComprobanteFiscal = idComprobanteFiscal;
	}

	public void setIdFacturaMovil(int idFacturaMovil) {
		this.idFacturaMovil = idFacturaMovil;
	}

	public void setIdPedidoMovil(int idPedidoMovil) {
		this.idPedidoMovil = idPedidoMovil;
	}

	public void setRutaFactura(String rutaFactura) {
		this.rutaFactura = rutaFactura;
	}

	/**
	 * The path is wrapped in single quotes, so an empty path prints as '' and a null one as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "FacturaPedidoMovil{" +
				"idFacturaMovil=" + idFacturaMovil +
				", idPedidoMovil=" + idPedidoMovil +
				", idComprobanteFiscal=" + idComprobanteFiscal +
				", rutaFactura='" + rutaFactura + '\'' +
				'}';
	}
}
