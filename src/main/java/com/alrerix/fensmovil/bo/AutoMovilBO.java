/*
 * Wraps vehicle records: the key constructor preloads one vehicle by its local id, findAutos runs
 * a filtered query, and updateOrCreate inserts or updates based on the vehicle's local id, each
 * with a DAO built from the stored context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.AutoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AutoMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Business wrapper for vehicles. Both constructors store the context.
 */
public class AutoMovilBO {

	private Context context = null;
	private AutoMovil autoMovil = null;

	public AutoMovilBO(Context context) {
		this.context = context;
	}

	public AutoMovilBO(Context context, int idAutoMovil) {
		this.context = context;
		try {
			// A failed lookup is logged and leaves autoMovil null.
			autoMovil = new AutoMovilDaoImpl(context).findByPrimaryKeyMovil(idAutoMovil);
		} catch (Exception ex) {
			Log.e("AutoMovilBO", ex.toString());
		}
	}
	
	public List<AutoMovil> findAutos(String filtroBusqueda) {
		List<AutoMovil> list = new ArrayList<AutoMovil>();
		try {
			// The caller's filter follows this always-true condition and needs its own leading
			// connective; a null filter or a DAO error yields the empty list.
			String whereFilter = " id_movil_auto>0 ";
			if (!filtroBusqueda.trim().equals("")) {
				whereFilter += filtroBusqueda;
			}
			AutoMovilDaoImpl aud = new AutoMovilDaoImpl(context);
			list = aud.findByDynamicWhere(whereFilter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	public boolean updateOrCreate(AutoMovil autoMovilDto) {
		boolean result = true;
		if (autoMovilDto != null) {
			AutoMovilDaoImpl aud = new AutoMovilDaoImpl(context);
			// Id of zero or less means insert, with success on a positive key; otherwise update,
			// with success when a row changed.
			if (autoMovilDto.getIdMovilAuto() <= 0) {
				long pk = aud.insert(autoMovilDto);
				result = pk > 0;
				// The key is copied into the dto even when the insert fails.
				autoMovilDto.setIdMovilAuto((int)pk);
			} else {
				int cnt = aud.update(autoMovilDto);
				result = cnt > 0;
			}
		} else
			result = false;
		return result;
	}

	public AutoMovil getAutoMovil() {
		return autoMovil;
	}

	public void setAutoMovil(AutoMovil autoMovil) {
		this.autoMovil = autoMovil;
	}
}
