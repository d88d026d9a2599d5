/*
 * Loads the GastoMovil records that match a caller-given filter through GastoMovilDaoImpl and
 * hands them out whole or in pages. The filter string goes straight to findByDynamicWhere; if the
 * query throws, the error is logged and the source stays empty.
 */
package com.alrerix.fensmovil.listview.gastos;

import android.content.Context;

import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class Datasource {

    private List<GastoMovil> data = null;
    private int SIZE = 0;
    private  Context applicationContext;

    public  Context getApplicationContext() {
        return applicationContext;
    }

    public  void setApplicationContext( Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    private static Datasource datasource;

    public Datasource( Context context, String filterSearch){

    	this.applicationContext=context;
        data = new ArrayList<GastoMovil>();
        GastoMovilDaoImpl gastoMovilDaoImpl = new GastoMovilDaoImpl(context);
		List<GastoMovil> listGastoMovils = new ArrayList<GastoMovil>();		
        try {
        	listGastoMovils = gastoMovilDaoImpl.findByDynamicWhere(filterSearch);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(this.getClass().getSimpleName(), "constructor", "Error: "+e.getMessage(), context);
		}

		data = listGastoMovils;
		// SIZE holds the row count at load time; getSize() uses it only when data is null.
		SIZE = data.size();
    }

    /**
     * Builds a new instance on every call, so the data always matches the filter and context
     * passed.
     */
    public static Datasource getInstance(Context context, String filterSearch) {
        datasource = new Datasource(context, filterSearch);

        return datasource;
    }

    public void setSIZE(int SIZE) {
        this.SIZE = SIZE;
    }

    public int getSize() {
        if(  data!= null ) {
            return data.size();
        }

        return SIZE;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in later pages and in
     * getSize().
     */
    public List<GastoMovil> getData() {
        return data;
    }

    public List<GastoMovil> getData(int offset, int pageSize) {
        List<GastoMovil> result = new ArrayList<GastoMovil>();

		// Clamps the end to the list size: with 23 rows, offset 20 and page size 10 give three
		// rows, copied into a new list.
		int limit = offset + pageSize > data.size() ? data.size() : offset + pageSize;

		List<GastoMovil> subList = data.subList(offset, limit);

		result.addAll(subList);

		return result;
    }
}
