/*
 * Holds the column names and the CREATE TABLE statement for a local table of timestamped
 * movements, each keyed by an autoincrement id.
 */
package com.alrerix.fensmovil.bo.qry;

public class Autoinventario {
	
	public class AutoinventarioFields{
		public static final String ID  = "id_movil_autoinventario";
		public static final String FECHA_HORA  = "fecha_hora";
		public static final String TIPO_MOVIMIENTO  = "tipo_movimiento";
	}
	
	public static final String TABLE_AUTOINV 	= "autoinventario_movil";
	
	/**
	 * The concatenation yields "CREATE TABLE IF NOT EXISTS
	 * autoinventario_movil(id_movil_autoinventario INTEGER ...", and running it against an
	 * existing table changes nothing.
	 */
	public static String CR_TABLE_AUTOINV  =  
		"CREATE TABLE IF NOT EXISTS "+TABLE_AUTOINV+"("+
			AutoinventarioFields.ID 			+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			AutoinventarioFields.FECHA_HORA		+ " VARCHAR(19)  NOT NULL, "+
			AutoinventarioFields.TIPO_MOVIMIENTO+ " INTEGER DEFAULT '-1' )";
}
