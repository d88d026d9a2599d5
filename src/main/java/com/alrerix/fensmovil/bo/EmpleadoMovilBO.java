/*
 * Loads and saves a single mobile employee record through EmpleadoMovilDaoImpl. The two-argument
 * constructor preloads the record by id, and it stays null if the lookup throws.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;

public class EmpleadoMovilBO {

	private Context context = null;
	private EmpleadoMovil empleadoMovil = null;

	
	// CONSTRUCTORES
	public EmpleadoMovilBO(Context context) {
		super();
		this.context = context;
	}

	public EmpleadoMovilBO(Context context, int idEmpleadoMovil) {
		this.context = context;
		try {
            empleadoMovil = new EmpleadoMovilDaoImpl(context).findByPrimaryKey(idEmpleadoMovil);
		} catch (Exception e) {
			Log.e("EmpleadoMovilBO", e.toString());
		}
	}

	// BO's
	public boolean updateOrCreate(EmpleadoMovil empleadoMovilDto) {
		// Chooses update or insert by looking up the employee id in the database rather than by
		// the id's sign. Returns true only when the DAO returns a positive value, and false for a
		// null record.
		boolean flag = false;
		long id;
		
		if (empleadoMovilDto != null) {
			EmpleadoMovilDaoImpl empleadoMovilDao = new EmpleadoMovilDaoImpl(context);

			if (empleadoMovilDao.findByPrimaryKey(empleadoMovilDto.getIdEmpleado()) != null)
				id = empleadoMovilDao.updateContact(empleadoMovilDto);
			else
				id = empleadoMovilDao.insert(empleadoMovilDto);

			if (id > 0)
				flag = true;
		}
		
		return flag;
	}

	// GETTERS AND SETTERS
	public EmpleadoMovil getEmpleadoMovil() {
		return empleadoMovil;
	}

	public void setEmpleadoMovil(EmpleadoMovil empleadoMovil) {
		this.empleadoMovil = empleadoMovil;
	}

}
