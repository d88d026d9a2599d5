/*
 * Holds the prospects returned by one ProspectoMovilDaoImpl query, run in the constructor, and
 * serves pages and a prefix search from that list. If the query fails, the error is logged and
 * shown in a Toast, and the list stays empty.
 */
package com.alrerix.fensmovil.listview.prospectos;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProspectoMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
	
	private static Datasource datasource;
	private List<ProspectoMovil> data = null;
	private int SIZE = 0;
	private Context applicationContext;


	/**
	 * filterSearch goes unchanged to findByDynamicWhere, and data receives each returned item in
	 * order.
	 */
	public Datasource(Context appContext, String filterSearch) {
		applicationContext = appContext;
	    data = new ArrayList<ProspectoMovil>();
	    ProspectoMovilDaoImpl prospectoMovilDaoImpl = new ProspectoMovilDaoImpl(appContext);
	    List<ProspectoMovil> clientes = new ArrayList<ProspectoMovil>();
	      try {
			clientes = prospectoMovilDaoImpl.findByDynamicWhere(filterSearch);
	      } catch (Exception e) {
	    	  String tag = Datasource.class.getSimpleName();		
				Log.v(tag, "Error al consultar: " + e.toString());
			Toast.makeText(appContext, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
	      }
	      for (ProspectoMovil prospecto : clientes) {
	    	  data.add(prospecto);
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
	 * Builds a new instance on every call, so the data always matches the filterSearch and context
	 * passed.
	 */
	public static Datasource getInstance(Context applicationContext, String filterSearch){
		datasource = new Datasource(applicationContext, filterSearch);
		return datasource;
	}

	public void setSIZE(int SIZE) {
		this.SIZE = SIZE;
	}

	/**
	 * The constructor always assigns data, so this returns the loaded count; SIZE and setSIZE do
	 * not change the result.
	 */
	public int getSize() {
		if(data != null){
			return data.size();
		}
		return SIZE;
	}

	/**
	 * offset must lie between 0 and data.size(), or subList throws. The end is clamped: with 12
	 * items, getData(10, 10) returns items 10 and 11.
	 */
	public List<ProspectoMovil> getData(int offset, int pageSize) {
		List<ProspectoMovil> page = new ArrayList<ProspectoMovil>(pageSize);
		int max = 0;
		if (pageSize + offset > data.size())
			max = data.size();
		else
			max = pageSize + offset;
		
		page.addAll(data.subList(offset, max));
		return page;
	}

	public List<ProspectoMovil> search(CharSequence search) {
        List<ProspectoMovil> result = new ArrayList<ProspectoMovil>();
        if (search==null || search.length()==0){
        	// An empty or null term returns only the first 10 prospects.
        	result = getData(0, 10);
        } else {
        	String orig = search.toString().toLowerCase();
        	int count = data.size();
        	List<ProspectoMovil> dataFound = new ArrayList<ProspectoMovil>();
            for (int i = 0; i < count; i++) {
            	ProspectoMovil  obj = data.get(i);
            	String slow = (obj.getRazonSocial()+" "+obj.getContacto()+" "+obj.getCorreo()).toLowerCase();
            	// A match needs the term as a prefix of the whole joined text or of one
            	// space-separated word. So "per" matches contacto "Juan Perez", while "erez" does
            	// not. A term containing a space can only match at the start of the razon social.
            	if(slow.startsWith(orig)) {
            		dataFound.add(obj);
            	} else {
                	String[] wordsToSearch = slow.split(" ");
                	for(String word:wordsToSearch) {
                		if(word.startsWith(orig)) {
                			dataFound.add(obj);
                    		break;
                		}
                		
                	}
            	}
                
            } 
            result = new ArrayList<ProspectoMovil>(dataFound);
        }
        return result;
    }

}
