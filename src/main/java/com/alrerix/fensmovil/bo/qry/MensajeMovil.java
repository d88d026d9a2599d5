/*
 * Holds the SQL text that creates the message table from private column-name constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class MensajeMovil {

	public static final String TABLE_MENSAJE = "mensaje_movil";

	private class mensajes {

		public static final String ID = "id_movil_mensaje";
		public static final String NUEVO = "nuevo";
		public static final String TPO_EMISOR = "emisor_tipo";
		public static final String ID_EMP_EMISOR = "id_empleado_emisor";
		public static final String TPO_RECEPTOR = "receptor_tipo";
		public static final String ID_EMP_RECEPTOR = "id_empleado_receptor";
		public static final String FECHA_EMISION = "fecha_emision";
		public static final String FECHA_RECEPCION = "fecha_recepcion";
		public static final String MENSAJE = "mensaje";
		public static final String RECIBIDO = "recibido";

	}

	/**
	 * emisor_tipo, receptor_tipo, fecha_emision, mensaje and recibido are NOT NULL with no
	 * default, so every insert must supply them. The two employee ids and fecha_recepcion default
	 * to NULL. SQLite does not enforce VARCHAR(160), so a longer message is stored in full unless
	 * the caller cuts it.
	 */
	public static String CR_TABLE_MENSAJE = "CREATE TABLE IF NOT EXISTS "+
		TABLE_MENSAJE+"("+
		mensajes.ID+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
		mensajes.NUEVO +" BOOLEAN DEFAULT '1' NOT NULL,"+
		mensajes.TPO_EMISOR +" INTEGER  NOT NULL,"+
		mensajes.ID_EMP_EMISOR +" INTEGER DEFAULT NULL,"+
		mensajes.TPO_RECEPTOR +" INTEGER  NOT NULL,"+
		mensajes.ID_EMP_RECEPTOR +" INTEGER DEFAULT NULL,"+
		mensajes.FECHA_EMISION +" VARCHAR(19)  NOT NULL,"+
		mensajes.FECHA_RECEPCION +" VARCHAR(19)  DEFAULT NULL,"+
		mensajes.MENSAJE +" VARCHAR(160) NOT NULL,"+
		mensajes.RECIBIDO +" INTEGER  NOT NULL"+
		")";
}
