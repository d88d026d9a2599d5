/*
 * Wraps the visit-record DAO for one Android Context. One constructor loads a single record by
 * primary key into a held field, readable through getRegistroVisita. findRegistrosVisitas and
 * listAllByWhere fetch lists by a SQL condition, and updateOrCreate inserts or updates a DTO
 * depending on its local id. row() returns the id that the last updateOrCreate call inserted or
 * updated, so it is only meaningful after such a call.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;

import java.util.ArrayList;
import java.util.List;

public class RegistroVisitaClienteMovilBO {

	/**
	 * Set only by updateOrCreate and 0 until then; after an insert that fails it holds the DAO's
	 * non-positive return value.
	 */
	private long id = 0;
	private Context context = null;
	private RegistroVisitaClienteMovil registroVisita = null;

	public RegistroVisitaClienteMovilBO(Context context) {
		this.context = context;
	}
	
	public RegistroVisitaClienteMovilBO(Context context, int idRegistrovisitaclienteMovil){
		this.context = context;
		RegistroVisitaClienteDaoImpl registroVisitaDaoImpl = new RegistroVisitaClienteDaoImpl(context);
		registroVisita = registroVisitaDaoImpl.findByPrimaryKey(idRegistrovisitaclienteMovil);
	}
	
	public long row(){
		return id;
	}
	
	public List<RegistroVisitaClienteMovil> findRegistrosVisitas(String filtroBusqueda){
		
		List<RegistroVisitaClienteMovil> lst = new ArrayList<RegistroVisitaClienteMovil>();
		
		try{
					
			// The always-true base condition lets the caller's filter be appended as is, so a
			// filter must begin with its own connector, such as " AND ...". A blank filter keeps
			// the base condition alone, and a null filter throws at trim, which is caught and
			// yields an empty list.
			String where = " id_movil_registro_visita_cliente>0 ";
			
			if(!filtroBusqueda.trim().equals(""))
				where+=filtroBusqueda;
			
			lst = new RegistroVisitaClienteDaoImpl(context).findByWhere(where);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return lst;
	}

	public List<RegistroVisitaClienteMovil> listAllByWhere(String where) {
		RegistroVisitaClienteDaoImpl dao = new RegistroVisitaClienteDaoImpl(context);
		List<RegistroVisitaClienteMovil> lst = new ArrayList<RegistroVisitaClienteMovil>();
		
		// The condition goes to the DAO unchanged, and exceptions are not caught here.
		lst = dao.findByWhere(where);
		
		return lst;
	}

	public boolean updateOrCreate(RegistroVisitaClienteMovil registroVisitaDto) {
		boolean res = false;
		if(registroVisitaDto !=null){
			
			
			RegistroVisitaClienteDaoImpl registroVisitaDao = new RegistroVisitaClienteDaoImpl(context);
			
			// An id of zero or below marks a new record: on a successful insert the new row id is
			// written back, e.g. insert returning 15 gives the DTO id 15 and row() 15.
			if(registroVisitaDto.getIdMovilResgistroVisitaCliente() <= 0){
				
				this.id = registroVisitaDao.insert(registroVisitaDto);
				
				if(this.id > 0){
					registroVisitaDto.setIdMovilResgistroVisitaCliente((int) this.id);
					res = true;
				}
			}else{
				// Success needs at least one changed row; row() takes the DTO's id even when none
				// changed.
				int cant = registroVisitaDao.update(registroVisitaDto);
				this.id = registroVisitaDto.getIdMovilResgistroVisitaCliente();
				if(cant > 0){
					res = true;
				}else{
					res = false;
				}
			}
		}
		
		return res;
	}

	public RegistroVisitaClienteMovil getRegistroVisita() {
		return registroVisita;
	}

	public void setRegistroVisita(RegistroVisitaClienteMovil registroVisita) {
		this.registroVisita = registroVisita;
	}

}
