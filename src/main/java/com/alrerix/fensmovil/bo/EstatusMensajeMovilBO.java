/*
 * Keeps and saves one message-status record through EstatusMensajeMovilDaoImpl. The two-argument
 * constructor preloads it by id, and if that fails it logs the error and leaves the record null.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.EstatusMensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;

public class EstatusMensajeMovilBO {

	private Context context = null;
	private EstatusMensajeMovil estatusMensajeMovil = null;

	
	// CONSTRUCTORES
	public EstatusMensajeMovilBO(Context context) {
		super();
		this.context = context;
	}

	public EstatusMensajeMovilBO(Context context, int idMensajeMovil) {
		this.context = context;
		try {
			estatusMensajeMovil = new EstatusMensajeMovilDaoImpl(context).findByPrimaryKey(idMensajeMovil);
		} catch (Exception e) {
			Log.e("MensajeMovilBO", e.toString());
		}
	}

	// BO's
	public boolean updateOrCreate(EstatusMensajeMovil estatusMensajeMovilDto) {
		boolean flag = false;
		long id;
		
		if (estatusMensajeMovilDto != null) {
			EstatusMensajeMovilDaoImpl estatusMensajeMovilDao = new EstatusMensajeMovilDaoImpl(context);

			// A mobile status id of 0 or less marks a new record and goes to insert; any positive
			// id is updated. Success needs a positive inserted id or at least one affected row,
			// and a null record returns false.
			if (estatusMensajeMovilDto.getIdMovilEstatusMensaje() <= 0) {
				id = estatusMensajeMovilDao.insert(estatusMensajeMovilDto);

				if (id > 0)
					flag = true;
				else
					flag = false;
			} else {
				int update = estatusMensajeMovilDao.update(estatusMensajeMovilDto);
				if (update > 0)
					flag = true;
				else
					flag = false;
			}

		}
		return flag;
	}
	
	// GETTERS AND SETTERS
	public EstatusMensajeMovil getEstatusMensajeMovil() {
		return estatusMensajeMovil;
	}

	public void setEstatusMensajeMovil(EstatusMensajeMovil estatusMensajeMovil) {
		this.estatusMensajeMovil = estatusMensajeMovil;
	}

}
