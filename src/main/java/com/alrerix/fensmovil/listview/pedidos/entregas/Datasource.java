/*
 * Holds every delivery record matching a filter in memory and serves it in slices for paged
 * loading. The constructor runs a single DAO query with the filter and copies the results into
 * data. getData returns a copy of one slice, and getSize reports how many records were loaded.
 */
package com.alrerix.fensmovil.listview.pedidos.entregas;

import android.content.Context;

import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {


   /**
    * Refers to the instance most recently built by getInstance.
    */
   private static Datasource datasource;
    private List<TkEntregaMercanciaMovil> data = null;
    private int SIZE = 0;
      private Context applicationContext;

    /**
     * If the query throws, the trace is printed and data stays empty, so getSize returns 0 and
     * nothing is paged.
     */
    public Datasource(Context applicationContext,String filtro) {
          this.applicationContext=applicationContext;
       data = new ArrayList<TkEntregaMercanciaMovil>();
        TkEntregaMercanciaMovilDaoImpl pedidoDAO=new TkEntregaMercanciaMovilDaoImpl(this.applicationContext);        
        List<TkEntregaMercanciaMovil> tkEntregaMercanciaMovil= new ArrayList<TkEntregaMercanciaMovil>();
        try {
        	tkEntregaMercanciaMovil = pedidoDAO.findByDynamicWhere(filtro);
        } catch (Exception e) {
        	e.printStackTrace();
        }
       
        for (TkEntregaMercanciaMovil object : tkEntregaMercanciaMovil) {          
          data.add(object);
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
     * Builds a new instance on every call, so the data always matches the filtro passed.
     */
    public static Datasource getInstance( Context applicationContext,String filtro) {
        datasource = new Datasource(applicationContext,filtro);
        return datasource;
    }

    /**
     * The end index is clamped to the list size: offset 50 and limit 10 with 57 records gives n =
     * 60, clamped to 57, so 7 rows are returned. An offset past the end makes subList throw
     * IndexOutOfBoundsException.
     */
    public List<TkEntregaMercanciaMovil> getData( int offset, int  limit ) {
        // The limit is only a capacity hint; the returned list is a new list, so the caller may
        // change it without touching data.
        List<TkEntregaMercanciaMovil> temp = new ArrayList<TkEntregaMercanciaMovil>( limit );
        int n = offset + limit;
        n = (n > data.size()) ? data.size() : n;
        temp.addAll(data.subList( offset, n ));

        return temp;
    }

    public void setSIZE( int SIZE ) {
        this.SIZE = SIZE;
    }

    /**
     * data is set in the constructor, so the list size is returned and SIZE counts only when data
     * is null.
     */
    public int getSize() {
        if( data != null ) {
            return data.size();
        }
        return SIZE;
    }
}
