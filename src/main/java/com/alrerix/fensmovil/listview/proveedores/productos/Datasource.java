package com.alrerix.fensmovil.listview.proveedores.productos;

import android.content.Context;

import com.alrerix.fensmovil.dao.ProveedorConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * The datasource.
 * <p>
 * It contains whole dataset.
 * 
 */
public class Datasource {
	/**
	 * List representing whole dataset cache.
	 */
	private List<ProveedorConceptoMovil> data = null;

	/**
	 * Number of items in the dataset.
	 */
	private int SIZE = 20;
	
	/**
	 * The Context object of the application.
	 */
	
	private Context applicationContext;

	/**
	 * Holds only the latest instance; getInstance replaces it on every call.
	 */
	private static Datasource datasource;
	
	/**
	 * Method initializes the datasource.
	 * 
	 * @param appContext
	 *            The Context object of the application.
	 */
	public Datasource(final Context appContext, String filterSearch) {
		this.applicationContext = appContext;
		this.data = new ArrayList<ProveedorConceptoMovil>();
		ProveedorConceptoMovilDaoImpl dao=new ProveedorConceptoMovilDaoImpl(appContext);
		List<ProveedorConceptoMovil>list=new ArrayList<ProveedorConceptoMovil>();
		// If the query fails, the source stays empty and getSize() returns 0, not an error.
		try {
			list = dao.findByDynamicWhere(filterSearch);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ProveedorConceptoMovil data2 : list) 
			this.data.add(data2);

		// SIZE is overwritten with the loaded count, so the starting value of 20 is never reported
		// while data is non-null.
		this.SIZE = this.data.size();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Always rebuilds from the database, so each call reflects the current filter.
	 */
	public static Datasource getInstance(final Context appContext, String filterSearch){
		datasource=null;
		datasource=new Datasource(appContext, filterSearch);
		return datasource;
	}
	
	
	/**
	 * Set the total number of items in the complete dataset.
	 * 
	 * @param size
	 *            total number of items in the complete dataset
	 */
	public void setSIZE(int size) {
		this.SIZE = size;
	}

	/**
	 * Get the total number of items in the complete dataset.
	 * 
	 * @return total number of items in the complete dataset
	 */
	public int getSize() {
		// data is set in the constructor and never nulled here, so this branch returns the list
		// size and SIZE is only a fallback.
		if (this.data != null) {
			return (this.data.size());
		} else {
			return (this.SIZE);
		}
	}

	/**
	 * Method returns the complete dataset.
	 * 
	 * @return The whole dataset
	 */
	public List<ProveedorConceptoMovil> getData() {
		return (data);
	}

	/**
	 * Load dataset parts.
	 * <p>
	 * 
	 * @param offset
	 *            The starting offset
	 * @param limit
	 *            Number of data rows to return
	 * @return The required data range
	 */
	public List<ProveedorConceptoMovil> getData(int offset, int limit) {
		// Clamps end to the list size, so the last page can be shorter than limit; an offset past
		// the end makes subList throw, and the empty result is returned.
		List<ProveedorConceptoMovil> out = new ArrayList<ProveedorConceptoMovil>(limit);
		int end = offset + limit;
		if (end > this.data.size()) {
			end = this.data.size();
		}
		try {
			out.addAll(this.data.subList(offset, end));
		} catch (Exception e) {

		}
		return (out);
	}
}
