/*
 * Handles product concepts for the mobile app: lookups by local or server id through
 * ConceptoMovilDaoImpl, filtered listing, and insert or update chosen by the sign of the id. It
 * also offers a static check of whether an order may include a concept at the current time. The
 * query methods catch exceptions and return an empty list or null. validarTiposProductos compares
 * now against the cut-off times HorariosKepler gives for each order-type flag. It returns an empty
 * string when the concept is allowed, otherwise a message naming the concept.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.HorariosKepler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConceptoMovilBO {

	private Context context=null;
	private ConceptoMovil conceptoMovil = null;
	
	public ConceptoMovilBO(Context context) {
		super();
	}
	
	public ConceptoMovilBO(Context context,int idConceptoMovil) {
		super();
		try{
			// Failures are logged and leave conceptoMovil null.
			conceptoMovil = new ConceptoMovilDaoImpl(context).findByPrimaryKey(idConceptoMovil);
		}catch(Exception ex){
			Log.e("ConceptoMovilBO", ex.toString());
		}
	}
	
	/**
	 * Encuentra todas las conceptos registradas, con el filtro adicional dado
	 * @param filtroBusqueda condicion adicional para la consulta
	 * @return lista de conceptos encontrados
	 */	
	public List<ConceptoMovil> findConceptos(String filtroBusqueda){
		
		List<ConceptoMovil> conceptos = new ArrayList<ConceptoMovil>();
		try {
			if (!filtroBusqueda.trim().equals("")){
				// A non-blank filter is concatenated after the base condition and must start with
				// a connector such as AND. A null filter throws, is caught, and the method returns
				// an empty list.
				filtroBusqueda = " id_movil_concepto>0 " + filtroBusqueda;
			}else{
				filtroBusqueda = " id_movil_concepto>0 ";
			}
			conceptos  = new ConceptoMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);  			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return conceptos;
	}	
	
	public boolean updateOrCreate(ConceptoMovil conceptoMovilDto){
		boolean result;
		if(conceptoMovilDto!= null){
			ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(this.context);
			
			// Ids of zero or less are inserted. Unlike CobranzaAbonoMovilBO, this method does not
			// copy the generated id back into the DTO.
			if( conceptoMovilDto.getIdMovilConcepto() <= 0){
				if( conceptoMovilDao.insert(conceptoMovilDto) > 0){
					result = true;
				}else{
					result = false;
				}
			}else{
				if( conceptoMovilDao.update(conceptoMovilDto) > 0 ){
					result = true;
				}else{
					result = false;
				}
			}
		}else{
			result = false;
		}
		return result;
	}	
	
	public ConceptoMovil findByMovilConcepto(int idMovilConcepto){
		ConceptoMovil concepto = null;
		
		try{
			// Only active concepts (estatus=1) match. If several rows share the id, the first one
			// the DAO returns is used.
			String where = " id_movil_concepto="+idMovilConcepto+" AND estatus=1";
			List<ConceptoMovil> conceptos = new ConceptoMovilDaoImpl(context).findByDynamicWhere(where);
			if(conceptos.size() > 0){
				concepto = conceptos.get(0);
			}
		}catch(Exception ex){
			Log.e("ConceptoMovilBO", ex.toString());
		}
		
		return concepto;
	}
	
	public ConceptoMovil findByServerConcepto(int idServerConcepto){
		ConceptoMovil concepto = null;
		
		try{
			// Looks up by server-side id, restricted to active concepts; returns null if nothing
			// matches or the query fails.
			String where = " id_server_concepto="+idServerConcepto+" AND estatus=1";
			List<ConceptoMovil> conceptos = new ConceptoMovilDaoImpl(context).findByDynamicWhere(where);
			if(conceptos.size() > 0){
				concepto = conceptos.get(0);
			}
		}catch(Exception ex){
			Log.e("ConceptoMovilBO", ex.toString());
		}
		
		return concepto;
	}
	//Buscar concepto solo por server Id
	public ConceptoMovil findByServerConcepto2(int idServerConcepto){
		ConceptoMovil concepto = null;
		
		try{
			// Has no estatus condition, so inactive concepts are returned as well.
			String where = " id_server_concepto="+idServerConcepto;
			List<ConceptoMovil> conceptos = new ConceptoMovilDaoImpl(context).findByDynamicWhere(where);
			if(conceptos.size() > 0){
				concepto = conceptos.get(0);
			}
		}catch(Exception ex){
			Log.e("ConceptoMovilBO", ex.toString());
		}
		
		return concepto;
	}
	
	public static String validarTiposProductos(ConceptoMovil conceptoMovil){
		
		String cad="";
		HorariosKepler horToday = new HorariosKepler();
				
		// With none of the four type flags set, the concept has no schedule, and the rejection is
		// returned at once before any time check.
		if(conceptoMovil.getTipoPedido1() == 0 && conceptoMovil.getTipoPedido2() == 0 && conceptoMovil.getTipoPedido3() == 0 && conceptoMovil.getTipoPedido4() == 0){
			
				return cad = "No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\" y no tiene configurado un horario.";
		}
		
		try {
			
			Date dNow = new Date();
			
			// This type-2 cut-off is checked for every concept that gets this far. Later checks
			// may overwrite cad, so the returned message belongs to the last failing check.
			if(dNow.after(horToday.getFechaGenerada(horToday.getFechaTipo2()))){
				
				cad="No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\" con horario \""+horToday.getFechaTipo2()+"\"";
			}
			
			
			// Type 1 without type 2 uses the type-1 cut-off, and types 1 and 2 together use the
			// type-2 cut-off. For example, a concept flagged 1 and 1 that is checked after the
			// type-2 time gets the type-2 message.
			if(conceptoMovil.getTipoPedido1() == 1 && conceptoMovil.getTipoPedido2() == 0){
				
				if(dNow.after(horToday.getFechaGenerada(horToday.getFechaTipo1()))){
					cad="No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\" con horario \""+horToday.getFechaTipo1()+"\"";
				}
				
				System.out.println("Validacion 1");
				
			}else if(conceptoMovil.getTipoPedido1() == 1 && conceptoMovil.getTipoPedido2() == 1){
				
				if(dNow.after(horToday.getFechaGenerada(horToday.getFechaTipo2()))){
					cad="No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\" con horario \""+horToday.getFechaTipo2()+"\"";
				}
				
				System.out.println("Validacion 2");
				
			}
			
			
			
			// The type-3 flag is checked independently of types 1 and 2, so its message can
			// replace theirs.
			if(conceptoMovil.getTipoPedido3() == 1){
				
				if(dNow.after(horToday.getFechaGenerada(horToday.getFechaTipo3()))){
					cad="No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\" con horario \""+horToday.getFechaTipo3()+"\"";
				}
				
				System.out.println("Validacion 3");
				
			}
			
			
			
			// Type 1 combined with embolsado=1 adds the type-4 cut-off.
			if(conceptoMovil.getTipoPedido1() == 1 && conceptoMovil.getEmbolsado() == 1){
				
				if(dNow.after(horToday.getFechaGenerada(horToday.getFechaTipo4()))){
					cad="No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\" con horario \""+horToday.getFechaTipo4()+"\"";
				}
				
				System.out.println("Validacion 4");
			}
			
			if (conceptoMovil.getClave() != null) {
				
				// Any key containing the substring "PA" is checked against the type-5 cut-off. A
				// key equal to exactly "PA" is then rejected below regardless of time, and that
				// message overrides any earlier one.
				if (conceptoMovil.getClave().contains("PA")) {
					
					if (dNow.after(horToday.getFechaGenerada(horToday.getFechaTipo5()))) {
						cad="No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\" con horario \""+horToday.getFechaTipo5()+"\"";
					}
						
						
						System.out.println("Validacion 5");
				}
				
				if (conceptoMovil.getClave().equals("PA")) {
					
					cad="No es posible levantar el pedido ya que el pedido contiene el siguiente concepto \""+conceptoMovil.getNombre()+"\"";
					System.out.println("Validacion 6");
				}
			}
			
			
		} catch (Exception e) {
			// An exception from the schedule lookups is printed, and cad keeps whatever message
			// was set before it, possibly the empty string.
			e.printStackTrace();
		}
		
		return cad;
	}
	
	
	public ConceptoMovil getConceptoMovil() {
		return conceptoMovil;
	}
	public void setConceptoMovil(ConceptoMovil conceptoMovil) {
		this.conceptoMovil = conceptoMovil;
	}	
}
