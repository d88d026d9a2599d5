/*
 * Saves ImpuestoMovil rows through ImpuestoMovilDaoImpl, choosing between insert and update by the
 * DTO's id, and can preload a single row by its key.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ImpuestoMovil;

public class ImpuestoMovilBO {

	private Context context = null;
	private ImpuestoMovil impuestoMovil = null;

	
	/**
	 * Keeps the given context for DAO calls from this instance.
	 */
	public ImpuestoMovilBO(Context context) {
		this.context = context;
		
	}
	/**
	 * Loads one tax row by primary key through the setter; an exception is printed and leaves the
	 * held row null.
	 */
	public ImpuestoMovilBO(Context context, int idImpuestoMovil) {
		this.context = context;
		try{


    		this.setImpuestoMovil(new ImpuestoMovilDaoImpl(this.context).findByPrimaryKey(idImpuestoMovil));
    		
    	} catch (Exception e) {
    		e.printStackTrace();
		}
	}
	
	/**
	 * An id of zero or less means the row is new and is inserted, with success when the returned
	 * row id is above zero. Otherwise the row is updated, with success when the DAO returns more
	 * than zero. A null DTO gives false.
	 */
	public boolean updateOrCreate(ImpuestoMovil impuestoMovilDto)
	{
		if (impuestoMovilDto != null) 
		{
			ImpuestoMovilDaoImpl impuestoMovilDaoImpl = new ImpuestoMovilDaoImpl(this.context);
			if (impuestoMovilDto.getIdMovilImpuesto() <= 0) 
			{
				long idMovilImpuesto = impuestoMovilDaoImpl.insert(impuestoMovilDto);
				if (idMovilImpuesto > 0)
				{
					return true;
				} else 
				{
					return false;
				}
			} else 
			{
				if (impuestoMovilDaoImpl.update(impuestoMovilDto) > 0) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		return false;
	}

	public ImpuestoMovil getImpuestoMovil() {
		return impuestoMovil;
	}
	public void setImpuestoMovil(ImpuestoMovil impuestoMovil) {
		this.impuestoMovil = impuestoMovil;
	}
	
}
