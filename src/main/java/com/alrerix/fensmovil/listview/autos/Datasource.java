/*
 * Loads, once and in the constructor, the AutoMovil records matching a filter text through
 * AutoMovilDaoImpl, and returns them whole or in slices. getInstance keeps a single static
 * instance built from the first call's context and filter; later calls get that same instance back
 * and their arguments are ignored.
 */
package com.alrerix.fensmovil.listview.autos;

import android.content.Context;

import com.alrerix.fensmovil.dao.AutoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AutoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class Datasource 
{

	private static Datasource datasource;
	
	private List<AutoMovil> data = null;
	private int SIZE = 0;
	private Context applicationContext;
	
	public Datasource(Context appContext, String filterSearch) 
	{
		// Assign the applicationContext 
		this.applicationContext = appContext;

		// Generate the new list object..
		data = new ArrayList<AutoMovil>();
		
		AutoMovilDaoImpl autoMovilDaoImpl = new AutoMovilDaoImpl(appContext);
		
		List<AutoMovil> lista = new ArrayList<AutoMovil>();
		
		try 
		{
			// If the query throws, data stays the empty list created above, so the size becomes 0.
			data = autoMovilDaoImpl.findByDynamicWhere(filterSearch);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			LOG.e(getClass().getSimpleName(), "constructor", "Error: " + e.getMessage(), appContext);
		}
		
		SIZE = data.size();

	}

	public Context getApplicationContext() 
	{
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) 
	{
		this.applicationContext = applicationContext;
	}

	// Devuelve la instancia unica, creandola la primera vez
	public static Datasource getInstance(Context appContext, String filterSearch) 
	{
		// Only the first call's filter is used; a new filter needs a new instance built with the
		// constructor.
		if (datasource == null)
			datasource = new Datasource(appContext, filterSearch);

		return datasource;
	}

	public void setSIZE(int SIZE)
	{
		this.SIZE = SIZE;
	}

	public int getSize() 
	{
		// The list's own size wins, so the value from setSIZE is returned only while data is null.
		if (data != null)
			return data.size();

		return SIZE;
	}
	
	public List<AutoMovil> getData() 
	{
		return data;
	}

	public List<AutoMovil> getData(int offset, int length) 
	{
		List<AutoMovil> dummy = new ArrayList<AutoMovil>();

		// The end is clamped to the list size: offset 20 and length 10 with 25 rows gives 20 to
		// 25, which is 5 rows. The offset must not be past the list size.
		int end = offset + length;

		if (end > data.size())
			end = data.size();

		// Copies the slice into a new list so later changes to it do not touch data.
		dummy.addAll(data.subList(offset, end));

		return dummy;
	}
	
}
