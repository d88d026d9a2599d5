/*
 * Wraps the DAO for additional client fields. The id constructor loads one row into
 * clienteCampoAdicional, findCampos runs filtered queries, and updateOrCreate chooses insert or
 * update from the row's mobile id. Lookup failures are logged and turned into a null field or an
 * empty list.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ClienteCampoAdicionalMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves additional client fields. The constructors keep the given Context, and the DAO
 * is built with it.
 */
public class ClienteCampoAdicionalMovilBO {
	
	public static final int NO_ESPECIFICADO = 0;
	public static final int NUMERICO = 1;
	public static final int CADENA = 2;

	
	private Context context = null;
	private ClienteCampoAdicionalMovil clienteCampoAdicional = null;
	
	
	public ClienteCampoAdicionalMovilBO(Context context, int idCampoAdicional) {
		this.context = context;
		try {
			String filtroBusqueda = " id_movil_cliente_campo_adicional = "+ idCampoAdicional;
			// An id with no row gives an empty list, so get(0) throws; the catch logs it and
			// clienteCampoAdicional stays null.
			clienteCampoAdicional = new ClienteCampoAdicionalMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda).get(0);
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "Error en el constructor", "Ha ocurrido el siguiente error: "+ e.toString(), context);
			Log.e(this.getClass().getSimpleName(), e.toString());
		}
	}
	
	public ClienteCampoAdicionalMovilBO(Context context) {
		this.context = context;
		
	}
	
	public List<ClienteCampoAdicionalMovil> findCampos(String filtroBusqueda){
		List<ClienteCampoAdicionalMovil> campoAdicionalList = new ArrayList<ClienteCampoAdicionalMovil>();
		try {
			// The caller's filter is appended right after the base condition with no connector, so
			// it must begin with one. For example, "AND id_movil_cliente = 5" becomes "
			// id_movil_cliente_campo_adicional>0 AND id_movil_cliente = 5". A blank filter keeps
			// only the base condition, and a null one throws inside the try and returns an empty
			// list.
			filtroBusqueda = !filtroBusqueda.trim().equals("") ? " id_movil_cliente_campo_adicional>0 " + filtroBusqueda : " id_movil_cliente_campo_adicional>0 ";
			campoAdicionalList = new ClienteCampoAdicionalMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "findCampos", "Error: "+ e.toString(), context);
			
			e.printStackTrace();
		}
		
		return campoAdicionalList;
	}
	
	public boolean updateOrCreate(ClienteCampoAdicionalMovil clienteCampoAdicional) {
		boolean correcto = true;
		
		if(clienteCampoAdicional != null){		
			ClienteCampoAdicionalMovilDaoImpl dao = new ClienteCampoAdicionalMovilDaoImpl(context); 
			// An id of zero or less means the row was never stored, so it is inserted; otherwise
			// it is updated. Either way, a DAO result above zero counts as success, and DAO
			// exceptions are not caught here.
			correcto = clienteCampoAdicional.getIdMovilClienteCampo() <=0 ? dao.insert(clienteCampoAdicional) > 0 : dao.update(clienteCampoAdicional) > 0; 
		}else{
			correcto = false;
		}

		return correcto;
	}
	
	//METODOS GET Y SET
	public ClienteCampoAdicionalMovil getClienteCampoAdicional() {
		return clienteCampoAdicional;
	}

	public void setClienteCampoAdicional(ClienteCampoAdicionalMovil clienteCampoAdicional) {
		this.clienteCampoAdicional = clienteCampoAdicional;
	}

}
