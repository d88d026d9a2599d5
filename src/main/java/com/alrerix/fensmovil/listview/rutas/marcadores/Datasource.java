/*
 * Loads every route marker that matches a query condition into memory once, then hands out slices
 * of it to the paging list activity. That activity asks for PAGESIZE items starting at the
 * adapter's current count. One shared instance is kept and is rebuilt whenever a different
 * condition is requested.
 */
package com.alrerix.fensmovil.listview.rutas.marcadores;

import android.content.Context;
import android.text.TextUtils;

import com.alrerix.fensmovil.dao.RutaMarcadorMovilDaoImpl;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
	
	// route markers shown in the list items
	
	private List<RutaMarcadorMovil> data = null;
	
	private int SIZE = 0;
	
	private static Datasource datasource = null;

	private static String condicionActual = null;


	private Context applicationContext = null;

	
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	// singleton
	public static Datasource getInstance(Context context, String condicion){
		// TextUtils.equals treats two nulls as equal, so repeated calls with the same condition,
		// null included, reuse the cached markers.
		if(datasource == null || !TextUtils.equals(condicionActual, condicion)) {
			datasource = new Datasource(context,condicion);
			condicionActual = condicion;
		}
		return datasource;
	}
	
	public Datasource(Context context, String condicion){
		this.applicationContext = context;
		data = new ArrayList<RutaMarcadorMovil>();
		RutaMarcadorMovilDaoImpl imple = new RutaMarcadorMovilDaoImpl(context);
		List<RutaMarcadorMovil> rutasList = new ArrayList<>();
		// If the query throws, the list stays empty and getSize reports 0.
		try {
			rutasList = imple.findByDynamicWhere(condicion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(RutaMarcadorMovil rutaMarcador: rutasList){
			data.add(rutaMarcador);
		}
		SIZE = data.size();
	}
	
	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}

	public int getSize(){
		if(data!=null)
			return data.size();
		return SIZE;
	} 
	
	public List<RutaMarcadorMovil> getData(int index, int howMuchItems){
		List<RutaMarcadorMovil> nList = new ArrayList<>(howMuchItems);
		
		// The end is clamped to the size: index 10 with 10 items over 15 markers gives subList(10,
		// 15), which is five items. The index must not exceed the size, or subList throws.
		int tempHowMuch = index+howMuchItems > data.size() ? data.size() : index+howMuchItems;
		
		nList.addAll(data.subList(index, tempHowMuch));
		
		return nList;
	}
}
