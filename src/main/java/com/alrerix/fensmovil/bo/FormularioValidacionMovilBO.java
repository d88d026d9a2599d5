/*
 * Loads and saves form validation records through FormularioValidacionMovilDaoImpl. The id
 * constructor preloads one validation into formularioValidacionDto, and updateOrCreate stores a
 * given record, choosing insert or update from its local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioValidacionMovil;

public class FormularioValidacionMovilBO {

	private Context context = null;
	private FormularioValidacionMovil formularioValidacionDto = null;

	/**
	 * Stores the context so that updateOrCreate can pass it to the DAO.
	 */
	public FormularioValidacionMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Looks the validation up by local primary key. Any exception is printed and leaves
	 * formularioValidacionDto null.
	 */
	public FormularioValidacionMovilBO(Context applicationContext, int idFormValMovil) {
		this.context = applicationContext;
		
		try {
			FormularioValidacionMovilDaoImpl daoImpl = new FormularioValidacionMovilDaoImpl(applicationContext);			
			formularioValidacionDto = daoImpl.findByPrimaryKey(idFormValMovil);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean updateOrCreate(FormularioValidacionMovil formularioValidacionDto) {
		boolean resultado = true;
		
		if (formularioValidacionDto != null) {
			FormularioValidacionMovilDaoImpl daoImpl = new FormularioValidacionMovilDaoImpl(
					context);
			// Ids of zero or less go to insert and larger ids to update. The result is true when
			// the DAO count is positive, and false for a null argument.
			if (formularioValidacionDto.getIdMovilFormularioValidacion() <= 0) {
				resultado = daoImpl.insert(formularioValidacionDto) > 0;
			} else {
				resultado = daoImpl.update(formularioValidacionDto) > 0;
			}
		} else {
			resultado = false;
		}
		
		return resultado;
	}

	public FormularioValidacionMovil getFormularioValidacionDto() {
		return formularioValidacionDto;
	}

	public void setFormularioValidacionDto(
			FormularioValidacionMovil formularioValidacionDto) {
		this.formularioValidacionDto = formularioValidacionDto;
	}
	
	
}
