/*
 * Defines the table of concept lines, each holding a concept id, a description and a quantity, and
 * tied to an autoinventario row through a column of the same name as that table's key.
 */
package com.alrerix.fensmovil.bo.qry;

public class AutoinventarioConceptos {

	public class AutoinventarioConceptosFields{
		public static final String ID  = "id_movil_autoinventario_concepto";
		/**
		 * This is the same string as Autoinventario's key column. No foreign key is declared, so
		 * the schema does not check that the parent row exists.
		 */
		public static final String ID_AUTOINV 	= "id_movil_autoinventario";
		public static final String ID_CONCEPTO 	= "id_concepto";
		public static final String DESCRIPCION  = "descripcion";
		public static final String CANTIDAD  = "cantidad";
	}

	public static final String TABLE_AUTOINV_CONC 	= "autoinventario_conceptos_movil";

	public static String CR_TABLE_AUTOINV_CONC  =
		"CREATE TABLE IF NOT EXISTS "+TABLE_AUTOINV_CONC+"("+
			AutoinventarioConceptosFields.ID 			+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			AutoinventarioConceptosFields.ID_AUTOINV	+ " INTEGER NOT NULL DEFAULT '-1', "+
			AutoinventarioConceptosFields.ID_CONCEPTO	+ " INTEGER NOT NULL DEFAULT '-1', "+
			AutoinventarioConceptosFields.DESCRIPCION	+ "  VARCHAR(200) DEFAULT NULL, "+
			AutoinventarioConceptosFields.CANTIDAD  	+ " DOUBLE DEFAULT '0' )";
}
