package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.request.WsDatosMetodoPagoRequest;

import java.io.Serializable;

/**
 * Adds the names of the signature and evidence images to the inherited payment request fields.
 */
public class DatosMetodoPagoRequest extends WsDatosMetodoPagoRequest implements Serializable{

	/**
	 * Keep this value fixed while the serialized form stays compatible, or stored or sent
	 * instances will fail to deserialize.
	 */
	private static final long serialVersionUID = 4687908748635085105L;

	//Imagen de firma (nombre)
	private String nombreImagenFirma = null;
	//Imagen de evidencia (nombre)
	private String nombreImagenEvidencia = null;
	
	
	/**
	 * @return the nombreImagenFirma
	 */
	public String getNombreImagenFirma() {
		return nombreImagenFirma;
	}
	/**
	 * @param nombreImagenFirma the nombreImagenFirma to set
	 */
	public void setNombreImagenFirma(String nombreImagenFirma) {
		this.nombreImagenFirma = nombreImagenFirma;
	}
	/**
	 * @return the nombreImagenEvidencia
	 */
	public String getNombreImagenEvidencia() {
		return nombreImagenEvidencia;
	}
	/**
	 * @param nombreImagenEvidencia the nombreImagenEvidencia to set
	 */
	public void setNombreImagenEvidencia(String nombreImagenEvidencia) {
		this.nombreImagenEvidencia = nombreImagenEvidencia;
	}
	
	
	
}
