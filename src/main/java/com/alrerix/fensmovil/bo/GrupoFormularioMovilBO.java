/*
 * Loads and saves form group records through GrupoFormularioMovilDaoImpl. The id constructor
 * preloads one group into grupoFormDto, and updateOrCreate chooses insert or update from the
 * group's local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;

public class GrupoFormularioMovilBO {

	private Context context = null;
	private GrupoFormularioMovil grupoFormDto = null;

	public GrupoFormularioMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Reads the group by local primary key. Failures are printed and leave grupoFormDto null.
	 */
	public GrupoFormularioMovilBO(Context applicationContext, int idMovilGrupoForm) {
		this.context = applicationContext;

		try {
			GrupoFormularioMovilDaoImpl daoImpl = new GrupoFormularioMovilDaoImpl(applicationContext);
			grupoFormDto = daoImpl.findByPrimaryKey(idMovilGrupoForm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean updateOrCreate(GrupoFormularioMovil grupoFormDto) {
		boolean resultado = true;

		if (grupoFormDto != null) {
			GrupoFormularioMovilDaoImpl daoImpl = new GrupoFormularioMovilDaoImpl(context);			
			// Ids of zero or less are inserted and larger ones updated. True only for a DAO count
			// above zero, and false for null.
			if (grupoFormDto.getIdMovilGrupoFormulario() <= 0) {
				resultado = daoImpl.insert(grupoFormDto) > 0;
			} else {
				resultado = daoImpl.update(grupoFormDto) > 0;
			}
		} else {
			resultado = false;
		}

		return resultado;
	}

	public GrupoFormularioMovil getGrupoFormDto() {
		return grupoFormDto;
	}

	public void setGrupoFormDto(GrupoFormularioMovil grupoFormDto) {
		this.grupoFormDto = grupoFormDto;
	}
	
}
