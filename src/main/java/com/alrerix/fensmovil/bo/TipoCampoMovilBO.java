/*
 * Wraps the field-type DAO: one constructor loads a record by primary key into a held field read
 * through getTipoCampoDto, and createOrUpdate inserts or updates a DTO depending on its local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.TipoCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.TipoCampoMovil;

public class TipoCampoMovilBO {

	private Context context = null;
	private TipoCampoMovil tipoCampoDto = null;

	public TipoCampoMovilBO(Context context) {
		this.context = context;
	}

	public TipoCampoMovilBO(Context context, int idTipoCampoMovil) {

		this.context = context;

		try {
			TipoCampoMovilDaoImpl tipoCampoDaoImpl = new TipoCampoMovilDaoImpl(
					context);
			// A failed lookup is printed and leaves the held record null.
			tipoCampoDto = tipoCampoDaoImpl.findByPrimaryKey(idTipoCampoMovil);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean createOrUpdate(TipoCampoMovil dto) {
		boolean res = false;

		if (dto != null) {

			TipoCampoMovilDaoImpl tipoCampoDao = new TipoCampoMovilDaoImpl(
					context);
			int cant = 0;

			// Zero or below means insert, which succeeds on a positive row id; otherwise success
			// needs a positive changed-row count. A null DTO returns false without a DAO call.
			if (dto.getIdMovilTipoCampo() <= 0) {

				res = (((tipoCampoDao.insert(dto)) > 0) ? true : false);

			} else {

				cant = tipoCampoDao.update(dto);

				res = (cant > 0 ? true : false);
			}

		}

		return res;
	}

	public TipoCampoMovil getTipoCampoDto() {
		return tipoCampoDto;
	}

	public void setTipoCampoDto(TipoCampoMovil tipoCampoDto) {
		this.tipoCampoDto = tipoCampoDto;
	}

}
