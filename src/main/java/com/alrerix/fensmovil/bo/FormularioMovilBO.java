/*
 * Loads and saves form records through FormularioMovilDaoImpl. The id constructor preloads one
 * form into formularioDto, and createOrUpdate chooses insert or update from the form's local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioMovil;

public class FormularioMovilBO {

	private Context context = null;
	private FormularioMovil formularioDto = null;

	/**
	 * Stores the context so that createOrUpdate can open the database.
	 */
	public FormularioMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Fetches the form by local primary key. An exception is printed and formularioDto stays null.
	 */
	public FormularioMovilBO(Context applicationContext, int idMovilForm) {
		this.context = applicationContext;

		try {
			FormularioMovilDaoImpl daoImpl = new FormularioMovilDaoImpl(applicationContext);
			formularioDto = daoImpl.findByPrimaryKey(idMovilForm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean createOrUpdate(FormularioMovil formularioDto) {
		boolean resultado = true;

		if (formularioDto != null) {
			FormularioMovilDaoImpl daoImpl = new FormularioMovilDaoImpl(context);			
			// Zero or negative ids are inserted and positive ones updated. Returns true when the
			// DAO count exceeds zero and false for a null form.
			if (formularioDto.getIdMovilFormulario() <= 0) {
				resultado = daoImpl.insert(formularioDto) > 0;
			} else {
				resultado = daoImpl.update(formularioDto) > 0;
			}
		} else {
			resultado = false;
		}

		return resultado;
	}

	public FormularioMovil getFormularioDto() {
		return formularioDto;
	}

	public void setFormularioDto(FormularioMovil formularioDto) {
		this.formularioDto = formularioDto;
	}
	
}
