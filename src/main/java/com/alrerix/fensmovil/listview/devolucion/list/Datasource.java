/*
 * Holds the orders that have returns, loaded once in the constructor from the order DAO with the
 * given filter. Each order is tagged with whether all its return records applied the bonus and how
 * much cash is still owed. The list is then served in slices by getData for paging and matched by
 * prefix in search. getInstance keeps the first instance in a static field and returns it on every
 * later call.
 */
package com.alrerix.fensmovil.listview.devolucion.list;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {

	/**
	 * Every loaded order; getSize and paging work from this list.
	 */
	private List<PedidoMovil> data = null;
	private int SIZE = 0;
	private Context applicationContext;

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Set by the first getInstance call and never reset in this class.
	 */
	private static Datasource datasource;

	public Datasource(Context appContext, String filter,boolean filtroFecha, boolean cobranza) {
		this.applicationContext = appContext;
		this.data = new ArrayList<PedidoMovil>();
		
		PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(appContext);
		List<PedidoMovil> listaPedidos = new ArrayList<PedidoMovil>();
		
		// A failed query is logged and shown as a toast, and construction carries on with an empty
		// list of size 0.
		try {
			listaPedidos = pedidoMovilDao.findByDynamicWhereDevolution(filter);
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+ e.toString());
			Toast.makeText(appContext, "Error al consultar: "+ e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		for(PedidoMovil pedido : listaPedidos){
			List<DevolucionMovil> listaDevoluciones = new DevolucionMovilDaoImpl(appContext).findByPrimaryKey(pedido.getIdMovilPedido());
			boolean saldado = true;
			double porDevolver = 0;
			// Same rule as the row view: one record without the bonus clears saldado, and records
			// with diferenciaFavor 1 add their amount minus cash returned.
			for(DevolucionMovil d :listaDevoluciones){
				if(d.getAplicoBonificacion()!=1){
					saldado = false;
				}
				
				if(d.getDiferenciaFavor()==1){
					porDevolver += (d.getMontoResultant()-d.getDevolucionEfectivo());
				}
			}	
			pedido.setBonificado(saldado);
			pedido.setPorDevolver(porDevolver);
			data.add(pedido);
		}
		
		SIZE = data.size();
	}

	public static Datasource getInstance(Context appContext, String filter, boolean filtroFecha,boolean cobranza) {
		// Later calls return the same instance even when filter or flags differ.
		if (datasource == null) {
			datasource = new Datasource(appContext, filter,filtroFecha,cobranza);
		}
		return datasource;
	}

	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}

	public int getSize() {
		// data is set in the constructor, so the live list size wins and the value from setSIZE is
		// returned only when data is null.
		if (data != null) {
			return data.size();
		}
		return SIZE;
	}

	public List<PedidoMovil> getData(final int start, final int amount) {
		final List<PedidoMovil> result = new ArrayList<PedidoMovil>(amount);
		// End is clamped to the list size: with 25 orders, start 20 and amount 10 give end 25 and
		// 5 items; a start past the size makes subList throw.
		final int end = (start + amount) > data.size() ? data.size() : (start + amount);
		result.addAll(data.subList(start, end));
		return result;
	}

	public List<PedidoMovil> search(final CharSequence filtro) {
		List<PedidoMovil> results = new ArrayList<PedidoMovil>();
		// An empty or null filter returns the first 10 orders.
		if ((filtro == null) || (filtro.length() == 0)) {
			results = getData(0, 10);
		} else {
			final String filterSequence = filtro.toString().toLowerCase();
			final int count = data.size();
			final List<PedidoMovil> newData = new ArrayList<PedidoMovil>();
			PedidoMovil item = null;
			for (int i = 0; i < count; i++) {
				item = data.get(i);
				// Match text is "id total" in lower case; an order matches if it or any
				// space-separated word starts with the filter, e.g. "123 45.5" matches "45".
				final String itemStr = (item.getIdMovilPedido() + " " + item
						.getTotal()).toLowerCase();
				if (itemStr.startsWith(filterSequence)) {
					newData.add(item);
				} else {
					final String[] words = itemStr.split(" ");
					final int wordCount = words.length;
					for (int k = 0; k < wordCount; k++) {
						final String word = words[k];
						if (word.startsWith(filterSequence)) {
							newData.add(item);
							// Stops after the first matching word so an order is added only once.
							break;
						}
					}
				}
			}
			results = new ArrayList<PedidoMovil>(newData);
		}
		return results;
	}

}
