/*
 * Holds the result list of a lot stock search run through ExistenciaLoteEmpleadoDaoImpl.
 * SearchItems(search, context) runs the query and replaces the stored list only when the query
 * returns entries, so a search with no match keeps the previous results.
 * getExistenciaLoteEmpleadoList lazily creates an empty list, so that getter never returns null.
 */
package com.alrerix.fensmovil.listview.lotes;

import android.content.Context;

import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;

import java.util.ArrayList;
import java.util.List;

public class SearchItems {
	protected List<ExistenciaLoteEmpleado> existenciaLoteEmpleadoList = null;
	private Context context;
	
	public List<ExistenciaLoteEmpleado> getExistenciaLoteEmpleadoList() {
		if(this.existenciaLoteEmpleadoList == null) {
			this.existenciaLoteEmpleadoList = new ArrayList<ExistenciaLoteEmpleado>();
		}
		return existenciaLoteEmpleadoList;
	}
	public void setExistenciaLoteEmpleadoList(List<ExistenciaLoteEmpleado> existenciaLoteEmpleadoList) {
		this.existenciaLoteEmpleadoList = existenciaLoteEmpleadoList;
	}
	/*******************************************************************************************************/
	/******************************* P E R F O R M   S E A R C H   ITEMS  *********************************/
	/*******************************************************************************************************/
	public void SearchItems(String search, Context context){
		// The context is kept in the field, and each getItemsFromSearch call builds its own DAO
		// from it.
		this.context = context;
		// getItemsFromSearch runs separately for the null check, the size check and the store, so
		// each of those three calls queries again.
		if(this.getItemsFromSearch(search, this.context) != null && this.getItemsFromSearch(search, this.context).size()>0){
			this.setExistenciaLoteEmpleadoList(this.getItemsFromSearch(search, this.context));
		}
	}
	public List<ExistenciaLoteEmpleado> getItemsFromSearch(String search, Context context){
			ExistenciaLoteEmpleadoDaoImpl existenciaLoteDao = new ExistenciaLoteEmpleadoDaoImpl(context);
			List<ExistenciaLoteEmpleado> existencias = new ArrayList<ExistenciaLoteEmpleado>();
		    // A null or empty search skips the DAO and returns an empty list, which SearchItems
		    // then ignores.
		    if ( search != null && !search.equals("") ) {
		    	existencias = existenciaLoteDao.Search(search);
		    }
		    return existencias;
		}
}
