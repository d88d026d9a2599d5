/*
 * Persists entries of the credit-operation log and builds their folio strings. updateOrCreate
 * picks update or insert from the entry's local id and traces each branch with LOG.g, while
 * generaFolio assembles a folio from the company id, the employee id and the current date-hour
 * text.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

/**
 * Logs and persists credit operation entries. The single-argument constructor stores the context.
 */
public class BitacoraCreditosOperacionBO {
	private Context context = null;
	private BitacoraCreditoOperacionMovil bitacoraCreditos = null;
	
	public BitacoraCreditosOperacionBO(Context context) {
		this.context = context;
	}
	
	/**
	 * Only logs; the context field stays null and no entry is loaded.
	 */
	public BitacoraCreditosOperacionBO(Context context, int idBitacora) {
		LOG.g(this.getClass().getSimpleName(), "constructor", "Entra al constructor", context);
	}
	
	public boolean updateOrCreate(BitacoraCreditoOperacionMovil dto) {
		LOG.g(this.getClass().getSimpleName(), "updateOrCreate", "Entra al metodo", context);
		// The result starts false and becomes true only after a successful update or insert; a
		// null dto is logged as an error and returns false.
		boolean result = false;
		if(dto != null){
			BitacoraCreditoOperacionMovilDaoImpl dao = new BitacoraCreditoOperacionMovilDaoImpl(context);
			// A positive id means an existing entry, which is updated and succeeds if a row
			// changed; zero or less means insert, which succeeds on a positive key. The new key is
			// not copied into the dto.
			if(dto.getIdBitacoraMovil() > 0){
				LOG.g(this.getClass().getSimpleName(), "updateOrCreate", "Es una bitacora existente", context);
				int cnt = dao.update(dto);
				if(cnt > 0){
					LOG.g(this.getClass().getSimpleName(), "updateOrCreate", "Se modificó la bitacora con id " + dto.getIdBitacoraMovil(), context);
					result = true;
				}
			}else{
				LOG.g(this.getClass().getSimpleName(), "updateOrCreate", "Es una bitacora nueva", context);
				long id = dao.insert(dto);
				if(id > 0){
					LOG.g(this.getClass().getSimpleName(), "updateOrCreate", "Se inserto la bitacora con id " + id, context);
					result = true;
				}
			}
		}else{
			LOG.e(this.getClass().getSimpleName(), "updateOrCreate", "El dto de bitacora es nulo", context);
		}
		return result;
	}
	
	public String generaFolio(int idEmpresa, int idEmpleado){
		String result = "";
		// The folio has the shape CO<empresa>-<empleado>-<date-hour>: each id goes through
		// StringManage.getExactString with length 3 or 4 and '0' as the fill character, followed
		// by DateManage.getDateHourString().
		result = "CO"+StringManage.getExactString(idEmpresa+"",3, '0', 1)+"-"+
						StringManage.getExactString(idEmpleado+"",4, '0', 1)+"-"+
							 DateManage.getDateHourString();
		return result;
	}
}
