/*
 * Defines a table of progress rows for price catalogue downloads. Each row names a process type, a
 * customer and a catalogue, with a status.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de progreso de descarga de catalogo de precios
 *
 */
public class CatalogoPreciosDescarga {
	
	public class Fields {
		public static final String ID = "id_catalogo_precios_descarga_movil";
		public static final String TIPO_PROCESO = "tipo_proceso";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String ID_CATALOGO = "id_catalogo";
		public static final String ESTATUS = "estatus";
	}
	
	public static final String TABLE_CATALOGO_PRECIOS_DESCARGA = "catalogo_precios_descarga_movil";
	
	/**
	 * Every column is NOT NULL with a default, so an insert may omit any field, but an explicit
	 * NULL is rejected. tipo_proceso and estatus start at 0, and the ids at -1.
	 */
	public static String CR_TABLE =  
			"CREATE TABLE IF NOT EXISTS "+TABLE_CATALOGO_PRECIOS_DESCARGA+"("+
		Fields.ID 			+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
		Fields.TIPO_PROCESO + " INTEGER NOT NULL DEFAULT '0', "+
		Fields.ID_CLIENTE 	+ " INTEGER NOT NULL DEFAULT '-1', "+
		Fields.ID_CATALOGO  + " INTEGER NOT NULL DEFAULT '-1', "+
		Fields.ESTATUS 		+ " INTEGER NOT NULL DEFAULT '0' )";
}
