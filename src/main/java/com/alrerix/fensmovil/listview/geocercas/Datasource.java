/*
 * Singleton that loads every GeocercaMovil with a positive id, highest id first, through
 * GeocercaMovilDaoImpl, then serves pages and a prefix search over them. The first getInstance
 * call fixes the data; later calls return the same object and ignore their context. A failed query
 * is logged, shown as a long toast and leaves the list empty.
 */
package com.alrerix.fensmovil.listview.geocercas;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.GeocercaMovilDaoImpl;
import com.alrerix.fensmovil.dto.GeocercaMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Aqui hacemos pruebas de filtrado es importante ser exatos en los tipos
 * 
 * porque este objeto sera una lista, englobada por una interfaz construida con
 * la clase ArrayAdapter generica
 * 
 */
public class Datasource {

	private List<GeocercaMovil> data = null;
	private int SIZE = 0;
	private Context applicationContext;

	/**
	 * @return the applicationContext
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * @param applicationContext the applicationContext to set
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	private static Datasource datasource;

	public Datasource(Context context){

		this.applicationContext=context;
		data = new ArrayList<GeocercaMovil>();
		GeocercaMovilDaoImpl geocercaMovilDaoImpl = new GeocercaMovilDaoImpl(context);
		List<GeocercaMovil> listGasoMoviles = new ArrayList<GeocercaMovil>();		
		try {
			listGasoMoviles = geocercaMovilDaoImpl.findByDynamicWhere(" id_geocerca>0 ORDER BY id_geocerca DESC ");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+e.toString());
			Toast.makeText(context, "Error al consultar: "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		for (GeocercaMovil gastoMovil : listGasoMoviles) {
			data.add(gastoMovil);
		}

		SIZE = data.size();
	}

	public static Datasource getInstance(Context context) {
		if( datasource== null ) {
			datasource = new Datasource(context);
		}

		return datasource;
	}

	public void setSIZE(int SIZE) {
		this.SIZE = SIZE;
	}

	/**
	 * Returns the live list size, so a value set through setSIZE counts only when data is null.
	 */
	public int getSize() {
		if(  data!= null ) {
			return data.size();
		}

		return SIZE;
	}

	public List<GeocercaMovil> getData(int offset, int pageSize) {
		List<GeocercaMovil> result = new ArrayList<GeocercaMovil>(pageSize);

		// Clamps the end to the list size; an offset beyond it makes subList throw.
		int limit = offset + pageSize > data.size() ? data.size() : offset
				+ pageSize;
		 
		List<GeocercaMovil> subList = data.subList(offset, limit);

		result.addAll(subList);

		return result;
	}

	public List<GeocercaMovil> search(CharSequence search) {
		List<GeocercaMovil> result = new ArrayList<GeocercaMovil>();

		// A null or empty query returns the first page of ten rather than every record.
		if (search == null || search.length() == 0) {
			return getData(0, 10);
		} else {
			String finder = search.toString().toLowerCase();
			int size = data.size();
			ArrayList<GeocercaMovil> list = new ArrayList<GeocercaMovil>();

			for (int i = 0; i < size; i++) {
				GeocercaMovil toMatch = data.get(i);

				// The id plus a trailing space is the only text searched, and matching is by
				// prefix: a query "1" matches ids 1, 10 and 15 but not 21.
				String valueToSearch = toMatch.getIdGeocerca()
						+ " ";
				valueToSearch = valueToSearch.toLowerCase();

				if (valueToSearch.startsWith(finder)) {
					list.add(toMatch);
				} else {
					// Splitting the same text on spaces also tests each word's prefix, and the
					// break stops a record from being added twice.
					String[] values = valueToSearch.split(" ");
					int valuesLength = values.length;

					for (int k = 0; k < valuesLength; k++) {
						if (values[k].startsWith(finder)) {
							list.add(toMatch); 
							break;
						} 
					}
				}
			}

			return new ArrayList<GeocercaMovil>(list);
		}
	}

}
