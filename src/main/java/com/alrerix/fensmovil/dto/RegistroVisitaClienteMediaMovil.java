/*
 * Holds one media row attached to a client visit: its own local and server ids, the local id of
 * its visit, an image path and an int flag.
 */
package com.alrerix.fensmovil.dto;

public class RegistroVisitaClienteMediaMovil {
	
	private int idMovilVisitaMedia;
	private int idServerVisitaMedia;
	/**
	 * Links to the visit by its local id only, and it stays 0 until set. No field here holds the
	 * visit's server id.
	 */
	private int idMovilVisitaCliente;
	private String rutaImagen;
	private int nuevo;
	
	public int getIdMovilVisitaMedia() {
		return idMovilVisitaMedia;
	}
	public void setIdMovilVisitaMedia(int idMovilVisitaMedia) {
		this.idMovilVisitaMedia = idMovilVisitaMedia;
	}
	public int getIdServerVisitaMedia() {
		return idServerVisitaMedia;
	}
	public void setIdServerVisitaMedia(int idServerVisitaMedia) {
		this.idServerVisitaMedia = idServerVisitaMedia;
	}
	public int getIdMovilVisitaCliente() {
		return idMovilVisitaCliente;
	}
	public void setIdMovilVisitaCliente(int idMovilVisitaCliente) {
		this.idMovilVisitaCliente = idMovilVisitaCliente;
	}
	public String getRutaImagen() {
		return rutaImagen;
	}
	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}
	public int getNuevo() {
		return nuevo;
	}
	public void setNuevo(int nuevo) {
		this.nuevo = nuevo;
	}
	
	

}
