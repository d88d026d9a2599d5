/*
 * Loads every message matching a filter from `MensajeMovilDaoImpl` once, in ascending id order,
 * and keeps them in memory. It hands out pages of them by index and can filter them by word
 * prefix. One shared instance is kept per filter string, so the list and its scroll paging see the
 * same data until a different filter forces a reload.
 */
package com.alrerix.fensmovil.listview.mensajeria.mensajes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.MensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.MensajeMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source.
 * 
 */
public class Datasource {

	/**
	 * List of all data.
	 */
	private List<MensajeMovil> data = null;

	/**
	 * Number of element in this data source.
	 */
	private int SIZE = 100;
	
	/**
	 * Shared instance, rebuilt by `getInstance`; `filtroActual` records the filter it was built
	 * with.
	 */
	private static Datasource datasource;

	private static String filtroActual;

	private Context applicationContext;
	
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public static Datasource getInstance(Context applicationContext,String filtroBusqueda)
	{
		// Rebuilds, and so re-queries, only when there is no instance or the filter changed;
		// `TextUtils.equals` treats two nulls as equal. When the instance is reused, the context
		// passed in is ignored.
		if(datasource==null || !TextUtils.equals(filtroActual, filtroBusqueda))
		{
			datasource = new Datasource(applicationContext,filtroBusqueda);
			filtroActual = filtroBusqueda;
		}
		
		return datasource;
	}
	
	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}

	public Datasource(Context applicationContext,String filtroBusqueda) 
	{
		this.applicationContext=applicationContext;

		this.data = new ArrayList<MensajeMovil>();
		
		
		MensajeMovilDaoImpl mensajeDao = new MensajeMovilDaoImpl(applicationContext);
		List<MensajeMovil> listMensajes = new ArrayList<MensajeMovil>();
		try
		{
			// The filter is placed after `id_movil_mensaje>0`, so it must be empty or begin with a
			// connective such as AND.
			listMensajes = mensajeDao.findByDynamicWhere(" id_movil_mensaje>0 "+filtroBusqueda+" ORDER BY id_movil_mensaje ASC");
		}
		catch(Exception de)
		{
			// On failure the error is logged and shown as a toast, and the source stays empty with
			// size 0.
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+ de.toString());
			Toast.makeText(applicationContext,"Error al consultar: "+de.getMessage(),Toast.LENGTH_LONG).show();
			de.printStackTrace();
		}	
		
		for (MensajeMovil MensajeMovil : listMensajes) {
			this.data.add(MensajeMovil);
		}
			
			
		// `data` is never null after construction, so `getSize` reports `data.size()` and this
		// value goes unread there.
		this.SIZE = data.size();
	}

	/**
	 * Get the number of element in this datasource.
	 * 
	 * @return
	 */
	public int getSize() {
		if (this.data != null) {
			return this.data.size();
		}

		return this.SIZE;

	}

	/**
	 * Return a list of items given the range.
	 * 
	 * @param startIndex
	 *            beginning
	 * @param selectiondSize
	 *            number of items to fetch
	 * @return selectionSize items
	 */
	public List<MensajeMovil> getData(int startIndex, int selectiondSize) {

		// The end index is clipped to the size, e.g. 250 items, start 200, count 100 gives 50
		// items. A start past the size makes `subList` throw. The copy keeps callers' changes out
		// of `data`.
		List<MensajeMovil> data = new ArrayList<MensajeMovil>(selectiondSize);

		int endIndex = startIndex + selectiondSize;
		if (endIndex > this.data.size()) {
			endIndex = this.data.size();
		}
		data.addAll(this.data.subList(startIndex, endIndex));

		return data;
	}

	/**
	 * Search elements starting with the following chars.
	 * 
	 * @param what
	 * @return
	 */
	@SuppressWarnings("unused")
	public List<MensajeMovil> search(CharSequence what) {

		// An empty or null query returns the first 100 items. Otherwise a message matches when its
		// lowercased text, or any space-separated word in it, starts with the lowercased query;
		// "hol" matches both "Hola equipo" and "Dije hola".
		List<MensajeMovil> result = new ArrayList<MensajeMovil>();
		if (what == null || what.length() == 0) {
			return getData(0,100);
		}

		String pattern = what.toString().toLowerCase();

		int count = this.data.size();

		List<MensajeMovil> dataFiltered = new ArrayList<MensajeMovil>();

		for (int i = 0; i < count; i++) {
			MensajeMovil dd = data.get(i);
			String name = dd.getMensaje()
					.toLowerCase();
			// perform comparison (or regex or brute force)
			boolean matches = name.startsWith(pattern);

			if (!matches) {// search on word by word
				for (String word : name.split(" ")) {
					matches = word.startsWith(pattern);
					if (matches) {
						break;
					}
				}
			}

			if (matches) {
				dataFiltered.add(dd);
			}
		}
		result = new ArrayList<MensajeMovil>(dataFiltered);

		return result;
	}
}
