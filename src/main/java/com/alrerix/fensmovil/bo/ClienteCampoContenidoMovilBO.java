/*
 * Wraps the DAO for client field contents. The id constructor loads one row, findCampoContenido
 * runs filtered queries, and updateOrCreate writes rows. Lookup failures are logged through both
 * the app LOG and Android Log and become a null field or an empty list.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads and stores client field contents. Only the id constructor queries; both constructors
 * keep the given context.
 */
public class ClienteCampoContenidoMovilBO {
	
	private Context context = null;
	private ClienteCampoContenidoMovil clienteCampoContenido = null;
	
	
	public ClienteCampoContenidoMovilBO(Context context, int idClienteCampoContenido) {
		this.context = context;
		try {
			String filtroBusqueda = " id_movil_cliente_campo_contenido = "+ idClienteCampoContenido;
			// An unknown id leaves an empty list, so get(0) throws and clienteCampoContenido stays
			// null.
			clienteCampoContenido = new ClienteCampoContenidoMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda).get(0);
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "Error en el constructor", "Ha ocurrido el siguiente error: "+ e.toString(), context);
			Log.e(this.getClass().getSimpleName(), e.toString());
			e.printStackTrace();
		}		
	}
	
	public ClienteCampoContenidoMovilBO(Context context) {
		this.context = context;
		
	}
	
	public List<ClienteCampoContenidoMovil> findCampoContenido(String filtroBusqueda){
		List<ClienteCampoContenidoMovil> campoContenidoList = new ArrayList<ClienteCampoContenidoMovil>();
		try {			
			// Appends the caller's filter to the base condition with no connector, so it must
			// start with one. For example, "AND id_movil_cliente = 3" gives "
			// id_movil_cliente_campo_contenido>0 AND id_movil_cliente = 3". A null filter returns
			// an empty list.
			filtroBusqueda = !filtroBusqueda.trim().equals("") ? " id_movil_cliente_campo_contenido>0 " + filtroBusqueda : " id_movil_cliente_campo_contenido>0 ";
			campoContenidoList = new ClienteCampoContenidoMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "findCampoContenido", "Ha ocurrido el siguiente error: "+ e.toString(), context);
			Log.e(this.getClass().getSimpleName(), e.toString());
			e.printStackTrace();
		}
		
		return campoContenidoList;
	}
	
	public boolean updateOrCreate(ClienteCampoContenidoMovil clienteCampoContenido) {
		// Starts false, so a null argument returns false without touching the database.
		boolean correcto = false;
		
		if(clienteCampoContenido != null){
			// Every call inserts, whatever the object's id; the result is true only when the DAO
			// returns a value above zero.
			correcto = new ClienteCampoContenidoMovilDaoImpl(context).insert(clienteCampoContenido) > 0;
		}

		return correcto;
	}

	//MÉTODOS GET Y SET
	public ClienteCampoContenidoMovil getClienteCampoContenido() {
		return clienteCampoContenido;
	}

	public void setClienteCampoContenido(ClienteCampoContenidoMovil clienteCampoContenido) {
		this.clienteCampoContenido = clienteCampoContenido;
	}
	

}
