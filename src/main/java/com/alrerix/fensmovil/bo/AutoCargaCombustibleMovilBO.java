/*
 * Wraps fuel-load records for vehicles: the key constructor preloads one record by its local id,
 * findAutoCargaCombustible queries with a caller-supplied filter, and updateOrCreate inserts or
 * updates depending on the record's local id. Each call creates its own DAO from the stored
 * context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.AutoCargaCombustibleMovilDaoImpl;
import com.alrerix.fensmovil.dto.AutoCargaCombustibleMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Business wrapper for fuel-load records. Both constructors keep the context.
 */
public class AutoCargaCombustibleMovilBO {

	private Context context = null;
	private AutoCargaCombustibleMovil autoCargaCombustibleMovil = null;

	public AutoCargaCombustibleMovilBO(Context context) {
		this.context = context;
	}

	public AutoCargaCombustibleMovilBO(Context context, int idAutoCargaCombustibleMovil) {
		this.context = context;
		// A failed lookup is logged and leaves the field null.
		try {
			autoCargaCombustibleMovil = new AutoCargaCombustibleMovilDaoImpl(context)
					.findByPrimaryKeyMovil(idAutoCargaCombustibleMovil);
		} catch (Exception ex) {
			Log.e("AutoCargaCombustible", ex.toString());
		}
	}

	public List<AutoCargaCombustibleMovil> findAutoCargaCombustible(String filtroBusqueda) {
		List<AutoCargaCombustibleMovil> list = new ArrayList<AutoCargaCombustibleMovil>();
		try {
			// The filter is appended after this always-true key condition, so it must begin with
			// its own connective such as " AND ...". A null filter or a DAO error is caught, and
			// the empty list is returned.
			String whereFilter = " id_movil_auto_carga_combustible>0 ";
			if (!filtroBusqueda.trim().equals("")) {
				whereFilter += filtroBusqueda;
			}
			AutoCargaCombustibleMovilDaoImpl aud = new AutoCargaCombustibleMovilDaoImpl(context);
			list = aud.findByDynamicWhere(whereFilter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public boolean updateOrCreate(AutoCargaCombustibleMovil autoMovilDto) {
		boolean result = true;
		if (autoMovilDto != null) {
			AutoCargaCombustibleMovilDaoImpl aud = new AutoCargaCombustibleMovilDaoImpl(context);
			// A local id of zero or less marks an unsaved record, which is inserted; success needs
			// a positive key.
			if (autoMovilDto.getIdMovilAutoCargaCombustible() <= 0) {
				long pk = aud.insert(autoMovilDto);
				result = pk > 0;
				// The returned key is written into the dto, cast to int, whatever its value, so
				// after a failed insert the dto holds that value instead of its old id.
				autoMovilDto.setIdMovilAutoCargaCombustible((int) pk);
			} else {
				// Records that already have an id are updated; success means at least one row
				// changed.
				int cnt = aud.update(autoMovilDto);
				result = cnt > 0;
			}
		} else
			result = false;
		return result;
	}

	public AutoCargaCombustibleMovil getAutoCargaCombustibleMovil() {
		return autoCargaCombustibleMovil;
	}

	public void setAutoCargaCombustibleMovil(AutoCargaCombustibleMovil autoCargaCombustibleMovil) {
		this.autoCargaCombustibleMovil = autoCargaCombustibleMovil;
	}
}
