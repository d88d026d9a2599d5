/*
 * Holds one label translation entry: a form number, a field name, its label and its default label,
 * with separate mobile and server ids. The five-argument constructor fills every field except the
 * mobile id, which stays 0 until setIdMovilInternacionalizacion is called.
 */
package com.alrerix.fensmovil.dto;

public class InternacionalizacionMovil {
	private int idMovilInternacionalizacion;
	private int idServerInternacionalizacion;
	private int formulario;
	private String campo;
	private String etiqueta;
	private String etiquetaDefault;
	
	
	/**
	 * Leaves both ids at 0 and every string null, so the fields can be filled through the setters.
	 */
	public InternacionalizacionMovil() {}
	
	/**
	 * Assigns the arguments directly with no checks, so null or empty labels are stored as given.
	 */
	public InternacionalizacionMovil(int idServerInternacionalizacion, int formulario, String campo, String etiqueta,
			String etiquetaDefault) {
		this.idServerInternacionalizacion = idServerInternacionalizacion;
		this.formulario = formulario;
		this.campo = campo;
		this.etiqueta = etiqueta;
		this.etiquetaDefault = etiquetaDefault;
	}

	public int getIdMovilInternacionalizacion() {
		return idMovilInternacionalizacion;
	}
	public void setIdMovilInternacionalizacion(int idMovilInternacionalizacion) {
		this.idMovilInternacionalizacion = idMovilInternacionalizacion;
	}
	public int getIdServerInternacionalizacion() {
		return idServerInternacionalizacion;
	}
	public void setIdServerInternacionalizacion(int idServerInternacionalizacion) {
		this.idServerInternacionalizacion = idServerInternacionalizacion;
	}
	public int getFormulario() {
		return formulario;
	}
	public void setFormulario(int formulario) {
		this.formulario = formulario;
	}
	public String getCampo() {
		return campo;
	}
	public void setCampo(String campo) {
		this.campo = campo;
	}
	public String getEtiqueta() {
		return etiqueta;
	}
	public void setEtiqueta(String etiqueta) {
		this.etiqueta = etiqueta;
	}
	public String getEtiquetaDefault() {
		return etiquetaDefault;
	}
	public void setEtiquetaDefault(String etiquetaDefault) {
		this.etiquetaDefault = etiquetaDefault;
	}
	
}
