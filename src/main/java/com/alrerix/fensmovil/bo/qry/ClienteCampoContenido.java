/*
 * Holds the SQLite CREATE TABLE IF NOT EXISTS statement for cliente_campo_contenido_movil, with
 * its column names kept in the private nested class ClienteCampCont.
 */
package com.alrerix.fensmovil.bo.qry;

public class ClienteCampoContenido {
   
	
	public final static String TABLE_NAME= "cliente_campo_contenido_movil";
	
		
	/**
	 * No FOREIGN KEY clauses are declared, so id_cliente_campo, id_cliente and id_movil_cliente
	 * are plain integers that default to 0, and nothing in the schema checks them against other
	 * tables.
	 */
	public static final String CR_TABLE_CLIENTE_CAMPO_CONTENIDO = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME
		+ "("
		+  ClienteCampCont.ID
		+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
		+  ClienteCampCont.ID_SERVER
		+ " INTEGER DEFAULT '-1' NOT NULL, "
		+  ClienteCampCont.ID_CLIENTE_CAMPO
		+ " INTEGER DEFAULT '0', "
		+  ClienteCampCont.ID_CLIENTE
		+ " INTEGER DEFAULT '0', "
		+  ClienteCampCont.ID_MOVIL_CLIENTE
		+ " INTEGER DEFAULT '0', "
		+  ClienteCampCont.VALOR_LABEL
		+ " VARCHAR(100) DEFAULT '', "
		+  ClienteCampCont.MODIFICADO
		+ " INTEGER DEFAULT '0' "
		+ ")";
	private class ClienteCampCont{
		public final static String ID = "id_movil_cliente_campo_contenido";
		public final static String ID_SERVER="id_server_cliente_campo_contenido";		
		public final static String ID_CLIENTE_CAMPO="id_cliente_campo";
		public final static String ID_CLIENTE="id_cliente";
		public final static String ID_MOVIL_CLIENTE="id_movil_cliente";
		public final static String VALOR_LABEL="valor_label";
		public final static String MODIFICADO="modificado";
	}
}
