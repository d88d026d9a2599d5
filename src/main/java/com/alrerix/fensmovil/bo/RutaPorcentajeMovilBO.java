/*
 * Stores one percentage record per route and day. insertaActualizarPorcentaje looks up today's row
 * for a local route id and updates its percentage, or creates a row for today when none exists.
 * updateOrCreate saves any record by its local id. Each method builds its DAO from the stored
 * Context, and the loading constructor leaves the record null when the lookup fails.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaPorcentajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.Date;
import java.util.List;

public class RutaPorcentajeMovilBO {
	
	private Context context = null;
	private RutaPorcentajeMovil rutaPorcentajeMovil = null;

	public RutaPorcentajeMovilBO(Context context) {
		this.context = context;
	}
	
	public RutaPorcentajeMovilBO(Context context, int idRutaPorcentajeMovil){
		this.context = context;
		try {
			RutaPorcentajeMovilDaoImpl rutaPorcentajeDaoImpl = new RutaPorcentajeMovilDaoImpl(context);
			rutaPorcentajeMovil = rutaPorcentajeDaoImpl.findByPrimaryKey(idRutaPorcentajeMovil);
		} catch (Exception e) {
			Log.e("RutaPorcentajeMovilBO", e.toString());
		}
	}

	public boolean updateOrCreate(RutaPorcentajeMovil rutaPorcentajeMovilDto) {
		boolean res = false;
		if(rutaPorcentajeMovilDto != null){
			long id = 0;
			
			RutaPorcentajeMovilDaoImpl rutaPorcentajeDao = new RutaPorcentajeMovilDaoImpl(this.context);
			
			if(rutaPorcentajeMovilDto.getIdRutaPorcentajeMovil() <= 0){
				id = rutaPorcentajeDao.insert(rutaPorcentajeMovilDto);
				if(id > 0){
					res = true;
				}
				// The insert result is stored even when not positive, leaving the DTO on the
				// insert path next time.
				rutaPorcentajeMovilDto.setIdRutaPorcentajeMovil((int)id);
			}else{
				int cant = rutaPorcentajeDao.update(rutaPorcentajeMovilDto);
				if(cant > 0){
					res = true;
				}
			}
			
		}
		return res;
	}
	
	public RutaPorcentajeMovil insertaActualizarPorcentaje(int idMovilRuta, double porcentaje){
		
		int codMsg = -1;
		RutaPorcentajeMovilDaoImpl rutaPorcentajeMovilDao = new RutaPorcentajeMovilDaoImpl(context);
		RutaPorcentajeMovil rutaPorcentajeMovilDto = null;
		try{
			// Today's date, formatted by DateManage.dateToSQLDate, selects the row. An empty
			// result makes get(0) throw, which is caught and treated as not found, and when
			// several rows match only the first is used.
			List<RutaPorcentajeMovil> lstRutasPorcentajes = rutaPorcentajeMovilDao.findByDynamicWhere(" id_movil_ruta = "+ idMovilRuta +" AND ("
					+"fecha = '"+DateManage.dateToSQLDate(new Date())+"')");
			
			rutaPorcentajeMovilDto = lstRutasPorcentajes.get(0);
		}catch(Exception e){
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "No se encontr\u00f3 la ruta porcentaje: "+e.toString());
		}
		
		// A new row starts with the current day, today's date, an empty puntos and modificado 0;
		// an existing row is instead marked modificado 1 once its percentage changes.
		if(rutaPorcentajeMovilDto == null){
			rutaPorcentajeMovilDto = new RutaPorcentajeMovil();
			rutaPorcentajeMovilDto.setIdRutaMovil(idMovilRuta);
			rutaPorcentajeMovilDto.setDia(DateManage.getDiaActual());
			rutaPorcentajeMovilDto.setPorcentaje(porcentaje);
			rutaPorcentajeMovilDto.setFecha(new Date());
			rutaPorcentajeMovilDto.setPuntos("");
			rutaPorcentajeMovilDto.setModificado(0);
			long id = rutaPorcentajeMovilDao.insert(rutaPorcentajeMovilDto);
			if(id > 0)
				codMsg = 1;
			else if(id == 0)
				codMsg = 0;
			else
				codMsg = -1;
			
			// Callers can tell a failed insert from the returned DTO's id not being positive.
			rutaPorcentajeMovilDto.setIdRutaPorcentajeMovil((int)id);
			
			
		}else{
			rutaPorcentajeMovilDto.setPorcentaje(porcentaje);
			rutaPorcentajeMovilDto.setModificado(1);
			// The update's row count is not consulted; the returned DTO carries the new percentage
			// either way.
			rutaPorcentajeMovilDao.update(rutaPorcentajeMovilDto);
		}
		
		return rutaPorcentajeMovilDto;
	}
}
