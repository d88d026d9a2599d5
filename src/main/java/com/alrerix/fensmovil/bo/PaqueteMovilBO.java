/*
 * Works with PaqueteMovil rows and their product lines. findPedidos runs a query with an optional
 * extra filter, and updateOrCreate inserts or updates a package, writing the new id back after an
 * insert. getDetallesByPaquete fetches the product rows of the held package through
 * PaqueteProductoMovilBO. The held package comes from the key constructor or the setter, and the
 * context can be replaced through setContext before any DAO call.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.PaqueteMovilDaoImpl;
import com.alrerix.fensmovil.dto.PaqueteMovil;
import com.alrerix.fensmovil.dto.PaqueteProductoMovil;

import java.util.ArrayList;
import java.util.List;

public class PaqueteMovilBO {
	private Context context = null;
	private PaqueteMovil paqueteMovil = null;

	public PaqueteMovilBO(Context context) {
		this.context = context;
	}
	/**
	 * Loads one package by primary key; an exception is logged and leaves the held package null.
	 */
	public PaqueteMovilBO(Context context, int idPedido) {
    	try{
			this.paqueteMovil = new PaqueteMovilDaoImpl(context).findByPrimaryKey(idPedido);
    	} catch (Exception e) {
    		Log.e("PaqueteMovilBO", e.toString());
    	}
	}
	/**
	 * *******************************************************************
	 *                               GETTERS AND SETTERS
	 * 
	 * *******************************************************************
	 */
	public Context getContext() {
		return context;
	}
	/**
	 * Replaces the context that later DAO and PaqueteProductoMovilBO calls from this instance
	 * receive.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	public PaqueteMovil getPaqueteMovil() {
		return paqueteMovil;
	}
	public void setPaqueteMovil(PaqueteMovil paqueteMovil) {
		this.paqueteMovil = paqueteMovil;
	}
	
	/**
	 * The filter is appended straight after " id_movil_paquete>0 ", so it must start with a
	 * connective such as " AND ...". A null filter throws inside the try block, and any exception
	 * returns the empty list created above.
	 */
	public List<PaqueteMovil> findPedidos(String where){
		List<PaqueteMovil> paqueteMovilList= new ArrayList<PaqueteMovil>();
		try{
			if(!where.trim().equals("")) // Append the extra filter condition, if any
				where = " id_movil_paquete>0 "+where;
			else
				where = " id_movil_paquete>0 ";
			PaqueteMovilDaoImpl paqueteMovilDaoImpl = new PaqueteMovilDaoImpl(context);
			paqueteMovilList = paqueteMovilDaoImpl.findByDynamicWhere(where);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return paqueteMovilList;
	}
	
	/**
	 * Returns an empty list when no package is held or its id is zero or less. Otherwise it asks
	 * for product rows with a filter such as " AND id_movil_paquete=12" for package id 12.
	 */
	public List<PaqueteProductoMovil> getDetallesByPaquete(){
		List<PaqueteProductoMovil> listPaqueteProductoMovil = new ArrayList<PaqueteProductoMovil>();
		PaqueteProductoMovilBO paqueteProductoMovilBO = new PaqueteProductoMovilBO(context);
		if(this.paqueteMovil!=null && this.paqueteMovil.getIdPaqueteMovil()>0){
			listPaqueteProductoMovil = paqueteProductoMovilBO.findPedidoProductos(" AND id_movil_paquete="+this.paqueteMovil.getIdPaqueteMovil());
		}else{
			return listPaqueteProductoMovil; 
		}
		return listPaqueteProductoMovil;
	}
	
	/**
	 * An id of zero or less inserts the package and stores the returned row id on the DTO as an
	 * int; any other id updates it. The result is true only when the DAO returns more than zero,
	 * and a null DTO gives false.
	 */
	public boolean updateOrCreate(PaqueteMovil paqueteMovilDto){
        if(paqueteMovilDto != null){
        	PaqueteMovilDaoImpl paqueteMovilDaoImpl = new PaqueteMovilDaoImpl(context);
        	if(paqueteMovilDto.getIdPaqueteMovil() <= 0){
        		//create
        		long result = paqueteMovilDaoImpl.insert(paqueteMovilDto);
        		if(result <= 0){
        			return false;
        		}else{
        			paqueteMovilDto.setIdPaqueteMovil((int)result);
        		}
        	}else{
        		//Update
        		long result = paqueteMovilDaoImpl.update(paqueteMovilDto);
        		if(result <= 0){
        			return false;
        		}
        	}
        	return true;
        }else{
        	return false;
        }
    }
	
	
}
