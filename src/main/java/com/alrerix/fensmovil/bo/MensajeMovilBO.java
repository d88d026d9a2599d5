/*
 * Reads and saves MensajeMovil rows through MensajeMovilDaoImpl. findMensajes runs a query with an
 * optional extra filter, updateOrCreate inserts or updates a row depending on its id, and the key
 * constructor preloads one message.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.MensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.MensajeMovil;

import java.util.ArrayList;
import java.util.List;

public class MensajeMovilBO {
	private Context context = null;
	private MensajeMovil mensajeMovil = null;

	public MensajeMovilBO(Context context) {
		this.context = context;
	}
	/**
	 * Loads one message by primary key; an exception is logged and leaves the held message null.
	 */
	public MensajeMovilBO(Context context, int idMensajeMovil) {
        try{
			this.mensajeMovil = new MensajeMovilDaoImpl(context).findByPrimaryKey(idMensajeMovil);
    	} catch (Exception e) {
    		Log.e("MensajeMovilBO", e.toString());
    	}
	}
	
	/**
	 * The filter is appended straight after the base condition, so it must start with a
	 * connective. For example, " AND x=1" becomes " id_movil_mensaje>0  AND x=1". A null filter
	 * throws inside the try block, and any exception returns the empty list created above.
	 */
	public List<MensajeMovil> findMensajes(String where){
		List<MensajeMovil> mensajeMovilList= new ArrayList<MensajeMovil>();
		try{
			if(!where.trim().equals("")) // Append the extra filter condition, if any
				where = " id_movil_mensaje>0 "+where;
			else
				where = " id_movil_mensaje>0 ";
			MensajeMovilDaoImpl mensajeMovilDaoImpl = new MensajeMovilDaoImpl(context);
			mensajeMovilList = mensajeMovilDaoImpl.findByDynamicWhere(where);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return mensajeMovilList;
	}
	
	/**
	 * An id of zero or less inserts the message; any other id updates it through updateContact.
	 * The result is true only when the DAO returns more than zero, and a null DTO gives false.
	 */
	public boolean updateOrCreate(MensajeMovil mensajeMovilDto){
        if(mensajeMovilDto != null){
        	MensajeMovilDaoImpl mensajeMovilDaoImpl = new MensajeMovilDaoImpl(context);
        	long result = 0;
        	if(mensajeMovilDto.getIdMovilMensaje() <= 0){
        		//create
        		result = mensajeMovilDaoImpl.insert(mensajeMovilDto);
        		if(result <= 0){
        			return false;
        		}
        	}else{
        		//Update
        		result = mensajeMovilDaoImpl.updateContact(mensajeMovilDto);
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
	public MensajeMovil getMensajeMovil() {
		return mensajeMovil;
	}

	public void setMensajeMovil(MensajeMovil mensajeMovil) {
		this.mensajeMovil = mensajeMovil;
	}

}
