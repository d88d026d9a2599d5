package com.alrerix.fensmovil.listview.agenda;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.AgendaMovilDaoImpl;
import com.alrerix.fensmovil.dto.AgendaMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every agenda row matching the given where clause once, then serves pages and searches from
 * that list in memory.
 */
public class Datasource {
	private Context applicationContext;
	private List<AgendaMovil> data = null;
	private int SIZE = 0;
	private static Datasource datasource;
	
	/**
	 * Recibe sentencia sql para recuperar datos
	 * @param context
	 * @param filterSearch
	 */
	public Datasource(Context context, String filterSearch) {
		applicationContext = context;
		data = new ArrayList<AgendaMovil>();
		AgendaMovilDaoImpl dao = new AgendaMovilDaoImpl(applicationContext);
		try{
			// On a query error, data keeps the empty list made above, so getSize() returns 0 and
			// getData() returns nothing.
			data = dao.findByDynamicWhere(filterSearch);
		}catch(Exception ex){
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+ex.toString());
			Toast.makeText(context, "Error al consultar: "+ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
		
		SIZE = data.size();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Builds a new instance on every call, so the data always matches the filter and context
	 * passed.
	 */
	public static Datasource getInstance(Context context, String filterSearch){
		datasource = new Datasource(context, filterSearch);
		return datasource;
	}
	
	public void setSIZE(int size){
		this.SIZE= size;
	}
	
	/**
	 * data is never null after the constructor, so this always returns the list size and setSIZE
	 * has no effect on it.
	 */
	public int getSize(){
		if(data!=null){
			return data.size();
		}else{
			return this.SIZE;
		}
	}
	
	/**
	 * Obtiene una lista en base a un rango 
	 * @param offset desde donde saca la lista
	 * @param limit obtiene la suma del offset + limit
	 * @return
	 */
	public List<AgendaMovil> getData(int offset, int limit) {
		List<AgendaMovil> dta = new ArrayList<AgendaMovil>(limit);
		int end = offset + limit > data.size() ? data.size() : offset +  limit;
		dta.addAll(data.subList(offset, end));
		return dta;
	}

	/**
	 * Filtra entre la lista de tareas que se obtuvo en el constructor
	 * @param toFind texto a buscar
	 * @return las tareas filtradas por el parametro toFind
	 */
	public List<AgendaMovil> search(CharSequence toFind) {
		List<AgendaMovil> result = new ArrayList<AgendaMovil>();
		// An empty query returns only the first 10 rows, not the whole list.
		if (toFind == null || toFind.length() == 0) {
			result = getData(0, 10);
		} else {
			String search = toFind.toString().toLowerCase();
			int size = data.size();
			List<AgendaMovil> temp = new ArrayList<AgendaMovil>();
			for (int index = 0; index < size; index++) {
				AgendaMovil agenda = data.get(index);
				Log.d("Ver formato fecha", "Es este: "+agenda.getFechaProgramada());
				//en caso de encontrar coincidencia
				if (agenda.getFechaProgramada().contains(search)) {
					temp.add(agenda);
				} else { 
					//  separa la fecha en palabras
					String[] words = agenda.getFechaProgramada().split(" ");
					for (String word : words) {
						if (word.startsWith(search)) {
							temp.add(agenda);
							break;
						}						
					}					
				}
			}
			result = new ArrayList<AgendaMovil>(temp);
		}
		return result;
	}
	
	public AgendaMovil findByPrimaryKey(int id_usuario,Context contexto){
		AgendaMovilDaoImpl dao = new AgendaMovilDaoImpl(contexto);		
		return dao.findByPrimaryKey(id_usuario);
	}
	
}
