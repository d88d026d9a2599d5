/*
 * Extends the web-service bank operation request with local fields (mobile and server ids, shorts
 * modificado and nuevo, two image names) and two display helpers. Both helpers read the inherited
 * monto and noTarjeta and swallow any exception, falling back to an empty string or to the bare
 * mask.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.fensmovil.util.Converter;
import com.alrerix.sgfens.ws.request.WsBancoOperacionRequest;

import java.io.Serializable;

public class BancoOperacionMovil  extends WsBancoOperacionRequest implements Serializable{
	
	private static final long serialVersionUID = 2539731302462746572L;
	
	private int idMovilOperacionBancaria;
	private int idServerOperacionBancaria;
	private short modificado;
	private short nuevo;
	
	private String nombreImagenIFEmovil;
	private String nombreImagenTDCmovil;
	
	public String getTotal_stringVal(){
		String result="";
		try{
			// Any exception from the conversion is discarded, so a failed format returns an empty
			// string instead of an error.
			result=Converter.doubleToStringFormatWebService(monto);
		}catch(Exception e){}
		return result;
	}
	/** Masks the card number, showing only the digits from position 12 on. */
	public String getPrintableCardNumber(){
		String value="XXXX XXXX XXXX ";
		try{
			// A 16-character noTarjeta such as 1111222233334444 gives substring(12) = 4444, so the
			// result is "XXXX XXXX XXXX 4444". If noTarjeta is null or shorter than 12 characters,
			// the exception is swallowed and only the prefix is returned.
			value="XXXX XXXX XXXX "+noTarjeta.substring(12);
		}catch(Exception e){}
		return value;
	}
	
	public int getIdServerOperacionBancaria() {
		return idServerOperacionBancaria;
	}
	public void setIdServerOperacionBancaria(int idServerOperacionBancaria) {
		this.idServerOperacionBancaria = idServerOperacionBancaria;
	}
	public int getIdMovilOperacionBancaria() {
		return idMovilOperacionBancaria;
	}
	public void setIdMovilOperacionBancaria(int idMovilOperacionBancaria) {
		this.idMovilOperacionBancaria = idMovilOperacionBancaria;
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
	public String getNombreImagenIFEmovil() {
		return nombreImagenIFEmovil;
	}
	public void setNombreImagenIFEmovil(String nombreImagenIFEmovil) {
		this.nombreImagenIFEmovil = nombreImagenIFEmovil;
	}
	public String getNombreImagenTDCmovil() {
		return nombreImagenTDCmovil;
	}
	public void setNombreImagenTDCmovil(String nombreImagenTDCmovil) {
		this.nombreImagenTDCmovil = nombreImagenTDCmovil;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
