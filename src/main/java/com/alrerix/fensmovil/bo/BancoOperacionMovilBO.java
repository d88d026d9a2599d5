/*
 * Wraps bank-operation records; the key constructor also reads the IFE and TDC images named in the
 * record from the app image folder and attaches them as Base64 text. findBancoOperacions and
 * updateOrCreate use a DAO built from the context kept by the one-argument constructor.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BancoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Business wrapper for bank operations. The second constructor does not store the context.
 */
public class BancoOperacionMovilBO {
	private Context context = null;
	private BancoOperacionMovil bancoOperacionMovil = null;
	
	public BancoOperacionMovilBO(Context context) {
		this.context = context;
	}
	public BancoOperacionMovilBO(Context context, int idBancoOperacionMovil) {
		try {
			bancoOperacionMovil = new BancoOperacionMovilDaoImpl(context).findByPrimaryKey(idBancoOperacionMovil);
			// The inner try keeps the loaded record even when reading an image fails, and an IFE
			// image already attached stays if the TDC read fails. If no record was found, the name
			// getter throws, the exception is caught, and the field stays null.
			try {
				Configuration config = new Configuration(context);
				// An empty or missing name after getValidString skips the read, so the Base64
				// field keeps whatever the DAO set.
				if (StringManage.getValidString(bancoOperacionMovil.getNombreImagenIFEmovil()).equals("") == false) {
					// The image file is looked up by its stored name inside the folder given by
					// config.getRepositorioApp_imagenes().
					String imagenIFE_Base64 = (new ImageManage())
							.getBase64FromImageLocation(
									config.getRepositorioApp_imagenes(),
									StringManage.getValidString(
											bancoOperacionMovil
													.getNombreImagenIFEmovil()));
					bancoOperacionMovil.setImagenIFEBytesBase64(imagenIFE_Base64);
				}
				if (StringManage.getValidString(bancoOperacionMovil.getNombreImagenTDCmovil()).equals("") == false) {
					String mifirma_base64 = (new ImageManage()).getBase64FromImageLocation(config.getRepositorioApp_imagenes(), StringManage.getValidString(bancoOperacionMovil.getNombreImagenTDCmovil()));
					bancoOperacionMovil.setImagenTDCBytesBase64(mifirma_base64);
				}
			} catch (Exception ex) {
				Log.e("BancoOperacionMovilBO", ex.toString());
			}
			
		} catch (Exception ex) {
			Log.e("BancoOperacionMovilBO", ex.toString());
		}
	}

	public List<BancoOperacionMovil> findBancoOperacions(String filtroBusqueda) {
		List<BancoOperacionMovil> list = new ArrayList<BancoOperacionMovil>();
		try {
			// The caller's filter follows this always-true condition and needs its own leading
			// connective; a null filter or a DAO error returns the empty list.
			String whereFilter = " id_movil_operacion_bancaria>0 ";
			if (!filtroBusqueda.trim().equals("")) {
				whereFilter += filtroBusqueda;
			}
			BancoOperacionMovilDaoImpl aud = new BancoOperacionMovilDaoImpl(context);
			list = aud.findByDynamicWhere(whereFilter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	public boolean updateOrCreate(BancoOperacionMovil bancoOperacionMovilDto) {
		boolean result = true;
		if (bancoOperacionMovilDto != null) {
			BancoOperacionMovilDaoImpl aud = new BancoOperacionMovilDaoImpl(context);
			// A local id of zero or less means insert; otherwise the record is updated and
			// succeeds when a row changed.
			if (bancoOperacionMovilDto.getIdMovilOperacionBancaria() <= 0) {
				long pk = aud.insert(bancoOperacionMovilDto);
				result = pk > 0;
				// The key is written back only on success, so a failed insert leaves the dto's id
				// unchanged.
				if (result)
					bancoOperacionMovilDto.setIdMovilOperacionBancaria((int)pk);
			} else {
				int cnt = aud.update(bancoOperacionMovilDto);
				result = cnt > 0;
			}
		} else
			result = false;
		return result;
	}
	public BancoOperacionMovil getBancoOperacionMovil() {
		return bancoOperacionMovil;
	}
	public void setBancoOperacionMovil(
			BancoOperacionMovil bancoOperacionMovil) {
		this.bancoOperacionMovil = bancoOperacionMovil;
	}
	
}
