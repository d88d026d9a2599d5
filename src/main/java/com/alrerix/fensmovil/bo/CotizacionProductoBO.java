/*
 * Thin wrapper over CotizacionProductoMovilDaoImpl that finds quotation product lines, either by a
 * where-clause fragment or by product and quotation ids. It logs any error and returns an empty
 * list or null instead of throwing.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.CotizacionProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class CotizacionProductoBO {
	private Context context=null;
	
	public CotizacionProductoBO(Context context){
		this.context=context;
	}
	
	public List<CotizacionProductoMovil> findPedidoProductos(String filtroBusqueda){
		List<CotizacionProductoMovil> pedidoProductos=new ArrayList<CotizacionProductoMovil>();
		try{
			String where="";
			// The filter is appended right after the base condition, so callers pass it with its
			// own leading connector, such as " AND ...". A null filter throws here and ends in the
			// catch with an empty list.
			if(!filtroBusqueda.trim().equals("")){
				where=" id_movil_cotizacion>0 "+filtroBusqueda;
			}else{
				where=" id_movil_cotizacion>0 ";
			}
			CotizacionProductoMovilDaoImpl pedProdDAO=new CotizacionProductoMovilDaoImpl(context);
			pedidoProductos=pedProdDAO.findByDynamicWhere(where);
		}catch (Exception e) {
			LOG.logError(getClass().getSimpleName(), "findPedidoProductos", "Error: "+e.getMessage(), context);
		}
		return pedidoProductos;
	}
	
	public CotizacionProductoMovil findByProduct(int idProducto, int idMovilCotizacion){
		CotizacionProductoMovil pedProd=null;
		try{
			CotizacionProductoMovilDaoImpl cotProdDao=new CotizacionProductoMovilDaoImpl(context);
			// Stays null if the DAO call throws.
			pedProd=cotProdDao.findByProducto(idProducto, idMovilCotizacion);
		}catch (Exception e) {
			LOG.logError(getClass().getSimpleName(), "findByProduct", "Error: "+e.getMessage(), context);
		}
		return pedProd;
	}
}
