/*
 * Loads and saves MetaVentaMovil rows through MetaVentaMovilDaoImpl, choosing between insert and
 * update by the DTO's id, and writes each inserted row id back onto the DTO.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.MetaVentaMovilDaoImpl;
import com.alrerix.fensmovil.dto.MetaVentaMovil;

public class MetaVentaMovilBO {
	private Context context = null;
	private MetaVentaMovil metaVentaMovil = null;	

	public MetaVentaMovilBO(Context context) {
	
	}
		
	/**
	 * Loads one row with findById; an exception is printed and leaves the held row null.
	 */
	public MetaVentaMovilBO(Context context, int idmovilMetaVenta) {
		this.context = context;
		try{
			this.metaVentaMovil = new MetaVentaMovilDaoImpl(this.context).findById(idmovilMetaVenta);
    	} catch (Exception e) {
    		e.printStackTrace();
		}
	}		

	/**
	 * The id returned by insert is stored on the DTO before it is checked. For example, a return
	 * of -1 sets the id to -1 and gives false, so the next call tries to insert again. Updates
	 * succeed only when the DAO returns more than zero, and a null DTO gives false.
	 */
	public boolean updateOrCreate(MetaVentaMovil metaVentaMovil){
        if(metaVentaMovil != null){
        	MetaVentaMovilDaoImpl metaVentaMovilDaoImpl = new MetaVentaMovilDaoImpl(this.context);
        	if(metaVentaMovil.getIdMetaVentaMovil() <= 0){
        		//create
        		long id = metaVentaMovilDaoImpl.insert(metaVentaMovil);
        		metaVentaMovil.setIdMetaVentaMovil((int)id);
        		if(id <= 0){
        			return false;
        		}
        	}else{
        		//Update
        		if(metaVentaMovilDaoImpl.update(metaVentaMovil) <= 0){
        			return false;
        		}
        	}
        	return true;
        }
        return false;
    }
	
	/**
	 * *******************************************************************
	 *                               GETTERS AND SETTERS
	 * 
	 * *******************************************************************
	 */
	public MetaVentaMovil getMetaVentaMovil() {
		return metaVentaMovil;
	}

	public void setMetaVentaMovil(MetaVentaMovil metaVentaMovil) {
		this.metaVentaMovil = metaVentaMovil;
	}		
}
