/*
 * Defines the local SQLite table for points of interest. Private column-name constants feed one
 * CREATE TABLE statement, which other code runs alongside TABLE_NAME.
 */
package com.alrerix.fensmovil.bo.qry;

public class PuntosInteres {

	private class PuntoInteresMov{
		public static final String ID = "id_movil_punto"; 
		public static final String ID_SERVER = "id_server_punto";
		public static final String MODIFICADO = "modificado";
		public static final String NOMBRE = "nombre";	
		public static final String DESCRIPCION = "descripcion";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String ID_TIPO_PUNTO = "id_tipo_punto";
		public static final String DIRECCION = "direccion";			
	}
	
	public final static String TABLE_NAME = "puntos_interes_movil";	
	
	/**
	 * NOMBRE is NOT NULL with no default, so every insert must supply a name. Latitude and
	 * longitude are kept as text of up to twenty characters. ID_SERVER falls back to -1 and
	 * MODIFICADO to 0 when an insert leaves them out.
	 */
	public final static String CR_TABLE_PUNTOS_INTERES = "CREATE TABLE IF NOT EXISTS puntos_interes_movil("
			+ PuntoInteresMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " 
			+ PuntoInteresMov.ID_SERVER + " INTEGER DEFAULT '-1', " 
			+ PuntoInteresMov.MODIFICADO + " INTEGER DEFAULT '0', " 
			+ PuntoInteresMov.NOMBRE + " VARCHAR(50)  NOT NULL," 
			+ PuntoInteresMov.DESCRIPCION + " TEXT, " 
			+ PuntoInteresMov.LATITUD + " VARCHAR(20), " 
			+ PuntoInteresMov.LONGITUD + " VARCHAR(20), " 
			+ PuntoInteresMov.ID_TIPO_PUNTO + " INTEGER, " 
			+ PuntoInteresMov.DIRECCION + " VARCHAR(300))";
	
}
