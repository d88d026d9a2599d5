package com.alrerix.fensmovil.listview.puntosinteres;

import android.content.Context;

import com.alrerix.fensmovil.bo.PuntoInteresMovilBO;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;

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
	private List<PuntoInteresMovil> data = null;

	/**
	 * Number of items in the dataset.
	 */
	private int SIZE = 0;

	/**
	 * The Context object of the application.
	 */
	private Context applicationContext;

	private static Datasource datasource;
	
	/**
	 * Method initializes the datasource.
	 * 
	 * @param appContext
	 *            The Context object of the application.
	 */
	public Datasource(final Context appContext, String filterSearch) {
		
		this.applicationContext = appContext;
		this.data = new ArrayList<PuntoInteresMovil>();

		// load data
		PuntoInteresMovilBO factory = new PuntoInteresMovilBO(appContext);
		try {
			// On failure data remains the empty list set above, so getSize() is 0.
			this.data = factory.findPuntos(filterSearch);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.SIZE = this.data.size();
	}

	/**
	 * Creates the source on every call, so the data always matches the filterSearch and context
	 * passed.
	 */
	public static Datasource getInstance(final Context appContext, String filterSearch){
		datasource=new Datasource(appContext, filterSearch);
		return datasource;
	}
	
	/**
	 * Method returns the complete dataset.
	 * 
	 * @return The whole dataset
	 */
	public List<PuntoInteresMovil> getData() {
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
	public List<PuntoInteresMovil> getData(int offset, int limit) {
		List<PuntoInteresMovil> out = new ArrayList<PuntoInteresMovil>(limit);

		int end = offset + limit;
		if (end > this.data.size()) {
			end = this.data.size();
		}
		// Unlike the products source, an offset past the end is not caught here, so subList
		// throws.
		out.addAll(this.data.subList(offset, end));
		return (out);
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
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
		if (this.data != null) {
			return (this.data.size());
		} else {
			return (this.SIZE);
		}
	}

}
