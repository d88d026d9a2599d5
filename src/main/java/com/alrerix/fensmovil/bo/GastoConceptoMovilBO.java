/*
 * Manages expense concept records through GastoConceptoMovilDaoImpl. marcarInactivos asks the DAO
 * to flag concepts inactive, and updateOrCreate stores one concept, choosing insert or update from
 * its local id. The id constructor preloads one concept into a field that no method here reads.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.GastoConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoConceptoMovil;

public class GastoConceptoMovilBO {
	
	private Context context = null;
	private GastoConceptoMovil gastoConceptoMovil; 

	
	public GastoConceptoMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}
	
	/**
	 * The context is stored by this constructor too, so the instance remains usable alongside the
	 * loaded concept.
	 */
	public GastoConceptoMovilBO(Context applicationContext,int idServer) {		
		this.context = applicationContext;
		try{
			GastoConceptoMovilDaoImpl daoImpl = new GastoConceptoMovilDaoImpl(
					applicationContext);
			// The idServer argument is handed to findByPrimaryKey. A failure is logged at debug
			// level and gastoConceptoMovil stays null.
			gastoConceptoMovil = daoImpl.findByPrimaryKey(idServer);
		}catch(Exception e){
			Log.d("---------------------------", "Error al buscar el concepto del gasto");
		}		
	}

	/**
	 * Delegates to the DAO's marcarTodosInactivos. Errors are logged and not rethrown, so the
	 * caller cannot tell whether the call succeeded.
	 */
	public void marcarInactivos() {
		try {
			GastoConceptoMovilDaoImpl daoImpl = new GastoConceptoMovilDaoImpl(
					context);
			daoImpl.marcarTodosInactivos();
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "Error: " + e.toString());
		}
	}
	
	public boolean updateOrCreate(GastoConceptoMovil gastoConceptoDto) {
		boolean resultado = true;
		// DAO exceptions are caught here and turned into false, so a failed insert or update and a
		// null argument give the same result.
		try{			
			if (gastoConceptoDto != null) {
				GastoConceptoMovilDaoImpl daoImpl = new GastoConceptoMovilDaoImpl(
						context);
				// A local id of zero or less is inserted and anything else updated. True requires
				// a DAO count above zero.
				if (gastoConceptoDto.getIdMovilGastoConcepto() <= 0) {
					resultado = daoImpl.insert(gastoConceptoDto) > 0;
				} else {
					resultado = daoImpl.update(gastoConceptoDto) > 0;
				}
			} else {
				resultado = false;
			}
		}catch(Exception e){
			Log.d(getClass().getSimpleName(),"Error al tratar de actualizar o insertar el concepto de gasto "+e.getMessage());
			resultado = false;
			e.printStackTrace();
		}
		return resultado;
	}

}
