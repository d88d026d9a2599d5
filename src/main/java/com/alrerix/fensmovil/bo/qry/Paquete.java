/*
 * Defines the paquete_movil table as a CREATE statement plus an ALTER that adds leyenda_ticket to
 * a table lacking it; both declare that column VARCHAR(1000) DEFAULT '', so the two paths agree.
 */
package com.alrerix.fensmovil.bo.qry;

public class Paquete {

	public final static String TABLE_PAQUETE = "paquete_movil";
	/**
	 * The int 1000 is concatenated into the text, giving VARCHAR(1000); rows already in the table
	 * get an empty string.
	 */
	public static final String AL_TABLE_PAQUETE_V138 = "ALTER TABLE " + TABLE_PAQUETE + " ADD COLUMN " + PaqueteMovil.LEYENDA_TICKET +
			" VARCHAR(" + 1000 + ") DEFAULT ''";

	private class PaqueteMovil {
		public final static String ID = "id_movil_paquete";
		public final static String IDSERVER = "id_server_paquete";
		public final static String ID_ESTATUS = "id_estatus";
		public final static String ID_EMPRESA = "id_empresa";
		public final static String NOMBRE = "nombre";
		public final static String DESCRIPCION = "descripcion";
		public final static String LEYENDA_TICKET = "leyenda_ticket";
	}

	/**
	 * The server id, status and company columns are NOT NULL with default -1, so an insert that
	 * omits them stores -1; nombre and descripcion fall back to NULL.
	 */
	public static String cR_TABLE_PAQUETE = "CREATE TABLE IF NOT EXISTS "+ TABLE_PAQUETE + "("+
			PaqueteMovil.ID +" INTEGER " +" NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			PaqueteMovil.IDSERVER+" INTEGER DEFAULT '-1'"+" NOT NULL, " +
			PaqueteMovil.ID_ESTATUS +" INTEGER DEFAULT '-1' NOT NULL, "+
			PaqueteMovil.ID_EMPRESA +" INTEGER DEFAULT '-1' NOT NULL, "+
			PaqueteMovil.NOMBRE +" VARCHAR(" + 25 + ") DEFAULT NULL, "+
			PaqueteMovil.DESCRIPCION + " VARCHAR(" + 250 + ") DEFAULT NULL," +
			PaqueteMovil.LEYENDA_TICKET + " VARCHAR(" + 1000 + ") DEFAULT ''"+
			");";
}
