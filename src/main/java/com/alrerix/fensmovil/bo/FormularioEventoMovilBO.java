/*
 * Loads and saves form event records through FormularioEventoMovilDaoImpl and builds folio strings
 * for new events. The id constructor preloads one event into formularioEventoDto, updateOrCreate
 * picks insert or update from the local id, and generarFolio uses only its arguments and the
 * current date-hour text.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

public class FormularioEventoMovilBO {
	
	private Context context = null;
	private FormularioEventoMovil formularioEventoDto = null;

	/**
	 * Keeps the context for persistence calls on this instance.
	 */
	public FormularioEventoMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}
	
	/**
	 * Reads the event by local primary key. A failure is printed and formularioEventoDto stays
	 * null.
	 */
	public FormularioEventoMovilBO(Context applicationContext, int idFormEvMov) {
		this.context = applicationContext;
		
		try {
			FormularioEventoMovilDaoImpl daoImpl = new FormularioEventoMovilDaoImpl(applicationContext);
			formularioEventoDto = daoImpl.findByPrimaryKey(idFormEvMov );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean updateOrCreate(FormularioEventoMovil formularioEventoDto) {
		boolean resultado = true;

		if (formularioEventoDto != null) {
			FormularioEventoMovilDaoImpl daoImpl = new FormularioEventoMovilDaoImpl(
					context);
			// Ids of zero or less are inserted and larger ones are updated. The result is true
			// when the DAO count is above zero, and false for a null event.
			if (formularioEventoDto.getIdMovilFormularioEvento() <= 0) {
				resultado = daoImpl.insert(formularioEventoDto) > 0;
			} else {
				resultado = daoImpl.update(formularioEventoDto) > 0;
			}
		} else {
			resultado = false;
		}
		
		return resultado;
	}

	/**
	 * Joins the prefix FE, the company id and the employee id with hyphens. Each id goes through
	 * StringManage.getExactString, with 3 and 4 and the character '0', and
	 * DateManage.getDateHourString is added at the end. The method reads no state, so calls with
	 * the same ids differ only in the date-hour part.
	 */
	public String generarFolio(int idEmpresa, int idEmpleado) {
		return "FE" +
				StringManage.getExactString("" + idEmpresa, 3, '0', 1) +
				"-" +
				StringManage.getExactString("" + idEmpleado, 4, '0', 1) +
				"-" +
				DateManage.getDateHourString();
	}

	public FormularioEventoMovil getFormularioEventoDto() {
		return formularioEventoDto;
	}

	public void setFormularioEventoDto(FormularioEventoMovil formularioEventoDto) {
		this.formularioEventoDto = formularioEventoDto;
	}

}
