/*
 * Loads product records (ConceptoMovil) once, in the constructor, through ConceptoMovilDaoImpl
 * into an in-memory list. Pages, a discount filter and a free-text search are then all served from
 * that list without querying again. Each getInstance call builds a fresh instance, so a new filter
 * means a new query. If the query fails, the list stays empty and every read method sees zero
 * items.
 */
package com.alrerix.fensmovil.listview.productos;

import android.content.Context;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
	
	private static Datasource datasource;
	private List<ConceptoMovil> data = null;
	private int SIZE = 20;
	private Context applicationContext;


	/**
	 * filterSearch goes unchanged to findByDynamicWhere. On any exception the user sees a long
	 * Toast with the message, and data keeps zero items.
	 */
	public Datasource(Context appContext, String filterSearch) {
		applicationContext = appContext;
	    data = new ArrayList<ConceptoMovil>();
	    ConceptoMovilDaoImpl productoMovilDaoImpl = new ConceptoMovilDaoImpl(appContext);
	    List<ConceptoMovil> productos = new ArrayList<ConceptoMovil>();
	      try {
			productos = productoMovilDaoImpl.findByDynamicWhere(filterSearch);
	      } catch (Exception e) {
			Toast.makeText(appContext, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
	      }
	      for (ConceptoMovil producto : productos) {
	    	  data.add(producto);
	      }
	      SIZE = data.size();
	}

	/**
	 * Loads the same way as the two-argument constructor, but through findLPByDynamicWhere, which
	 * also receives idCliente.
	 */
	public Datasource(Context appContext, String filterSearch, int idCliente) {
		applicationContext = appContext;
		data = new ArrayList<ConceptoMovil>();
		ConceptoMovilDaoImpl productoMovilDaoImpl = new ConceptoMovilDaoImpl(
				appContext);
		List<ConceptoMovil> productos = new ArrayList<ConceptoMovil>();
		try {
			productos = productoMovilDaoImpl.findLPByDynamicWhere(filterSearch,
					idCliente);
		} catch (Exception e) {
			Toast.makeText(appContext,
					"Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
		for (ConceptoMovil producto : productos) {
			data.add(producto);
		}
		SIZE = data.size();
	}
	
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	public static Datasource getInstance(Context applicationContext, String filterSearch){
		return datasource = new Datasource(applicationContext, filterSearch);
	}

	public static Datasource getInstance(Context applicationContext,
			String filterSearch, int idCliente) {
		return datasource = new Datasource(applicationContext, filterSearch,
				idCliente);
	}

	public void setSIZE(int SIZE) {
		this.SIZE = SIZE;
	}

	/**
	 * Both constructors assign data, so this returns the loaded count, and SIZE is read only when
	 * data is null.
	 */
	public int getSize() {
		if(data != null){
			return data.size();
		}
		return SIZE;
	}

	/**
	 * Returns the internal list itself, not a copy, so a caller's changes are seen by later pages
	 * and searches.
	 */
	public List<ConceptoMovil> getData() {
		return data;
	}

	/**
	 * Takes items from offset up to offset+pageSize, clamped to the list end: with 25 items,
	 * getData(20, 10) gives items 20 to 24. If subList rejects the range, for example an offset
	 * past the end, the exception is dropped and the page comes back empty.
	 */
	public List<ConceptoMovil> getData(int offset, int pageSize) {
		List<ConceptoMovil> page = new ArrayList<ConceptoMovil>(pageSize);
		int max = 0;
		if (pageSize + offset > data.size())
			max = data.size();
		else
			max = pageSize + offset;
		try{
		page.addAll(data.subList(offset, max));
		}catch(Exception e){}
		return page;
	}
	
	/**
	 * Keeps, in list order, each product whose descuento monto or descuento porcentaje is
	 * non-zero.
	 */
	public List<ConceptoMovil> searchDiscounts() {
		//Search
		List<ConceptoMovil> result = new ArrayList<ConceptoMovil>();
		int count = data.size();
		List<ConceptoMovil> dataFound = new ArrayList<ConceptoMovil>();
		for (int i = 0; i < count; i++) {
		 ConceptoMovil obj = data.get(i);
		 if(obj.getDescuentoMonto()!=0||obj.getDescuentoPorcentaje()!=0) {
			 dataFound.add(obj);
		 }			 
	    } 		   
		result = new ArrayList<ConceptoMovil>(dataFound);
		return  result;
	}
	

	public List<ConceptoMovil> search(CharSequence search) {
        List<ConceptoMovil> result = new ArrayList<ConceptoMovil>();
        // An empty or null term returns the first 100 products rather than the whole list.
        if (search==null || search.length()==0){
        	result = getData(0, 100);
        } else {
        	String searchTerm = search.toString().toLowerCase();
        	int count = data.size();
        	List<ConceptoMovil> dataFound = new ArrayList<ConceptoMovil>();
            for (int i = 0; i < count; i++) {
            	ConceptoMovil  obj = data.get(i);
            	// Matching is case-insensitive over nombre, descripcion and marca, plus
            	// identificacion and clave when present. Marca is lowercased without a null check,
            	// so every product needs one. For example, "usb" matches a product described as
            	// "Cable USB".
            	String searchThis = (obj.getNombre() + " " + obj.getDescripcion()).toLowerCase()+ " "+obj.getMarca().toLowerCase();
            	if(obj.getIdentificacion()!=null) {
            		searchThis+= " "+obj.getIdentificacion().toLowerCase();
            	}
            	if(obj.getClave()!=null) {
            		searchThis+=" "+obj.getClave().toLowerCase();
            	}
            	if(searchThis.contains(searchTerm)) {
            		dataFound.add(obj);
            		continue;
            	}
            	String[] wordsToSearch = searchThis.split(" ");
            	for(String word:wordsToSearch) {
            		if(word.startsWith(searchTerm)) {
            			dataFound.add(obj);
                		break;
            		}
            		
            	}
                
            } 
            result = new ArrayList<ConceptoMovil>(dataFound);
        }
        return result;
    }

}
