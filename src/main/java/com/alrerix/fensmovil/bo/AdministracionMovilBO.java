/*
 * Loads the administration settings record once, at construction, and exposes it through the
 * getter; updateOrCreate writes a record back, choosing update when the table already holds rows
 * and insert when it is empty. Each database call builds its own AdministracionMovilDaoImpl from
 * the stored context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

public class AdministracionMovilBO {

	private Context context = null;
	private AdministracionMovil datosAdministracion = null;
		
	public AdministracionMovilBO(Context context){
		this.context = context;
		// A failure while reading is logged and leaves datosAdministracion null, so callers of
		// getDatosAdministracion must be ready for null.
		try {
			this.setDatosAdministracion(new AdministracionMovilDaoImpl(context).getDatosAdministracion());
		}catch(Exception ex){
			LOG.e(this.getClass().getSimpleName(), "constructor", "Error al obtener los datos de Administracion " + ex.getMessage() + " " + ex.getLocalizedMessage(), context);
		}
	}
	
	public boolean updateOrCreate(AdministracionMovil dto) {
		boolean result = true;
		// The count is read outside the try, so an exception here reaches the caller instead of
		// turning into false.
		int numRegistros = new AdministracionMovilDaoImpl(context).getCount();
		if(dto != null){
			try {
				// Any existing row means the record is updated in place; the result is false when
				// the DAO reports no changed rows, when the insert returns no positive key, or
				// when the DAO throws.
				if(numRegistros > 0){// se actualizan registros
					if ((new AdministracionMovilDaoImpl(context).update(dto) <= 0))
						result = false;
				}else{ // inserscion de registros
					if (new AdministracionMovilDaoImpl(context).insert(dto) <= 0)
						result = false;
				}
			}catch(Exception ex){
				LOG.e(this.getClass().getSimpleName(), "updateOrCreate", "Error al insertar o actualizar los datos de administracion " + ex.getMessage() + " " + ex.getLocalizedMessage(), context);
				result = false;
			}
		}else 
			result = false;
		return result;
	}
			
	public AdministracionMovil getDatosAdministracion() {
		return datosAdministracion;
	}

	public void setDatosAdministracion(AdministracionMovil datosAdministracion) {
		this.datosAdministracion = datosAdministracion;
	}
}
