/*
 * Stores and reads fiscal receipt records through ComprobanteFiscalMovilDaoImpl, and uses Gson to
 * turn the JSON kept in a loaded record back into web-service objects. The id constructor loads
 * one record into comprobanteFiscalMovil. Both transform methods read that field, so a record must
 * be loaded or set before they are called, otherwise they return null. updateOrCreate chooses
 * between insert and update by looking the id up in the database rather than by testing its sign.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.ComprobanteFiscalMovilDaoImpl;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;

import java.util.ArrayList;
import java.util.List;

public class ComprobanteFiscalMovilBO {

	private Context context=null;
	private ComprobanteFiscalMovil comprobanteFiscalMovil = null;
	
	
	/**
	 * The context argument is stored and passed to the DAOs in this class.
	 */
	public ComprobanteFiscalMovilBO(Context context) {
		super();
		this.context = context;
	}
	
	public ComprobanteFiscalMovilBO(Context context,int idComprobanteFiscalMovil) {
		super();
		try{
			// If the lookup fails, the exception is only logged and comprobanteFiscalMovil stays
			// null, so later transform calls return null.
			comprobanteFiscalMovil = new ComprobanteFiscalMovilDaoImpl(context).findByPrimaryKey(idComprobanteFiscalMovil);
		}catch(Exception ex){
			Log.e("ComprobanteFiscalMovilBO", ex.toString());
		}
	}
	
	/**
	 * Encuentra todas las comprobanteFiscals registradas, con el filtro adicional dado
	 * @param filtroBusqueda condicion adicional para la consulta
	 * @return lista de comprobantes encontrados
	 */	
	public List<ComprobanteFiscalMovil> findComprobanteFiscals(String filtroBusqueda){
		
		List<ComprobanteFiscalMovil> comprobanteFiscals = new ArrayList<ComprobanteFiscalMovil>();
		try {
			if (!filtroBusqueda.trim().equals("")){
				// The caller's filter follows the base condition directly, so it must start with a
				// connector such as AND. A null filter fails on trim and the method returns the
				// empty list.
				filtroBusqueda = " id_comprobante_fiscal>0 " + filtroBusqueda;
			}else{
				filtroBusqueda = " id_comprobante_fiscal>0 ";
			}
			comprobanteFiscals  = new ComprobanteFiscalMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);  			
		}catch(Exception ex){
			ex.printStackTrace();
		} 
		return comprobanteFiscals;
	}	
	
	public boolean updateOrCreate(ComprobanteFiscalMovil comprobanteFiscalMovilDto){
		boolean result;
		if(comprobanteFiscalMovilDto!= null){
			ComprobanteFiscalMovilDaoImpl comprobanteFiscalMovilDao = new ComprobanteFiscalMovilDaoImpl(this.context);
			// Existence is checked with a primary-key lookup on the DTO's own id. A record
			// carrying an already-assigned id is therefore inserted the first time and updated on
			// later calls.
			ComprobanteFiscalMovil comprobanteFiscalMovilCache = comprobanteFiscalMovilDao.findByPrimaryKey(comprobanteFiscalMovilDto.getIdComprobanteFiscal());
			if(comprobanteFiscalMovilCache == null){
				// The id is not read back from insert, and success only requires a positive DAO
				// result.
				if( comprobanteFiscalMovilDao.insert(comprobanteFiscalMovilDto) > 0){
					result = true;
				}else{
					result = false;
				}
			}else{
				if( comprobanteFiscalMovilDao.update(comprobanteFiscalMovilDto) > 0 ){
					result = true;
				}else{
					result = false;
				}
			}
		}else{
			result = false;
		}
		return result;
	}		
	
	public WSComprobanteFiscalDigital transformComprobanteFiscalDigital(){
		WSComprobanteFiscalDigital wSComprobanteFiscalDigital = null;
		if(comprobanteFiscalMovil != null){
			Gson gson = new Gson();
			try{
				// Malformed JSON makes Gson throw; the exception is printed and null is returned,
				// the same result as when no record is loaded.
				wSComprobanteFiscalDigital = gson.fromJson(comprobanteFiscalMovil.getCfdiComprobanteFiscalJson(), WSComprobanteFiscalDigital.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return wSComprobanteFiscalDigital;
	}
	
	public WSTimbreFiscalDigital transformTimbreFiscalDigital(){
		WSTimbreFiscalDigital wSTimbreFiscalDigital = null;
		if(comprobanteFiscalMovil != null){
			Gson gson = new Gson();
			try{
				// Reads the timbre JSON column of the same cached record, and a failure here also
				// yields null.
				wSTimbreFiscalDigital = gson.fromJson(comprobanteFiscalMovil.getCfdiTimbreFiscalJson(), WSTimbreFiscalDigital.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return wSTimbreFiscalDigital;
	}
	
	public ComprobanteFiscalMovil getComprobanteFiscalMovil() {
		return comprobanteFiscalMovil;
	}
	public void setComprobanteFiscalMovil(
			ComprobanteFiscalMovil comprobanteFiscalMovil) {
		this.comprobanteFiscalMovil = comprobanteFiscalMovil;
	}	
}
