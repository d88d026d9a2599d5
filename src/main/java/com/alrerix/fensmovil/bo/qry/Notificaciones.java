/*
 * Builds, from string constants only, the CREATE TABLE statement for the notifications table; the
 * column names sit in a private nested class, so outside code sees them only inside that
 * statement.
 */
package com.alrerix.fensmovil.bo.qry;

public class Notificaciones {
	public final static String TABLE_NOTIFICACION = "notificaciones_movil";
	
	private class NotificacionesnMov {
		public final static String ID = "id_movil_notificacion";		
		public final static String ID_OBJETO = "id_objeto";
		public final static String TIPO_OBJETO = "tipo_objeto";
		public final static String TIPO_PUSH = "tipo_push";
		public final static String TITLE = "title";
		public final static String DESCRIPTION = "description";
		public final static String ESTATUS = "estatus";
		public final static String FECHA_REGISTRO = "fecha_registro";
	}
	
	/**
	 * Every column except the key and fecha_registro has a default, so an insert may omit them;
	 * fecha_registro is NOT NULL with no default and must be supplied or the insert fails.
	 */
	public final static String CR_TABLE_NOTIFICACION = "CREATE TABLE IF NOT EXISTS "+ TABLE_NOTIFICACION + "("+
			NotificacionesnMov.ID +" INTEGER " +" NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			NotificacionesnMov.ID_OBJETO + " VARCHAR(100) DEFAULT '-1', "+
			NotificacionesnMov.TIPO_OBJETO + " INTEGER DEFAULT '0', "+
			NotificacionesnMov.TIPO_PUSH + " INTEGER DEFAULT '0', "+
			NotificacionesnMov.TITLE + " VARCHAR(100) DEFAULT '', "+ 
			NotificacionesnMov.DESCRIPTION + " TEXT DEFAULT '', "+
			NotificacionesnMov.ESTATUS + " INTEGER DEFAULT '0', "+
			NotificacionesnMov.FECHA_REGISTRO + " VARCHAR(19) NOT NULL " +")"; 
}
