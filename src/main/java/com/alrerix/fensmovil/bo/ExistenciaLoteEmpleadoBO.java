/*
 * Holds one ExistenciaLoteEmpleado record for callers through a getter and setter.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;

public class ExistenciaLoteEmpleadoBO {
	
	private Context context = null;
	private ExistenciaLoteEmpleado existenciaLoteEmpleado = null;	
	
	// CONSTRUCTORES
	public ExistenciaLoteEmpleadoBO(Context context) {
		// This constructor reads nothing, so the record stays null until it is set.
		super();
	}

	public ExistenciaLoteEmpleadoBO(Context context, int idExistenciaLoteEmpleado) {
		// The context is used only for this lookup and is not kept. If the lookup throws, the
		// error is logged and the record stays null.
		try {
			existenciaLoteEmpleado = new ExistenciaLoteEmpleadoDaoImpl(context).findByPrimaryKey(idExistenciaLoteEmpleado);
		} catch (Exception e) {
			Log.e("ExistenciaLoteBO", e.toString());
		}
	}	

	// GETTERS AND SETTERS
	public ExistenciaLoteEmpleado getExistenciaLoteEmpleado() {
		return existenciaLoteEmpleado;
	}

	public void setExistenciaLoteEmpleado(ExistenciaLoteEmpleado existenciaLoteEmpleado) {
		this.existenciaLoteEmpleado = existenciaLoteEmpleado;
	}
	
}
