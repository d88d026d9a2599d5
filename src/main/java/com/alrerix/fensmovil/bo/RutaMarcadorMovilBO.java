/*
 * Business layer over the route-marker DAO. It loads one marker by primary key, lists markers by
 * an appended filter, and saves markers either by local id or by server id. getMarcadorByTipo maps
 * a zero-based marker position and a visit state to a numbered drawable resource. Every call
 * builds a fresh DAO from the stored Context; load and search failures are logged and leave null
 * or an empty list.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.RutaMarcadorMovilDaoImpl;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;

import java.util.ArrayList;
import java.util.List;

public class RutaMarcadorMovilBO {
	
	/**
	 * Visit states read by getMarcadorByTipo; any other value makes it return -1.
	 */
	public static final int TIPO_VISIATDO = 1;
	public static final int TIPO_POR_VISITAR = 2;

	private Context context = null;
	private RutaMarcadorMovil rutaMarcadorMovil = null;

	public RutaMarcadorMovilBO(Context context) {
		this.context = context;
	}
	
	public RutaMarcadorMovilBO(Context context, int idRutaMarcadorMovil){
		this.context = context;
		// On failure the marker stays null, so getRutaMarcadorMovil can return null.
		try {
			RutaMarcadorMovilDaoImpl rutaMarcadorDao = new RutaMarcadorMovilDaoImpl(context);
			rutaMarcadorMovil = rutaMarcadorDao.findByPrimaryKey(idRutaMarcadorMovil);
		} catch (Exception e) {
			Log.e("RutaMarcadorMovilBO", e.toString());
		}
	}
	
	public List<RutaMarcadorMovil> findRutaMarcadores(String filtroBusqueda){
		
		List<RutaMarcadorMovil> lst = new ArrayList<RutaMarcadorMovil>();
		
		try{
					
			// Matches every row so the filter, which must bring its own connector, can be
			// appended; a blank filter lists all markers and a null filter ends in an empty list.
			String where = " id_movil_ruta_marcador>0 ";
			
			if(!filtroBusqueda.trim().equals(""))
				where += filtroBusqueda;
			
			RutaMarcadorMovilDaoImpl rutaMarcadorDao = new RutaMarcadorMovilDaoImpl(context);
			
			lst = rutaMarcadorDao.findByDynamicWhere(where);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return lst;
	}
	
	public boolean updateOrCreate(RutaMarcadorMovil rutaMarcadorMovilDto) {
		boolean res = false;
		if(rutaMarcadorMovilDto != null ){
			long id = 0;
			int cant = 0;
			
			RutaMarcadorMovilDaoImpl rutaMarcadorDao = new RutaMarcadorMovilDaoImpl(context);
			
			// Zero or below means insert; the generated id is not written back into the DTO here.
			if(rutaMarcadorMovilDto.getIdMovilRutaMarcador() <= 0){
				id = rutaMarcadorDao.insert(rutaMarcadorMovilDto);
				if(id > 0){
					res = true;
				}else{
					res = false;
				}
			}else{
				cant = rutaMarcadorDao.update(rutaMarcadorMovilDto);
				if(cant > 0){
					res = true;
				}else{
					res = false;
				}
			}
		}
		
		return res;
	}

	public RutaMarcadorMovil getRutaMarcadorMovil() {
		return rutaMarcadorMovil;
	}

	public void setRutaMarcadorMovil(RutaMarcadorMovil rutaMarcadorMovil) {
		this.rutaMarcadorMovil = rutaMarcadorMovil;
	}
	
	// Resolves the numbered green/red marker drawable for the given position; -1 if none
	public static int getMarcadorByTipo(int pos, int tipo, Context context){
		int marcador = -1;
		try{
			// Positions are zero-based while resource names are one-based: pos 0 of a visited
			// marker looks up ic_verde_1. getIdentifier returns 0 when no such drawable exists, so
			// callers can get 0 as well as -1.
			if(tipo == TIPO_VISIATDO)
				marcador = context.getResources().getIdentifier(context.getPackageName()+ ":drawable/ic_verde_" +  (pos+1), null,null);
			else if(tipo == TIPO_POR_VISITAR)
				marcador = context.getResources().getIdentifier(context.getPackageName()+ ":drawable/ic_rojo_" +  (pos+1), null,null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return marcador;
	}

	/**
	 * Keeps the local copy of a server marker in step: when no match is found, or the lookup
	 * throws, the DTO is inserted; otherwise its local id is overwritten so the update targets the
	 * matched row. Returns true only if a row was inserted or changed.
	 */
	public boolean updateOrCreateByIDServerRutaMarcador(
			RutaMarcadorMovil rutaMarcadorMovilDto) {
		boolean res = false;
		if(rutaMarcadorMovilDto != null){
			RutaMarcadorMovilDaoImpl rutaMarcadorMovilDaoImpl = new RutaMarcadorMovilDaoImpl(context);
			RutaMarcadorMovil rutaMarcadorMovilAux = null;
			try {
				// The match uses the server marker id against id_server_ruta_marcador. If several
				// rows match, only the first is updated.
				List<RutaMarcadorMovil> lst = rutaMarcadorMovilDaoImpl.findByDynamicWhere(" id_server_ruta_marcador=" + rutaMarcadorMovilDto.getIdRutaMarcador());
				if(lst.size() > 0)
					rutaMarcadorMovilAux = lst.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(rutaMarcadorMovilAux == null){
				
				res = (rutaMarcadorMovilDaoImpl.insert(rutaMarcadorMovilDto) > 0 ) ? true: false;
				
			}else{
				rutaMarcadorMovilDto.setIdMovilRutaMarcador(rutaMarcadorMovilAux.getIdMovilRutaMarcador());
				res = (rutaMarcadorMovilDaoImpl.update(rutaMarcadorMovilDto) > 0 ) ? true: false;
			}
			
		}
		
		return res;
	}

}
