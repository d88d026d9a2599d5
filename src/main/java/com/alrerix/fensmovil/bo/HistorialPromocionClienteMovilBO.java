/*
 * Loads and saves client promotion history records through HistorialPromocionClienteMovilDaoImpl.
 * The id constructor preloads one record into historialPromocionCliente, and updateOrCreate
 * chooses insert or update from the record's local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.HistorialPromocionClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;

public class HistorialPromocionClienteMovilBO {
	
	private Context context = null;
	private HistorialPromocionCliente historialPromocionCliente; 

	
	public HistorialPromocionClienteMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}
	
	/**
	 * The lookup has no try block, so any exception from the DAO reaches the caller instead of
	 * leaving the field null.
	 */
	public HistorialPromocionClienteMovilBO(Context applicationContext, int idHistorial) {		
		this.context = applicationContext;
		HistorialPromocionClienteMovilDaoImpl clienteMovilDaoImpl = new HistorialPromocionClienteMovilDaoImpl(applicationContext);
		historialPromocionCliente = clienteMovilDaoImpl.findByPrimaryKey(idHistorial);
		
	}	
	
	public boolean updateOrCreate(HistorialPromocionCliente historialPromocionCliente) {
		boolean resultado = true;

		if (historialPromocionCliente != null) {
			HistorialPromocionClienteMovilDaoImpl daoImpl = new HistorialPromocionClienteMovilDaoImpl(
					context);
			// A local id of zero or less means an unsaved record, so it is inserted; other ids are
			// updated. The result is true when the DAO count is above zero, and false for a null
			// record.
			if (historialPromocionCliente.getIdMovilHistorial() <= 0) {
				resultado = daoImpl.insert(historialPromocionCliente) > 0;
			} else {
				resultado = daoImpl.update(historialPromocionCliente) > 0;
			}
		} else {
			resultado = false;
		}

		return resultado;
	}

	public HistorialPromocionCliente getHistorialPromocionCliente() {
		return historialPromocionCliente;
	}

	public void setHistorialPromocionCliente(
			HistorialPromocionCliente historialPromocionCliente) {
		this.historialPromocionCliente = historialPromocionCliente;
	}

}
