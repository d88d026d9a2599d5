/*
 * Defines the local concepto_impuesto_movil table, which pairs a concept id with a tax id in each
 * row along with a status, and the CREATE TABLE statement for it.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * 
 * @what Entidad concepto_impuesto_movil
 * 
 */
public class ConceptoImpuesto {
	
	public static final String TABLE_CONCEPTO_IMPUESTO = "concepto_impuesto_movil";
	
	public class ConceptoImpMov
	{		
		public static final String ID = "id_movil_concepto_impuesto";
		public static final String ID_CONCEPTO = "id_concepto";
		public static final String ID_IMPUESTO = "id_impuesto";
		public static final String ID_ESTATUS = "id_estatus";
	}
	
	/**
	 * id_estatus defaults to 1 while both ids default to 0, and no column besides the key is NOT
	 * NULL.
	 */
	public static final String CR_TABLE_CONCEPTO_IMP = "CREATE TABLE IF NOT EXISTS "+TABLE_CONCEPTO_IMPUESTO+"("+
	ConceptoImpMov.ID +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
	ConceptoImpMov.ID_CONCEPTO +" INTEGER DEFAULT '0', "+
	ConceptoImpMov.ID_IMPUESTO +" INTEGER DEFAULT '0', "+
	ConceptoImpMov.ID_ESTATUS +" INTEGER DEFAULT '1' "+
	")";
}
