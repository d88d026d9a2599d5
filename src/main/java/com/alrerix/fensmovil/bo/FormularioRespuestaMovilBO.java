/*
 * Loads, saves and looks up form answer records through FormularioRespuestaMovilDaoImpl. The id
 * constructor preloads one answer into formularioRespuestaDto. updateOrCreate stores an answer by
 * choosing insert or update from its local id, and findRespuesta fetches the answer for a given
 * field and server event without touching the stored field.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;

public class FormularioRespuestaMovilBO {

	private Context context = null;
	private FormularioRespuestaMovil formularioRespuestaDto = null;

	/**
	 * Keeps the context for findRespuesta and updateOrCreate without loading any answer.
	 */
	public FormularioRespuestaMovilBO(Context applicationContext) {		
		this.context = applicationContext;
	}

	/**
	 * Reads the answer by local primary key. On failure the stack trace is printed and
	 * formularioRespuestaDto stays null.
	 */
	public FormularioRespuestaMovilBO(Context applicationContext, int idFormRespMov) {
		this.context = applicationContext;
		
		try {
			FormularioRespuestaMovilDaoImpl daoImpl = new FormularioRespuestaMovilDaoImpl(applicationContext);			
			formularioRespuestaDto = daoImpl.findByPrimaryKey(idFormRespMov);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean updateOrCreate(FormularioRespuestaMovil formularioRespuestaDto) {
		boolean resultado = true;

		if (formularioRespuestaDto != null) {
			FormularioRespuestaMovilDaoImpl daoImpl = new FormularioRespuestaMovilDaoImpl(
					context);
			// A local id of zero or less is inserted and any other id updated. True only when the
			// DAO returns a count above zero, and false for null.
			if (formularioRespuestaDto.getIdMovilFormularioRespuesta() <= 0) {
				resultado = daoImpl.insert(formularioRespuestaDto) > 0;
			} else {
				resultado = daoImpl.update(formularioRespuestaDto) > 0;
			}
		} else {
			resultado = false;
		}

		return resultado;
	}

	/**
	 * Queries through findByRespuestaEvento using the field id and the server event id. Any
	 * exception is swallowed and null is returned, so a null result may mean either no answer or a
	 * failed query.
	 */
	public FormularioRespuestaMovil findRespuesta(int idFormularioCampoMovil, int idServerEvento) {
		FormularioRespuestaMovil formularioRespuestaMovil = null;
		try {
			FormularioRespuestaMovilDaoImpl formularioRespuestaMovilDaoImpl = new FormularioRespuestaMovilDaoImpl(context);
			formularioRespuestaMovil = formularioRespuestaMovilDaoImpl.findByRespuestaEvento(idFormularioCampoMovil, idServerEvento);	
		} catch (Exception ex) {}
		
		return formularioRespuestaMovil;
	}
	
	public FormularioRespuestaMovil getFormularioRespuestaDto() {
		return formularioRespuestaDto;
	}

	public void setFormularioRespuestaDto(
			FormularioRespuestaMovil formularioRespuestaDto) {
		this.formularioRespuestaDto = formularioRespuestaDto;
	}
	
}
