/*
 * Wraps vehicle check records: the key constructor preloads one record by local id,
 * findAutoRegistroCheck queries with a caller filter, and updateOrCreate inserts or updates based
 * on the record's local id. Each call builds an AutoRegistroCheckDaoImpl from the stored context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.AutoRegistroCheckDaoImpl;
import com.alrerix.fensmovil.dto.AutoRegistroCheckMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Business wrapper for vehicle check records. Both constructors keep the
 * context.
 */
public class AutoRegistroCheckMovilBO {

	private Context context = null;
	private AutoRegistroCheckMovil autoRegistroCheckMovil = null;

	public AutoRegistroCheckMovilBO(Context context) {
		this.context = context;
	}

	/**
	 * Despite its name, idAutoMovil is used as the check record's own local key, not a vehicle id.
	 */
	public AutoRegistroCheckMovilBO(Context context, int idAutoMovil) {
		this.context = context;
		try {
			// A failed lookup is logged and leaves the field null.
			autoRegistroCheckMovil = new AutoRegistroCheckDaoImpl(context).findByPrimaryKeyMovil(idAutoMovil);
		} catch (Exception ex) {
			Log.e("AutoMovilBO", ex.toString());
		}
	}
	
	public List<AutoRegistroCheckMovil> findAutoRegistroCheck(String filtroBusqueda) {
		List<AutoRegistroCheckMovil> list = new ArrayList<AutoRegistroCheckMovil>();
		try {
			// The caller's filter is appended after this always-true condition and must start with
			// its own connective; a null filter or a DAO error returns the empty list.
			String whereFilter = " id_movil_auto_registro_check>0 ";
			if (!filtroBusqueda.trim().equals("")) {
				whereFilter += filtroBusqueda;
			}
			AutoRegistroCheckDaoImpl aud = new AutoRegistroCheckDaoImpl(context);
			list = aud.findByDynamicWhere(whereFilter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	public boolean updateOrCreate(AutoRegistroCheckMovil autoMovilDto) {
		boolean result = true;
		if (autoMovilDto != null) {
			AutoRegistroCheckDaoImpl aud = new AutoRegistroCheckDaoImpl(context);
			// A local id of zero or less means insert, true on a positive key; otherwise update,
			// true when a row changed.
			if (autoMovilDto.getIdMovilAutoRegistroCheck() <= 0) {
				long pk = aud.insert(autoMovilDto);
				result = pk > 0;
				// The key is cast to int and stored in the dto whether or not the insert
				// succeeded.
				autoMovilDto.setIdMovilAutoRegistroCheck((int)pk);
			} else {
				int cnt = aud.update(autoMovilDto);
				result = cnt > 0;
			}
		} else
			result = false;
		return result;
	}

	public AutoRegistroCheckMovil getAutoRegistroCheckMovil() {
		return autoRegistroCheckMovil;
	}

	public void setAutoRegistroCheckMovil(AutoRegistroCheckMovil autoRegistroCheckMovil) {
		this.autoRegistroCheckMovil = autoRegistroCheckMovil;
	}
}
