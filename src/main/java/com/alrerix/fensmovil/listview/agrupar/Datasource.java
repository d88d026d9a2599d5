/*
 * Loads, when it is built, the payments that have a payment method and no reference, and keeps
 * them in memory. It then serves pages through getData and filters them by folio or client id
 * through search. getInstance builds a new instance on each call and keeps it in a static field.
 */
package com.alrerix.fensmovil.listview.agrupar;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
	private Context applicationContext;
	private List<CobranzaAbonoMovil> data = null;
	private int SIZE = 0;
	private static Datasource datasource;
	
	public Datasource(Context context,String filterSearch) {
		applicationContext = context;
		data = new ArrayList<CobranzaAbonoMovil>();
		List<CobranzaAbonoMovil> mList=new ArrayList<CobranzaAbonoMovil>();
		CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDaoImpl =new CobranzaAbonoMovilDaoImpl(applicationContext);
		try{
			// filterSearch is appended as given after the fixed conditions, so it must continue
			// the WHERE clause, for example starting with AND.
			mList=cobranzaAbonoMovilDaoImpl.findByDynamicWhere(" id_movil_cobranza_abono>0 AND id_cobranza_metodo_pago>0 AND (referencia='' OR referencia IS null) "+filterSearch);
		}catch(Exception ex){
			// On failure the error is logged and shown in a toast, and data stays an empty list,
			// so getSize returns 0.
			Log.v(getClass().getSimpleName(), "Error al consultar: "+ex.toString());
			Toast.makeText(context, "Error al consultar: "+ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
		
		for (CobranzaAbonoMovil cobranzaAbonoMovil : mList) {
			data.add(cobranzaAbonoMovil);
		}
	}
	
	public static Datasource getInstance(Context contexto,String filtroBusqueda){
		datasource= new Datasource(contexto,filtroBusqueda);
		return datasource;
	}

	public List<CobranzaAbonoMovil> getData(int offset, int limit) {
		List<CobranzaAbonoMovil> dta = new ArrayList<CobranzaAbonoMovil>(limit);
		// The end is clamped to the list size: with 25 rows, offset 20 and limit 10 give rows 20
		// to 24. The offset must not exceed the size, or subList throws.
		int end = offset + limit > data.size() ? data.size() : offset +  limit;
		dta.addAll(data.subList(offset, end));
		return dta;
	}
	
	public List<CobranzaAbonoMovil> search(CharSequence toFind) {
		List<CobranzaAbonoMovil> result = new ArrayList<CobranzaAbonoMovil>();
		// An empty or null query returns only the first 10 rows.
		if (toFind == null || toFind.length() == 0) {
			result = getData(0, 10);
		} else {
			String search = toFind.toString().toLowerCase();
			int size = data.size();
			List<CobranzaAbonoMovil> temp = new ArrayList<CobranzaAbonoMovil>();
			for (int index = 0; index < size; index++) {
				CobranzaAbonoMovil abono = data.get(index);
				// check either toFind matches the start of the folio/client text or the start of any word in it
				String cobranza = (abono.getFolioCobranzaMovil()+" "+abono.getIdCliente()).toLowerCase();
				//en caso de encontrar coincidencia
				if (cobranza.startsWith(search)) {
					temp.add(abono);
				} else { 
					//  separa el texto en palabras
					String[] words = cobranza.split(" ");
					for (String word : words) {
						if (word.startsWith(search)) {
							temp.add(abono);
							break;
						}						
					}					
				}
			}
			// The matches are copied into a new list before they are returned.
			result = new ArrayList<CobranzaAbonoMovil>(temp);
		}
		return result;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	public void setSIZE(int size){
		this.SIZE= size;
	}
	
	/**
	 * The constructor always sets data, so this returns the list size, and SIZE is used only if
	 * data is null.
	 */
	public int getSize(){
		if(data!=null){
			return data.size();
		}else{
			return this.SIZE;
		}
	}
	
}
