/*
 * Wraps UsuarioPurifficDaoImpl: one constructor loads a user by primary key through the setter,
 * and updateOrCreate inserts or updates a DTO depending on its id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.UsuarioPurifficDaoImpl;
import com.alrerix.fensmovil.dto.UsuarioPurifficMovil;

public class UsuarioPurifficBO {

	private Context context = null;
	private UsuarioPurifficMovil usuarioPuriffic = null;

	public UsuarioPurifficBO(Context context) {
		this.context = context;
	}

	public UsuarioPurifficBO(Context context, int idMovil) {
		this.context = context;
		try {
			UsuarioPurifficDaoImpl dao = new UsuarioPurifficDaoImpl(context);
			// A failed lookup is printed and leaves the held user null.
			setUsuarioPuriffic(dao.findByPrimaryKey(idMovil));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean updateOrCreate(UsuarioPurifficMovil dto) {
		boolean res = false;
		int cant = 0;

		if (dto != null) {

			UsuarioPurifficDaoImpl dao = new UsuarioPurifficDaoImpl(context);

			// Zero or below means insert, which succeeds on a positive row id; otherwise success
			// needs a positive changed-row count. A null DTO returns false, and the new id is not
			// written back.
			if (dto.getId() <= 0) {

				res = ((dao.insert(dto)) > 0 ? true : false);

			} else {

				cant = dao.update(dto);

				res = (cant > 0 ? true : false);
			}
		}
		return res;
	}

	public UsuarioPurifficMovil getUsuarioPuriffic() {
		return usuarioPuriffic;
	}

	public void setUsuarioPuriffic(UsuarioPurifficMovil usuarioPuriffic) {
		this.usuarioPuriffic = usuarioPuriffic;
	}

}
