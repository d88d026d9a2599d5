/*
 * Holds the SQLite CREATE TABLE IF NOT EXISTS statement for the five-column
 * cliente_campo_adicional_movil table, with its column names kept in the private nested class
 * ClienteCampAd.
 */
package com.alrerix.fensmovil.bo.qry;

public class ClienteCampoAdicional {

	
	public final static String TABLE_NAME= "cliente_campo_adicional_movil";
	
	public static final String CR_TABLE_CLIENTE_CAMPO_ADICIONAL = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME
		+ "("
		+  ClienteCampAd.ID
		+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
		+  ClienteCampAd.ID_SERVER
		+ " INTEGER DEFAULT '-1' NOT NULL, "
		+  ClienteCampAd.ID_ESTATUS
		+ " INTEGER DEFAULT '1', "
		+  ClienteCampAd.LABEL_NOMBRE
		+ " VARCHAR(100), "
		+  ClienteCampAd.TIPO_LABEL
		+ " INTEGER DEFAULT '0' "
		+ ")";
	private class ClienteCampAd{
		public final static String ID = "id_movil_cliente_campo_adicional";
		public final static String ID_SERVER="id_server_cliente_campo_adicional";		
		public final static String ID_ESTATUS="id_estatus";
		public final static String LABEL_NOMBRE="label_nombre";
		/**
		 * The SQL column name is tipo_lable, which differs from the constant name, and queries
		 * must use this string.
		 */
		public final static String TIPO_LABEL="tipo_lable";
	}
	
	
}
