package com.alrerix.fensmovil.listview.paquetes;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.PaqueteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PaqueteRelProductoDaoImpl;
import com.alrerix.fensmovil.dto.PaqueteMovil;
import com.alrerix.fensmovil.dto.PaqueteProductoMovil;
import com.alrerix.sgfens.ws.response.WsItemPaqueteConcepto;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class Datasource.
 */
public class Datasource {
	
	/** The last created instance. */
	private static Datasource datasource;


	/** The data. */
	private List<PaqueteMovil> data = null;

	/** The SIZE. */
	private int SIZE = 20;
	
	/** The application context. */
	private Context applicationContext;
	
	/**
	 * Gets the application context.
	 *
	 * @return the application context
	 */
	public Context getApplicationContext() {
		// The last created instance is replaced by every getInstance call.
		return applicationContext;
	}

	/**
	 * Sets the application context.
	 *
	 * @param applicationContext the new application context
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Instantiates a new datasource.
	 */
	public Datasource(Context appContext, String dynamicWhereIN) {
		// Loads all packages and their products at once; paging later only slices this list.
		this.applicationContext  = appContext;
		this.data = new ArrayList<PaqueteMovil>();

		PaqueteMovilDaoImpl objDao = new PaqueteMovilDaoImpl(appContext);
		List<PaqueteMovil> lstPaquetes = new ArrayList<PaqueteMovil>();
		
		try {
			// On query failure the error is logged and shown, and the datasource stays empty.
			lstPaquetes = objDao.findByDynamicWhereAvanzado(dynamicWhereIN);

		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "
					+ e.toString());
			Toast.makeText(appContext, "Error al consultar: " + e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		 
		for(PaqueteMovil paquete : lstPaquetes)
		{
			//Consulta a SQLite, los conceptos/productos de un paquete
			List<PaqueteProductoMovil> lstRel = new PaqueteRelProductoDaoImpl(this.applicationContext) .findByDynamicWhere("id_server_paquete="+paquete.getIdPaquete());
			
			Log.d("Conceptos", "-"+lstRel.size());

			
			List<WsItemPaqueteConcepto> lstItems = new ArrayList<WsItemPaqueteConcepto>();
			
			for(PaqueteProductoMovil rel : lstRel)
			{
				WsItemPaqueteConcepto item = new WsItemPaqueteConcepto();

				item.setCantidad(rel.getCantidad());;
				item.setIdConcepto(rel.getIdConcepto());
				item.setIdEstatus(rel.getIdEstatus());
				item.setIdPaquete(rel.getIdPaquete());
				item.setIdPaqueteConcepto(rel.getIdPaqueteConcepto());
				item.setPrecio(rel.getPrecio());
				
				
				try {
					lstItems.add(item);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Error", "el error: "+e.toString());
				}
				
			} 
			
			paquete.setWsItemPaqueteConcepto(lstItems);
			
			this.data.add(paquete);
		}

		// SIZE is set from the loaded data, though getSize reads the list directly while data is
		// not null.
		this.SIZE = this.data.size();
	}
	
	
	/**
	 * Creates a new Datasource and keeps it as the current instance.
	 *
	 * @param appContext the app context
	 * @param dynamicWhereIN the filter for the query
	 * @return the new instance of Datasource
	 */
	public static Datasource getInstance(Context appContext, String dynamicWhereIN) {
		// Always builds a new instance and runs the queries again; nothing is cached between
		// calls.
		datasource = new Datasource(appContext, dynamicWhereIN);
		return datasource;
	}

	/**
	 * Sets the SIZE.
	 *
	 * @param sIZE the new SIZE
	 */
	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}

	/**
	 * Gets the SIZE.
	 *
	 * @return the SIZE
	 */
	public int getSize() {
		// SIZE is used only when data is null.
		if (this.data != null) {
			return this.data.size();
		}
		return SIZE;
	}

	/**
	 * Gets the data.
	 *
	 * @param offset the offset
	 * @param howMuch the how much
	 * @return the data
	 */
	public List<PaqueteMovil> getData(int offset, int howMuch) {
		List<PaqueteMovil> list = new ArrayList<PaqueteMovil>();
		
		// The end is clamped to the list size, e.g. offset 10, howMuch 10 and 15 items gives items
		// 10 to 14. An offset past the size still throws from subList.
		int lengthTheoric = offset + howMuch;
		int lengthReal = 
				(lengthTheoric > this.data.size() ? this.data.size()
						: lengthTheoric);
		
		// Copied into a new list so the caller does not hold a view backed by the internal data.
		list.addAll(this.data.subList(offset, lengthReal));
		return list;
	}
}
