/*
 * Reads and stores geofence records through GeocercaMovilDaoImpl. findGeocercas runs a query built
 * from a base condition plus a caller-supplied SQL fragment. updateOrCreate saves a given record,
 * and the id constructor preloads one geofence into geocercaMovil.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.GeocercaMovilDaoImpl;
import com.alrerix.fensmovil.dto.GeocercaMovil;

import java.util.ArrayList;
import java.util.List;

public class GeocercaMovilBO {

	private Context context = null;
	private GeocercaMovil geocercaMovil = null;

	public GeocercaMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Loads the geofence by primary key. An exception is logged and geocercaMovil stays null.
	 */
	public GeocercaMovilBO(Context applicationContext,
			int idGeocercaMovil) {
		try {
			GeocercaMovilDaoImpl daoImpl = new GeocercaMovilDaoImpl(applicationContext);			
			geocercaMovil = daoImpl.findByPrimaryKey(idGeocercaMovil);
		} catch (Exception e) {
			Log.e("GeocercaMovilBO", e.toString());
		}
	}

	public List<GeocercaMovil> findGeocercas(String filtro) {
		GeocercaMovilDaoImpl geocercaMovilDaoImpl = null;
		List<GeocercaMovil> listaGeocercaMovil = new ArrayList<GeocercaMovil>();

		try {
			String where = "";
			// The filter text follows " id_geocerca>0 " directly, so it must begin with a
			// connector such as AND. A null filter throws on trim, the stack trace is printed, and
			// an empty list is returned.
			if (!filtro.trim().equals(""))  {
				where = " id_geocerca>0 ";
				where += filtro;
			}else {
				where = " id_geocerca>0 ";
			}
				

			geocercaMovilDaoImpl = new GeocercaMovilDaoImpl(context);
			listaGeocercaMovil = geocercaMovilDaoImpl.findByDynamicWhere(where);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listaGeocercaMovil;
	}
	
	public boolean updateOrCreate(GeocercaMovil geocercaMovilDto) {
		boolean resultado = true;

		if (geocercaMovilDto != null) {
			GeocercaMovilDaoImpl daoImpl = new GeocercaMovilDaoImpl(
					context);			
			// Every non-null geofence goes to insert whatever its id. The result is true when the
			// insert count is above zero, and a null argument returns false.
			resultado = daoImpl.insert(geocercaMovilDto) > 0;
			
		} else {
			resultado = false;
		}

		return resultado;
	}

	public GeocercaMovil getGeocercaMovil() {
		return geocercaMovil;
	}

	public void setGeocercaMovil(GeocercaMovil geocercaMovil) {
		this.geocercaMovil = geocercaMovil;
	}
	
}
