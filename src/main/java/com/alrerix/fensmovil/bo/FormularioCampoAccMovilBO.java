/*
 * Loads and saves form-field action records through FormularioCampoAccMovilDaoImpl. The id
 * constructor preloads one record into campoAccionDto, which its getter exposes, and
 * updateOrCreate picks insert or update from the record's local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.FormularioCampoAccMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioCampoAccMovil;

public class FormularioCampoAccMovilBO {

	private Context context;
	private FormularioCampoAccMovil campoAccionDto;

	/**
	 * This constructor keeps the given context for use by updateOrCreate.
	 */
	public FormularioCampoAccMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Looks the record up by local primary key. On any exception the stack trace is printed and
	 * campoAccionDto stays null.
	 */
	public FormularioCampoAccMovilBO(Context applicationContext,
			int idMovilCampoAccion) {
		this.context = applicationContext;

		try {
			FormularioCampoAccMovilDaoImpl daoImpl = new FormularioCampoAccMovilDaoImpl(
					applicationContext);
			setCampoAccionDto(daoImpl.findByPrimaryKey(idMovilCampoAccion));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean updateOrCreate(FormularioCampoAccMovil campoAccionDto) {
		boolean resultado = true;

		if (campoAccionDto != null) {
			FormularioCampoAccMovilDaoImpl daoImpl = new FormularioCampoAccMovilDaoImpl(
					context);
			// Ids of zero or less mark an unsaved record and go to insert; larger ids go to
			// update. True means the DAO returned a count above zero, and a null argument yields
			// false.
			if (campoAccionDto.getIdMovilFormularioCampoAcc() <= 0) {
				resultado = daoImpl.insert(campoAccionDto) > 0;
			} else {
				resultado = daoImpl.update(campoAccionDto) > 0;
			}
		} else {
			resultado = false;
		}
		return resultado;
	}

	public FormularioCampoAccMovil getCampoAccionDto() {
		return campoAccionDto;
	}

	public void setCampoAccionDto(FormularioCampoAccMovil campoAccionDto) {
		this.campoAccionDto = campoAccionDto;
	}

}
