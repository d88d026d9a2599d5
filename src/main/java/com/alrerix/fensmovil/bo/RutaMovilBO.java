/*
 * Business layer for routes over RutaMovilDaoImpl. A constructor loads one route by primary key,
 * findRutas lists routes by an appended filter, updateOrCreate saves by local id and
 * updateOrCreateByIDServerRuta saves by server route id. Load and search failures are logged and
 * leave a null route or an empty list.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dto.RutaMovil;

import java.util.ArrayList;
import java.util.List;

public class RutaMovilBO {
	
	private Context context = null;
	private RutaMovil rutaMovil = null;

	public RutaMovilBO(Context context) {
		this.context = context;
	}
	
	public RutaMovilBO(Context context, int idRutaMovil){
		this.context = context;
		try {
			RutaMovilDaoImpl rutaDaoImpl = new RutaMovilDaoImpl(context);
			rutaMovil = rutaDaoImpl.findByPrimaryKey(idRutaMovil);
		} catch (Exception e) {
			Log.e("RutaMovilBO", e.toString());
		}
	}
	
	public List<RutaMovil> findRutas(String filtroBusqueda){
		
		List<RutaMovil> lst = new ArrayList<RutaMovil>();
		
		try{
			
			
			// The filter is appended after an always-true condition and must bring its own
			// connector; a null filter ends in an empty list.
			String where = " id_movil_ruta>0 ";
			
			if(!filtroBusqueda.trim().equals(""))
				where += filtroBusqueda;
			
			RutaMovilDaoImpl rutaDaoImpl = new RutaMovilDaoImpl(context);
			
			lst = rutaDaoImpl.findByDynamicWhere(where);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return lst;
	}

	public boolean updateOrCreate(RutaMovil rutaMovilDto) {
		boolean res = false;
		if(rutaMovilDto != null){
			long id = 0;
			
			RutaMovilDaoImpl rutaDao = new RutaMovilDaoImpl(this.context);
			
			if(rutaMovilDto.getIdMovilRuta() <= 0){
				id = rutaDao.insert(rutaMovilDto);
				if(id > 0){
					res = true;
				}
				// The insert result is written back even when not positive, so a failed insert
				// leaves the DTO on the insert path for the next call.
				rutaMovilDto.setIdMovilRuta((int)id);
			}else{
				int cant = rutaDao.update(rutaMovilDto);
				if(cant > 0){
					res = true;
				}
			}
			
		}
		return res;
	}
	
	
	public boolean updateOrCreateByIDServerRuta(RutaMovil rutaMovilDto) {
		boolean res = false;
		if(rutaMovilDto != null){
			
			RutaMovilDaoImpl rutaDao = new RutaMovilDaoImpl(this.context);
			RutaMovil rutaMovil=null;
			
			try {
				// The first route whose server id matches is used; a lookup that throws counts as
				// no match and leads to an insert.
				List<RutaMovil> lstRutas = rutaDao.findByDynamicWhereNotIdEstatus(" id_server_ruta=" + rutaMovilDto.getIdRuta());
				if(lstRutas.size() > 0)
					rutaMovil = lstRutas.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(rutaMovil == null){
				long id = 0;
				id = rutaDao.insert(rutaMovilDto);
				if(id > 0){
					res = true;
				}
				Log.d("updateOrCreateByID", "Insertado: "+id);
			}else{
				// Copying the local id makes the update target the matched row rather than the
				// DTO's own id.
				rutaMovilDto.setIdMovilRuta(rutaMovil.getIdMovilRuta());
				int cant = rutaDao.update(rutaMovilDto);
				if(cant > 0){
					res = true;
				}
				Log.d("updateOrCreateByID", "Actualizado: "+cant);
			}
			
		}
		return res;
	}


	public RutaMovil getRutaMovil() {
		return rutaMovil;
	}

	public void setRutaMovil(RutaMovil rutaMovil) {
		this.rutaMovil = rutaMovil;
	}

}
