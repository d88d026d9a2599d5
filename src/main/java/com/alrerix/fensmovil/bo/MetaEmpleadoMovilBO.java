/*
 * Loads and saves MetaEmpleadoMovil rows through MetaEmpleadoMovilDaoImpl. updateOrCreate inserts
 * when the id is zero or less and writes the new row id back onto the DTO; otherwise it updates
 * the row.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.MetaEmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.MetaEmpleadoMovil;

public class MetaEmpleadoMovilBO {
	private Context context = null;
	private MetaEmpleadoMovil metaEmpleadoMovil = null;	

	public MetaEmpleadoMovilBO(Context context) {
	
	}
		
	/**
	 * Loads one row with findById; an exception is printed and leaves the held row null.
	 */
	public MetaEmpleadoMovilBO(Context context, int idmovilMetaEmpleado) {
		this.context = context;
		try{
			this.metaEmpleadoMovil = new MetaEmpleadoMovilDaoImpl(this.context).findById(idmovilMetaEmpleado);

    	} catch (Exception e) {
    		e.printStackTrace();
		}
	}		
	
	/**
	 * After a successful insert, the returned id is cast to int and stored on the DTO. For
	 * example, an insert that returns 7 sets the id to 7, so the next call with the same DTO
	 * updates that row. A null DTO gives false.
	 */
	public boolean updateOrCreate(MetaEmpleadoMovil metaEmpleadoMovil){
        if(metaEmpleadoMovil != null){
        	MetaEmpleadoMovilDaoImpl metaEmpleadoMovilDaoImpl = new MetaEmpleadoMovilDaoImpl(this.context);
        	long result = 0;
        	if(metaEmpleadoMovil.getIdMetaEmpleadoMovil() <= 0){
        		//create
        		result = metaEmpleadoMovilDaoImpl.insert(metaEmpleadoMovil);
        		if(result <= 0){
        			return false;
        		}else{
        			metaEmpleadoMovil.setIdMetaEmpleadoMovil((int)result);
        		}
        	}else{
        		//Update
        		result = metaEmpleadoMovilDaoImpl.update(metaEmpleadoMovil);
        		if(result <= 0){
        			return false;
        		}
        	}
        	return true;
        }else{
        	return false;
        }
    }
	
	/**
	 * *******************************************************************
	 *                               GETTERS AND SETTERS
	 * 
	 * *******************************************************************
	 */

	public MetaEmpleadoMovil getMetaEmpleadoMovil() {
		return metaEmpleadoMovil;
	}

	public void setMetaEmpleadoMovil(MetaEmpleadoMovil metaEmpleadoMovil) {
		this.metaEmpleadoMovil = metaEmpleadoMovil;
	}	
	
}
