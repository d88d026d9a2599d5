/*
 * Lists tax rows of a quote through CotizacionImpuestoMovilDaoImpl, passing the caller's filter
 * directly as the WHERE condition.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.CotizacionImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CotizacionImpuestoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class CotizacionImpuestoMovilBO {

	private Context context=null;
	
	/**
	 * The context is stored, so both the DAO and the LOG call receive it.
	 */
	public CotizacionImpuestoMovilBO(Context context) {
		super();
		this.context = context;
	}
	
	public List<CotizacionImpuestoMovil> findCotizacionImpuestos(String filtroBusqueda){
		
		List<CotizacionImpuestoMovil> cotizacionImpuestos = new ArrayList<CotizacionImpuestoMovil>();
		try {
			if (!filtroBusqueda.trim().equals("")){
				filtroBusqueda = filtroBusqueda;
			}
			// The filter reaches the DAO unchanged, so it must be a complete condition. On any
			// failure, including a null filter, the error is logged through LOG and the empty list
			// is returned.
			cotizacionImpuestos  = new CotizacionImpuestoMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);  			
		}catch(Exception ex){
			LOG.e(getClass().getSimpleName(), "findPedidoImpuestos", "Error: " +ex.getMessage(), context);
		}
		return cotizacionImpuestos;
	}
}
