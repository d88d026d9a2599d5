/*
 * Loads the quotations that match a filter string through CotizacionMovilDaoImpl once, at
 * construction, and then serves them in pages from memory. getSIZE reports the full count and
 * getData returns a slice. The paging list uses these to append the next page after the rows it
 * already holds.
 */
package com.alrerix.fensmovil.listview.cotizacion;

import android.content.Context;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class Datasource {

	private Context applicationContext;

	private List<CotizacionMovil> data = null;

	private int SIZE = 0;

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public Datasource(Context context, String condicionFiltro, boolean soloPedidosDeHoy, boolean todosLosPedidos){

		applicationContext = context;
		data = new ArrayList<CotizacionMovil>();

		CotizacionMovilDaoImpl objectD = new CotizacionMovilDaoImpl(context);
		List<CotizacionMovil> list = new ArrayList<CotizacionMovil>();

		// A failed query is logged and shown as a toast. The source then stays empty and its size
		// is 0.
		try{
			list = objectD.findByDynamicWhere(condicionFiltro);
		}
		catch(Exception ex){
			LOG.e(getClass().getSimpleName(),"constructor","Error: "+ex.toString(),context);
			Toast.makeText(context, "Error al consultar: " + ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

		for(CotizacionMovil eo:list){
			data.add(eo);
		}

		setSIZE(data.size());

	}

	/**
	 * Held statically: getInstance rebuilds it on each call with the given filter and the
	 * application context.
	 */
	private static Datasource datasource ;

	//Factory static Method
	public static Datasource getInstance(Context context, String condicionFiltro, boolean soloPedidosDeHoy, boolean todosLosPedidos){
		datasource = new Datasource(context.getApplicationContext(),condicionFiltro,soloPedidosDeHoy,todosLosPedidos);

		return datasource;
	}

	/**
	 * data is always set by the constructor, so the live list size is returned and SIZE serves
	 * only as a fallback.
	 */
	public int getSIZE() {
		if(data != null){
			return data.size();
		}
		return SIZE;
	}

	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}

	/**
	 * offset is the number of rows already shown, and limit is clamped to the list size. For
	 * example, with 23 items, offset 20 and size 10, limit becomes 23 and three items are
	 * returned. offset must not exceed the list size, because subList would throw.
	 */
	public List<CotizacionMovil> getData(int offset, int size){
		List<CotizacionMovil> list = new ArrayList<CotizacionMovil>(size);
		int limit = offset+size;
		if(limit > data.size()){
			limit = data.size();
		}
		// The slice is copied into a new list, so callers can change it without touching data.
		list.addAll(data.subList(offset,limit));
		return list;

	}
}
