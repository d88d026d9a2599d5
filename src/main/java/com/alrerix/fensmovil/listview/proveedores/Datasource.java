/*
 * Loads the suppliers matching a where clause through ProveedorMovilDaoImpl once, in the
 * constructor, and answers pages, a prefix search and the total from that list. A failed query is
 * only written to the debug log, with no message to the user, and the list stays empty.
 */
package com.alrerix.fensmovil.listview.proveedores;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
	
	private static Datasource datasource;
	private List<ProveedorMovil> data = null;
	private int SIZE = 20;
	private Context applicationContext;


	public Datasource(Context appContext, String filterSearch)
    {
		applicationContext = appContext;
	    data = new ArrayList<ProveedorMovil>();
	    ProveedorMovilDaoImpl proveedorMovilDaoImpl = new ProveedorMovilDaoImpl(appContext);
	    List<ProveedorMovil> proveedores = new ArrayList<ProveedorMovil>();
	      try {
			proveedores = proveedorMovilDaoImpl.findByDynamicWhere(filterSearch);
	      } catch (Exception e) {
              String msg = "Error: "+e.getMessage();
              Log.d(getClass().getSimpleName(), msg);
	      }
	      for (ProveedorMovil proveedorMovil : proveedores) {
	    	  data.add(proveedorMovil);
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
	 * Each call runs a new query and replaces the instance held in the static field.
	 */
	public static Datasource getInstance(Context applicationContext, String filterSearch){
		datasource = null;
		return datasource = new Datasource(applicationContext, filterSearch);
	}

	/**
	 * Paging is clamped at the list end: with 15 suppliers, getData(10, 10) gives items 10 to 14.
	 * If subList rejects the range, the error is logged and an empty page is returned. A negative
	 * pageSize makes the ArrayList constructor fail, and the method returns null.
	 */
	public List<ProveedorMovil> getData(int offset, int pageSize) {
		List<ProveedorMovil> page = null;
        try {
            page = new ArrayList<ProveedorMovil>(pageSize);
            int max = 0;
            if (pageSize + offset > data.size())
                max = data.size();
            else
                max = pageSize + offset;

            page.addAll(data.subList(offset, max));
        } catch (Exception e) {
            String msg = "Error: "+e.toString();
            Log.d(getClass().getSimpleName(), msg);
        }
		return page;
	}

	public List<ProveedorMovil> search(CharSequence search) {
        List<ProveedorMovil> result = new ArrayList<ProveedorMovil>();
        // An empty or null term yields the first 10 suppliers.
        if (search==null || search.length()==0){
        	result = getData(0, 10);
        } else {
        	String orig = search.toString().toLowerCase();
        	int count = data.size();
        	List<ProveedorMovil> dataFound = new ArrayList<ProveedorMovil>();
            for (int i = 0; i < count; i++) {

            	ProveedorMovil  obj = data.get(i);

            	// Razon social, RFC and contacto are lowercased without null checks, so each
            	// supplier must have all three. The term must start the joined text or one of its
            	// words: "gar" matches contacto "Luis Garcia".
            	String slow = obj.getRazonSocial().toLowerCase() + " " +
                               obj.getRfcProveedor().toLowerCase()+ " " +
                                obj.getContacto().toLowerCase();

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
            result = new ArrayList<ProveedorMovil>(dataFound);
        }
        return result;
    }

    public void setSIZE(int SIZE) {
        this.SIZE = SIZE;
    }
    /**
     * Reads the list length directly, so the value set by setSIZE is never returned.
     */
    public int getSize() {
        int tamData = data.size();
        return tamData;
	}

}
