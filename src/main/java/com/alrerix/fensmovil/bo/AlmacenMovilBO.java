/*
 * Wraps warehouse records: the key constructor loads one warehouse into the field read by
 * getEmpleadoMovil, and updateOrCreate stores a warehouse through a DAO built from the context
 * given to the one-argument constructor.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.AlmacenMovilDaoImpl;
import com.alrerix.fensmovil.dto.AlmacenMovil;

public class AlmacenMovilBO {

	private Context context = null;
	private AlmacenMovil almacenMovil = null;

	public AlmacenMovilBO(Context context) {
		this.context = context;

	}

	/**
	 * This constructor does not store the context; a failed lookup is logged and leaves the field
	 * null.
	 */
	public AlmacenMovilBO(Context context, int idAlmacenMovil) {
		try {
			almacenMovil = new AlmacenMovilDaoImpl(context).findByPrimaryKey(idAlmacenMovil);
		} catch (Exception ex) {
			Log.e("EmpleadoMovilBO", ex.toString());
		}
	}

	/**
	 * Always inserts and never updates; the result is true only when the DAO returns a positive
	 * key, and false for a null dto.
	 */
	public boolean updateOrCreate(AlmacenMovil almacenMovilDto) {
		boolean result = true;
		if (almacenMovilDto != null) {
			long pk = new AlmacenMovilDaoImpl(context).insert(almacenMovilDto);
			result = pk > 0;
		} else
			result = false;
		return result;
	}

	public AlmacenMovil getEmpleadoMovil() {
		return almacenMovil;
	}

	public void setAlmacenMovil(AlmacenMovil almacenMovil) {
		this.almacenMovil = almacenMovil;
	}
}
