/*
 * Business layer for quotations. It loads one CotizacionMovil by id through CotizacionMovilDaoImpl
 * and saves quotations by update or insert. It reaches the quotation's product lines through
 * CotizacionProductoBO and each line's concept through ConceptoMovilBO. The loaded quotation is
 * kept in cotizacionMovil, and getDetallesByCotizacion and getListaMarcasByCotizacion read it, so
 * they need the id constructor or setCotizacionMovil first. Folios are built from the company id,
 * the employee id and the current date-hour.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class CotizacionMovilBO {
	private Context context=null;
	/**
	 * Stays null when built with the context-only constructor or when loading fails; the detail
	 * methods then return empty lists.
	 */
	private CotizacionMovil cotizacionMovil=null;
	
	
	 public CotizacionMovilBO(Context context){
		 this.context=context;
	 }
	 public CotizacionMovilBO(Context context, int idCotizacionMovil){
		 this.context=context;
		 try {
			 // Any exception is logged and leaves cotizacionMovil null.
			 cotizacionMovil=new CotizacionMovilDaoImpl(context).findByPrimaryKey(idCotizacionMovil);
		 } catch (Exception e) {
			  LOG.logError(getClass().getSimpleName(), "constructor", "Error: "+e.getMessage(), context);
		}
	 }

	public List<CotizacionMovil> findCotizaciones(String filtroBusqueda) {
		List<CotizacionMovil> cotizaciones = new ArrayList<CotizacionMovil>();


		return cotizaciones;
	}
	
	public boolean updateOrCreate(CotizacionMovil cotizacionMovilDto) {
		boolean saved = false;
		if (cotizacionMovilDto != null) {
			
			CotizacionMovilDaoImpl cotizacionMovilDao = new CotizacionMovilDaoImpl(
					context);

			// A positive id means the row already exists; zero or a negative id goes to insert.
			if (cotizacionMovilDto.getIdMovilCotizacion() > 0) {
				int rows = cotizacionMovilDao.update(cotizacionMovilDto);
				if (rows > 0) {
					saved = true;
				}
			} else {
				long id = cotizacionMovilDao.insert(cotizacionMovilDto);
				if (id > 0) {
					// Writes the new row id back into the dto, so a later call with the same
					// object updates instead of inserting again; e.g. an insert returning 15 sets
					// the id to 15. The long is cast to int.
					cotizacionMovilDto.setIdMovilCotizacion((int) id);
					saved = true;
				}
			}
			
		}
		return saved;
	}
	
	public List<CotizacionProductoMovil> getDetallesByCotizacion() {
		List<CotizacionProductoMovil> cProducto= new ArrayList<CotizacionProductoMovil>();
		try{
			CotizacionProductoBO pedProductoBO =new CotizacionProductoBO(context);
			//Sacamos los detalles de la cotizacion
			if(cotizacionMovil!=null){
				// The filter starts with AND because CotizacionProductoBO appends it after its own
				// base condition.
				cProducto=pedProductoBO.findPedidoProductos(" AND id_movil_cotizacion="+cotizacionMovil.getIdMovilCotizacion());
			}
		}catch (Exception e) {
			LOG.logError(getClass().getSimpleName(), "getDetallesByCotizacion", "Error: "+e.getMessage()+" - "+e.getLocalizedMessage(), context);
		}
		return cProducto;
	}
	
	public List<String> getListaMarcasByCotizacion(){
		List<String> listaMarcas=new ArrayList<String>();
		try{
			List<CotizacionProductoMovil> cProducto= getDetallesByCotizacion();
			for(CotizacionProductoMovil ped_prod : cProducto){
				LOG.logAction(getClass().getSimpleName(), "getListaMarcasByCotizacion", "ID de Producto en Cotizacion: "+ped_prod.getIdMovilConcepto()+" | "+ped_prod.getIdServerConcepto(), context);
				ConceptoMovilBO conceptBO=new ConceptoMovilBO(context);
				ConceptoMovil concepto=conceptBO.findByServerConcepto(ped_prod.getIdServerConcepto());
				if(concepto!=null){
					LOG.logAction(getClass().getSimpleName(), "getListaMarcasByCotizacion", "Concepto encontrado: "+concepto.getNombre(), context);
					String marca=StringManage.getValidString(concepto.getMarca());
					// Skips blank brands and duplicates and keeps the order in which brands are
					// first seen; the value from StringManage.getValidString is compared to "".
					if(!marca.equals("") && !listaMarcas.contains(marca)){
						listaMarcas.add(marca);
					}
				}
			}
			if(listaMarcas.size()>0){
				// A trailing empty entry is added only when at least one brand was found; an empty
				// list stays empty.
				listaMarcas.add("");
			}
		}catch (Exception e) {
			LOG.logError(getClass().getSimpleName(), "getListaMarcasByCotizacion", "Error: "+e.getMessage()+" - "+e.getLocalizedMessage(), context);
		}
		return listaMarcas;
	}
	
	public CotizacionMovil getCotizacionMovil() {
		return cotizacionMovil;
	}
	public void setCotizacionMovil(CotizacionMovil cotizacionMovil) {
		this.cotizacionMovil = cotizacionMovil;
	}
	
	public String generaFolio(int idEmpresa, int idEmpleado){
        // The folio is "C", the formatted company id, "-", the formatted employee id, "-", then
        // DateManage's date-hour string.
        String folio="C"+StringManage.getExactString(idEmpresa+"",3,'0',1)+"-"+
                StringManage.getExactString(idEmpleado+"",4,'0',1)+"-"+
                DateManage.getDateHourString();
        return folio;
    }
}
