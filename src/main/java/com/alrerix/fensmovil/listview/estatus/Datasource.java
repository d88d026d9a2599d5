/*
 * Loads every status message once, at construction, from EstatusMensajeMovilDaoImpl. The messages
 * are kept in memory, newest id first. Callers take pages with getData and filter by word prefix
 * with search. getInstance caches the first instance in a static field, so the context passed on
 * later calls is ignored. If the query fails, the error is logged and shown in a toast, and the
 * list stays empty.
 */
package com.alrerix.fensmovil.listview.estatus;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.EstatusMensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
	
	private static Datasource datasource=null;
	/**
	 * Set to the loaded count, but getSize returns it only when data is null, and the constructor
	 * always assigns data.
	 */
	private int SIZE=0;
	private List<EstatusMensajeMovil> data=null;
	private Context applicationContext=null;
	
	

	public Datasource(Context myApplicationContext){
		
		applicationContext=myApplicationContext;	
		
		EstatusMensajeMovilDaoImpl dao = null;
		data = new ArrayList<EstatusMensajeMovil>();
		
		dao   = new  EstatusMensajeMovilDaoImpl(myApplicationContext);
		
   	 	List<EstatusMensajeMovil> posts=null;
		posts  = new ArrayList<EstatusMensajeMovil>();
		try{	
			// The ORDER BY is appended inside the where text, so rows come back by descending id.
			posts=dao.findByDynamicWhere( " id_movil_estatus_mensaje>0 ORDER BY id_movil_estatus_mensaje DESC" );	
		}catch(Exception e){
			Log.v(Datasource.class.getSimpleName(),"Error al consultar: "+e.toString());
			Toast.makeText(myApplicationContext, "Error al consultar: "+e.getMessage(),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	    
        // After a failed query, posts is still the empty list created above, so this loop adds
        // nothing.
        for(EstatusMensajeMovil e:posts){
       	 data.add(e);
        }
	 
		SIZE=data.size();
		 
		
	}
	

	
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}


	
	/**
	 * Built lazily on the first call; every later call returns that same instance without querying
	 * again.
	 */
	public static Datasource getInstance(Context applicationContext) {
		
		if(datasource==null){
			datasource=new Datasource(applicationContext);
		}
		return datasource;
	}

	
	
	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}



	public int getSize() {
	
		 if(data!=null){
			 return data.size();
		 }else{
	
			 return SIZE;
		 }
	}



	/**
	 * Returns a copy of up to limit items starting at offset. The end is clamped to the list size,
	 * so with 25 items, offset 20 and limit 10 give items 20 to 24. offset must not exceed the
	 * list size.
	 */
	public List<EstatusMensajeMovil> getData(int offset, int limit) {
		
		List<EstatusMensajeMovil> paged = new ArrayList<EstatusMensajeMovil>(limit);
		
		final int to = (offset + limit) > data.size() ? data.size() : offset
				+ limit; 
		paged.addAll(data.subList(offset, to));
		
		return paged;
	}

	
    public List<EstatusMensajeMovil> search(CharSequence s) {
    	 List<EstatusMensajeMovil> newData  = new ArrayList<EstatusMensajeMovil>();
    	
        // An empty or null filter returns the first page of 10 rather than every item.
        if (s==null || s.length() == 0) {
            return getData(0, 10);
        }
        
        final String filter = s.toString().toLowerCase();
        

        final int size = data.size();
       
        
        final List<EstatusMensajeMovil> filteredData= new ArrayList<EstatusMensajeMovil>();
        
        for (int i = 0; i < size; i++) {
        	EstatusMensajeMovil estatus = data.get(i);           
           
        	String matcher = estatus.getMensajeEstatus().toLowerCase();
            // An item matches if the whole message, or any space-separated word of it, starts with
            // the filter, compared in lowercase. For example, "re" matches "error de red" through
            // the word "red".
            if (matcher.startsWith(filter)) {
                filteredData.add(estatus);
            } else {
                final String[] words = matcher.split(" ");
                final int wordCount = words.length;
               
 
                for (int k = 0; k < wordCount; k++) {
                    if (words[k].startsWith(filter)) {
                      filteredData.add(estatus);
                      // Stops after the first matching word so each message is added at most once.
                      break;
                    }
                }
            }
        }
        
        
        
        
        newData = new ArrayList<EstatusMensajeMovil>(filteredData);
 
        
        return newData;
        
    }

    

}
