/*
 * Keeps label rows that are identified by a form number together with a field code. updateOrCreate
 * looks a row up by that pair: it inserts the row when none exists, and otherwise updates it while
 * keeping the stored server id and etiqueta. createDefaultTag seeds a fixed set of field codes for
 * forms 1, 2 and 3, but only where no row exists yet. The second constructor preloads one row by
 * the same pair.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.InternacionalizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;

public class InternacionalizacionMovilBO {

	private Context context = null;
	private InternacionalizacionMovil internacionalizacionMovil = null;

	
	/**
	 * Keeps the given context, which updateOrCreate and createDefaultTag then pass to the DAO.
	 */
	public InternacionalizacionMovilBO(Context context) {
		this.context = context;
		
	}
	/**
	 * getDataByCampo takes the form number first and the field code second, the reverse of this
	 * constructor's parameter order. An exception is printed and leaves the held row null.
	 */
	public InternacionalizacionMovilBO(Context context, String campo, int formulario) {
		this.context = context;
		
		InternacionalizacionMovilDaoImpl  internacionalizacionMovilDaoImpl = null;
		
		try{
			internacionalizacionMovilDaoImpl = new InternacionalizacionMovilDaoImpl(this.context);
			
    		this.internacionalizacionMovil = internacionalizacionMovilDaoImpl.getDataByCampo(formulario, campo);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
		}
	}
	
	/**
	 * The match is found by form number and field code, not by the DTO's id, so a DTO with id -1
	 * still updates an existing row for that pair. A null DTO gives false.
	 */
	public boolean updateOrCreate(InternacionalizacionMovil internacionalizacionMovil)
	{
		if (internacionalizacionMovil != null) 
		{
			InternacionalizacionMovilDaoImpl internacionalizacionMovilDaoImpl = new InternacionalizacionMovilDaoImpl(
					this.context);
			InternacionalizacionMovil internacionalizacionMovilAux = internacionalizacionMovilDaoImpl.getDataByCampo(internacionalizacionMovil.getFormulario(), internacionalizacionMovil.getCampo());
			if(internacionalizacionMovilAux == null)
			{
				long rowInsertada = internacionalizacionMovilDaoImpl.insert(internacionalizacionMovil);
				if (rowInsertada > 0) 
				{
					return true;
				}
				else
				{
					return false;
				}
			}else
			{
				// When the incoming DTO has no server id but the stored row has one, the stored id
				// is copied over so the update does not drop it.
				if(internacionalizacionMovil.getIdServerInternacionalizacion() <= 0 && internacionalizacionMovilAux.getIdServerInternacionalizacion() >0)
				{
					internacionalizacionMovil.setIdServerInternacionalizacion(internacionalizacionMovilAux.getIdServerInternacionalizacion());
				}
				// Whenever the two differ, the incoming etiqueta is replaced by the stored one, so
				// updating through this method never changes the etiqueta.
				if(!internacionalizacionMovil.getEtiqueta().equals(internacionalizacionMovilAux.getEtiqueta()))
				{
					internacionalizacionMovil.setEtiqueta(internacionalizacionMovilAux.getEtiqueta());
				}
				if (internacionalizacionMovilDaoImpl.update(internacionalizacionMovil) > 0) {
					return true;
				}
				else{
					  return false;
				}		
			}
		}
		return false;
	}
	
	/**
	 * Each pair is checked before it is saved, so a second run inserts nothing and leaves existing
	 * rows untouched. In all, 23 pairs are seeded: 9 for form 1, 5 for form 2 and 9 for form 3.
	 * The boolean results of updateOrCreate are ignored.
	 */
	public void createDefaultTag(){
		InternacionalizacionMovilDaoImpl internacionalizacionMovilDaoImpl = new InternacionalizacionMovilDaoImpl(
				this.context);
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "RFC" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"RFC","","RFC"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "CALLE" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"CALLE","","Calle AD"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "NO" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"NO","","Número"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "NO_INT" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"NO_INT","","No. Interior"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "COL" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"COL","","Colonia"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "CP" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"CP","","Codigo Postal"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "MUN" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"MUN","","Delegación o Municipio"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "EDO" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"EDO","","Estado"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 1, "PAIS" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,1,"PAIS","","Pais"));

		// Form 2 gets only the number, interior number, street, colonia and postal code fields.
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 2, "NO" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,2,"NO","","Número Exterior"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 2, "NO_INT" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,2,"NO_INT","","Número Interior"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 2, "CALLE" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,2,"CALLE","","Calle"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 2, "COL" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,2,"COL","","Colonia"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 2, "CP" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,2,"CP","","Codigo Postal"));

		// Form 3 uses the same nine codes as form 1, with different default text for CALLE and NO.
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "RFC" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"RFC","","RFC"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "CALLE" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"CALLE","","Calle"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "NO" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"NO","","Número Exterior"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "NO_INT" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"NO_INT","","Número Interior"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "COL" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"COL","","Colonia"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "CP" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"CP","","Codigo Postal"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "MUN" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"MUN","","Delegación o Municipio"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "EDO" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"EDO","","Estado"));
		if(internacionalizacionMovilDaoImpl.getDataByCampo( 3, "PAIS" )==null)
			updateOrCreate(new InternacionalizacionMovil(-1,3,"PAIS","","Pais"));
	}
	
	/**
	 * *******************************************************************
	 *                               GETTERS AND SETTERS
	 * 
	 * *******************************************************************
	 */
	public InternacionalizacionMovil getInternacionalizacionMovil() {
		return internacionalizacionMovil;
	}


	public void setInternacionalizacionMovil(InternacionalizacionMovil internacionalizacionMovil) {
		this.internacionalizacionMovil = internacionalizacionMovil;
	}
	
	
}
