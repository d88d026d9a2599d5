/*
 * Keeps the local employee folio records in step with the server and stores them through
 * FoliosMovilEmpleadoDaoImpl. registrarFolioMovilEmpleado walks the folio items of a login
 * response and matches each one to a local row by its server key. It copies the server values onto
 * that row and hands it to updateOrCreate, which chooses insert or update from the local id. The
 * id constructor preloads one record into the foliosMovilEmpleado field, which the SCT getter and
 * setter read and replace. The sync path never reads or writes that field.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.FoliosMovilEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.FoliosMovilEmpleado;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.response.LoginEmpleadoMovilResponse;
import com.alrerix.sgfens.ws.response.WsItemFoliosMovilEmpleado;

public class FoliosMovilEmpleadoBO {

	private Context context = null;
	private FoliosMovilEmpleado foliosMovilEmpleado = null;

	
	public FoliosMovilEmpleadoBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Looks the record up by local primary key. If the DAO throws, the error is logged and the
	 * field stays null.
	 */
	public FoliosMovilEmpleadoBO(Context applicationContext,int idFoliosMovil) {
		this.context = applicationContext;
		
		try {
			FoliosMovilEmpleadoDaoImpl daoImpl = new FoliosMovilEmpleadoDaoImpl(applicationContext);			
			foliosMovilEmpleado = daoImpl.findByPrimaryKey(idFoliosMovil);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), e.toString());
		}
	}
	
	public boolean updateOrCreate(FoliosMovilEmpleado foliosMovilEmpleadoDto) {
		boolean resultado = true;

		if (foliosMovilEmpleadoDto != null) {
			FoliosMovilEmpleadoDaoImpl daoImpl = new FoliosMovilEmpleadoDaoImpl(
					context);
			// A local id of zero or less marks a row that was never stored, so it is inserted;
			// otherwise the existing row is updated. The result is true only when the DAO returns
			// a count above zero, and a null argument gives false.
			if (foliosMovilEmpleadoDto.getIdMovilFolioMovilEmpleado() <= 0) {
				resultado = daoImpl.insert(foliosMovilEmpleadoDto) > 0;
			} else {
				resultado = daoImpl.update(foliosMovilEmpleadoDto) > 0;
			}
		} else {
			resultado = false;
		}

		return resultado;
	}
	
	public void registrarFolioMovilEmpleado(LoginEmpleadoMovilResponse loginEmpleadoMovilResponse){
		if (loginEmpleadoMovilResponse == null)
			return;
	
		if (loginEmpleadoMovilResponse.getWsItemFoliosMovilEmpleado().size() > 0) {
			FoliosMovilEmpleadoDaoImpl foliosMovilEmpleadoDaoImpl = new FoliosMovilEmpleadoDaoImpl(context);

			for (WsItemFoliosMovilEmpleado foliosMovilEmpleadoWs : loginEmpleadoMovilResponse.getWsItemFoliosMovilEmpleado()) {
				
				// Matching uses the server-side id, so a later login finds and updates the row
				// stored by an earlier one.
				FoliosMovilEmpleado foliosMovilEmpleado = foliosMovilEmpleadoDaoImpl.findByServerKey(foliosMovilEmpleadoWs.getIdFolioMovilEmpleado());				
				if (foliosMovilEmpleado != null) {
					// The last folio is only ever raised. With a local value of 57, a server value
					// of 50 leaves 57 and a server value of 60 stores 60, so a local count that is
					// ahead of the server survives the sync.
					if (foliosMovilEmpleadoWs.getUltimoFolio() > foliosMovilEmpleado.getUltimoFolio()) {
						foliosMovilEmpleado.setUltimoFolio(foliosMovilEmpleadoWs.getUltimoFolio());
					}
				} else {
					foliosMovilEmpleado = new FoliosMovilEmpleado();
					foliosMovilEmpleado.setUltimoFolio(foliosMovilEmpleadoWs.getUltimoFolio());
				}
				
				foliosMovilEmpleado.setIdFolioMovilEmpleado(foliosMovilEmpleadoWs.getIdFolioMovilEmpleado());
				foliosMovilEmpleado.setIdEmpresa(foliosMovilEmpleadoWs.getIdEmpresa());
				// Both flags are cleared because the row now carries the server's values.
				foliosMovilEmpleado.setNuevo((short)0);
				foliosMovilEmpleado.setModificado((short)0);
				foliosMovilEmpleado.setFolioDesde(foliosMovilEmpleadoWs.getFolioDesde());
				foliosMovilEmpleado.setFolioHasta(foliosMovilEmpleadoWs.getFolioHasta());
				foliosMovilEmpleado.setSerie(foliosMovilEmpleadoWs.getSerie());
				foliosMovilEmpleado.setIdEstatus(foliosMovilEmpleadoWs.getIdEstatus());
				foliosMovilEmpleado.setFechaGeneracion(DateManage.parseDateWs(foliosMovilEmpleadoWs.getFechaGeneracion()));				
				foliosMovilEmpleado.setTipoFolioMovil(foliosMovilEmpleadoWs.getTipoFolioMovil());
				
				// Whether this inserts or updates depends on the object's local id; the boolean
				// result is not checked.
				updateOrCreate(foliosMovilEmpleado);
			}			
		}
	}

	public FoliosMovilEmpleado getFoliosMovilEmpleadoSCT() {
		return foliosMovilEmpleado;
	}

	public void setFoliosMovilEmpleadoSCT(
			FoliosMovilEmpleado foliosMovilEmpleadoSCT) {
		this.foliosMovilEmpleado = foliosMovilEmpleadoSCT;
	}

}
