/*
 * Mutable holder for one employee's cantidadRegalo figures on an offer: three Double quantities,
 * the idEmpleado and idOfertaRegalo keys, two further ids and a modificado int. The getters come
 * first and the setters after, each touching one field with no checks. toString renders every
 * field on one line.
 */
package com.alrerix.fensmovil.dto;

public class OfertaRegaloEmpleadoMovil
{
	
	/**
	 * The three quantities are boxed Double, so each starts as null rather than 0.0; unboxing one
	 * into a double while it is still null throws NullPointerException.
	 */
	private Double cantidadRegalo;
	private Double cantidadRegaloInicial;
	private Double cantidadRegaloUsado;
	private int idEmpleado;
	private int idOfertaRegalo;
	private int idOfertaRegaloEmpleado;
	private int idOfertaRegaloEmpleadoMovil;
	/**
	 * A plain int with no constructor default, so it reads 0 until setModificado is called.
	 */
	private int modificado;
	
	public Double getCantidadRegalo() {
		return cantidadRegalo;
	}
	public Double getCantidadRegaloInicial() {
		return cantidadRegaloInicial;
	}
	public Double getCantidadRegaloUsado() {
		return cantidadRegaloUsado;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public int getIdOfertaRegalo() {
		return idOfertaRegalo;
	}
	public int getIdOfertaRegaloEmpleado() {
		return idOfertaRegaloEmpleado;
	}
	public int getIdOfertaRegaloEmpleadoMovil() {
		return idOfertaRegaloEmpleadoMovil;
	}
	public int getModificado() {
		return modificado;
	}
	public void setCantidadRegalo(Double cantidadRegalo) {
		this.cantidadRegalo = cantidadRegalo;
	}
	public void setCantidadRegaloInicial(Double cantidadRegaloInicial) {
		this.cantidadRegaloInicial = cantidadRegaloInicial;
	}
	public void setCantidadRegaloUsado(Double cantidadRegaloUsado) {
		this.cantidadRegaloUsado = cantidadRegaloUsado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public void setIdOfertaRegalo(int idOfertaRegalo) {
		this.idOfertaRegalo = idOfertaRegalo;
	}
	public void setIdOfertaRegaloEmpleado(int idOfertaRegaloEmpleado) {
		this.idOfertaRegaloEmpleado = idOfertaRegaloEmpleado;
	}
	public void setIdOfertaRegaloEmpleadoMovil(int idOfertaRegaloEmpleadoMovil) {
		this.idOfertaRegaloEmpleadoMovil = idOfertaRegaloEmpleadoMovil;
	}
	public void setModificado(int modificado) {
		this.modificado = modificado;
	}
	
	@Override
	public String toString()
	{
		// Prints all eight fields in an order that differs from the declarations, and an unset
		// quantity appears as the text null. Example: ids 5, 3, 2 and 9 with cantidadRegalo 4.0
		// and the rest unset give OfertaRegaloEmpleadoMovil{idOfertaRegaloEmpleadoMovil=5,
		// idOfertaRegaloEmpleado=3, idOfertaRegalo=2, idEmpleado=9, cantidadRegalo=4.0,
		// cantidadRegaloUsado=null, modificado=0, cantidadRegaloInicial=null}.
		return "OfertaRegaloEmpleadoMovil{" +
				"idOfertaRegaloEmpleadoMovil=" + idOfertaRegaloEmpleadoMovil +
				", idOfertaRegaloEmpleado=" + idOfertaRegaloEmpleado +
				", idOfertaRegalo=" + idOfertaRegalo +
				", idEmpleado=" + idEmpleado +
				", cantidadRegalo=" + cantidadRegalo +
				", cantidadRegaloUsado=" + cantidadRegaloUsado +
				", modificado=" + modificado +
				", cantidadRegaloInicial=" + cantidadRegaloInicial +
				'}';
	}
}
