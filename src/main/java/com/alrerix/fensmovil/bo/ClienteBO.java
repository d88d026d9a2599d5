/*
 * Holds one ClienteMovil and builds display strings from it, turning null fields into empty text
 * through getValidString. The client comes from a constructor, from crearClienteGenerico, or from
 * setClienteSCT. That setter takes either a ClienteMovil or a web-service WsItemCliente, whose
 * fields are copied into a fresh ClienteMovil. crearClienteGenerico builds a placeholder client
 * and raises the generic flag. The address and name builders read whichever client is current when
 * they are called, and return an empty string while none is set.
 */
package com.alrerix.fensmovil.bo;

import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.sgfens.ws.response.WsItemCliente;

public class ClienteBO {
	
	private ClienteMovil clienteSCT = null;
	/**
	 * Raised only by crearClienteGenerico or setClienteGenerico; setting a new client through a
	 * constructor or setter leaves the flag as it was.
	 */
	private boolean isClienteGenerico = false;
	
	
	public ClienteBO() {
	}
	
	public ClienteBO(ClienteMovil clienteSCT) {
		this.clienteSCT = clienteSCT;
	}
	
	/**
	 * Replaces any current client, so a client set earlier is lost; fields not set here keep the
	 * defaults of a new ClienteMovil.
	 */
	public void crearClienteGenerico() {
		this.isClienteGenerico = true;
		
		clienteSCT = new ClienteMovil();
		clienteSCT.setNombreCliente("");
		clienteSCT.setRazonSocial("<< Cliente Generico >> ");
		clienteSCT.setNombreComercial("<< Cliente Generico >> ");
		clienteSCT.setRfcCliente("XAXX010101000");
		clienteSCT.setCalle("");
		clienteSCT.setNumero("");
		clienteSCT.setColonia("");
		clienteSCT.setMunicipio("");
		clienteSCT.setEstado("");
		clienteSCT.setPais("Mexico");
		clienteSCT.setPermisoVentaCredito(2);
	}
	
	/**
	 * Regresa la Dirección de los campos calle, número, colonia, municipio, estado y país
	 * @return
	 */
	public String getDireccionCompuesta(){
		// Joins the six fields with one space each, so empty fields still leave their separators.
		// For example, the generic client gives five spaces followed by "Mexico". Calle "Hidalgo"
		// and numero "12" with the rest null gives "Hidalgo 12" and four trailing spaces.
		StringBuffer direccion = new StringBuffer();		
		
		if(clienteSCT !=null){
			direccion.append(getValidString(clienteSCT.getCalle()));
			direccion.append(" ");
			direccion.append(getValidString(clienteSCT.getNumero()));
			direccion.append(" ");
			direccion.append(getValidString(clienteSCT.getColonia()));
			direccion.append(" ");
			direccion.append(getValidString(clienteSCT.getMunicipio()));
			direccion.append(" ");
			direccion.append(getValidString(clienteSCT.getEstado()));
			direccion.append(" ");
			direccion.append(getValidString(clienteSCT.getPais()));
		}
		
		return direccion.toString();
	}
	
	/**
	 * Genera un nombre compuesto a partir del nombre y apellidos o bien de la razon social
	 * @return
	 */
	public String getNombreRazonSocialCompuesto(){		
		StringBuffer nombreRazonSocial = new StringBuffer();		
		
		if(clienteSCT !=null){
			nombreRazonSocial.append(getValidString(clienteSCT.getNombreCliente()));
			nombreRazonSocial.append(" ");
			nombreRazonSocial.append(getValidString(clienteSCT.getApellidoPaternoCliente()));
			nombreRazonSocial.append(" ");
			nombreRazonSocial.append(getValidString(clienteSCT.getApellidoMaternoCliente()));
			
			// The razon social replaces the name only when name and both surnames trim to blank; a
			// buffer holding just the two separator spaces counts as blank.
			if(nombreRazonSocial.toString().trim().equals("")){
				nombreRazonSocial = new StringBuffer();
				nombreRazonSocial.append(getValidString(clienteSCT.getRazonSocial()));
			}
		}
		
		return nombreRazonSocial.toString(); 
	}
	
	
	//GETTERS Y SETTERS
	public ClienteMovil getClienteSCT() {
		return clienteSCT;
	}

	public void setClienteSCT(ClienteMovil clienteSCT) {
		this.clienteSCT = clienteSCT;
	}
	
	/**
	 * Builds a new ClienteMovil instead of changing the current one, so fields not copied here,
	 * such as nombre comercial or permiso de venta a credito, keep a new object's defaults. A null
	 * cliente throws NullPointerException at the first getter.
	 */
	public void setClienteSCT(WsItemCliente cliente) {
		ClienteMovil clienteSct = new ClienteMovil();
		
		clienteSct.setApellidoMaternoCliente(cliente.getApellidoMaternoCliente());
		clienteSct.setApellidoPaternoCliente(cliente.getApellidoPaternoCliente());
		clienteSct.setCalle(cliente.getCalle());
		clienteSct.setCelular(cliente.getCelular());
		clienteSct.setCodigoPostal(cliente.getCodigoPostal());
		clienteSct.setColonia(cliente.getColonia());
		clienteSct.setContacto(cliente.getContacto());
		clienteSct.setCorreo(cliente.getCorreo());
		clienteSct.setEstado(cliente.getEstado());
		clienteSct.setExtension(cliente.getExtension());
		clienteSct.setLada(cliente.getLada());
		clienteSct.setLatitud(cliente.getLatitud());
		clienteSct.setLongitud(cliente.getLongitud());
		clienteSct.setMunicipio(cliente.getMunicipio());
		clienteSct.setNombreCliente(cliente.getNombreCliente());
		clienteSct.setNumero(cliente.getNumero());
		clienteSct.setNumeroInterior(cliente.getNumeroInterior());
		clienteSct.setPais(cliente.getPais());
		clienteSct.setRazonSocial(cliente.getRazonSocial());
		clienteSct.setRfcCliente(cliente.getRfcCliente());
		clienteSct.setTelefono(cliente.getTelefono());
		clienteSct.setIdCliente(cliente.getIdCliente());
		clienteSct.setSaldoActual(cliente.getSaldoActual());
		
		this.clienteSCT = clienteSct;
	}

	public boolean isClienteGenerico() {
		return isClienteGenerico;
	}

	public void setClienteGenerico(boolean isClienteGenerico) {
		this.isClienteGenerico = isClienteGenerico;
	}

	
	
	/**
	 * Maps null to the empty string so the builders never append the text "null".
	 */
	private String getValidString(String cadena){
		return cadena ==null ? "" : cadena;
	}

}
