/*
 * Loads and saves form-field records through FormularioCampoMovilDaoImpl. The id constructor
 * preloads one record into formularioCampoDto, and createOrUpdate stores any given record,
 * choosing insert or update from its local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;

public class FormularioCampoMovilBO {

	private Context context = null;
	private FormularioCampoMovil formularioCampoDto = null;

	/**
	 * Keeps the context so createOrUpdate can be used without loading a field.
	 */
	public FormularioCampoMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Fetches the field by local primary key. Any exception is printed and leaves
	 * formularioCampoDto null.
	 */
	public FormularioCampoMovilBO(Context applicationContext,
			int idFormCampMov) {
		this.context = applicationContext;

		try {
			FormularioCampoMovilDaoImpl daoImpl = new FormularioCampoMovilDaoImpl(
					applicationContext);
			formularioCampoDto = daoImpl.findByPrimaryKey(idFormCampMov);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean createOrUpdate(FormularioCampoMovil formularioCampoDto) {
		boolean resultado = true;

		if (formularioCampoDto != null) {
			FormularioCampoMovilDaoImpl daoImpl = new FormularioCampoMovilDaoImpl(
					context);
			// A local id of zero or less means the row does not exist yet, so it is inserted;
			// otherwise it is updated. True only when the DAO reports a positive count, and false
			// for null.
			if (formularioCampoDto.getIdMovilFormularioCampo() <= 0) {
				resultado = daoImpl.insert(formularioCampoDto) > 0;
			} else {
				resultado = daoImpl.update(formularioCampoDto) > 0;
			}
		} else {
			resultado = false;
		}

		return resultado;
	}

	public FormularioCampoMovil getFormularioCampoDto() {
		return formularioCampoDto;
	}

	public void setFormularioCampoDto(FormularioCampoMovil formularioCampoDto) {
		this.formularioCampoDto = formularioCampoDto;
	}
	
}
