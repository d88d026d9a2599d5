/*
 * Defines the local SQLite table for route markers. Private column constants feed
 * CR_TABLE_RUTA_MARCADOR for a new table. AL_TABLE_RUTA_MARCADOR_183_1 adds ES_LOCAL to a table
 * built before that column existed.
 */
package com.alrerix.fensmovil.bo.qry;

public class RutasMarcador {
	
	private class rutasMarcador{
		public static final String ID = "id_movil_ruta_marcador"; 
		public static final String ID_SERVER = "id_server_ruta_marcador";
		public static final String MODIFICADO = "modificado";
		public static final String ID_RUTA = "id_ruta";
		public static final String INFORMACION_MARCADOR = "informacion_marcador";
		public static final String LATITUD = "latitud_marcador";
		public static final String LONGITUD = "longitud_marcador";
		public static final String ID_PROSPECTO = "id_prospecto";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String ES_LOCAL = "es_local";
		public static final String ISVISITADO = "is_visitado";
	}
	
	
	public final static String TABLE_RUTA_MARCADOR = "ruta_marcador_movil";	
	/**
	 * ID_RUTA, LATITUD and LONGITUD are NOT NULL with no default, so each marker needs a route id
	 * and coordinates, stored as text of up to twenty characters. Prospect and client ids default
	 * to NULL, and MODIFICADO and ISVISITADO default to 0.
	 */
	public static String CR_TABLE_RUTA_MARCADOR = "CREATE TABLE IF NOT EXISTS ruta_marcador_movil("
			+ rutasMarcador.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," 
			+ rutasMarcador.ID_SERVER + " INTEGER DEFAULT '-1' NOT NULL,"
			+ rutasMarcador.MODIFICADO + " BOOLEAN DEFAULT '0' NOT NULL,"
			+ rutasMarcador.ID_RUTA + " INTEGER  NOT NULL,"
			+ rutasMarcador.INFORMACION_MARCADOR + " TEXT,"
			+ rutasMarcador.LATITUD + " VARCHAR(20) NOT NULL,"
			+ rutasMarcador.LONGITUD + " VARCHAR(20) NOT NULL,"
			+ rutasMarcador.ID_PROSPECTO + " INTEGER DEFAULT NULL,"
			+ rutasMarcador.ID_CLIENTE + " INTEGER DEFAULT NULL,"
			+ rutasMarcador.ES_LOCAL + " INTEGER DEFAULT '0',"
			+ rutasMarcador.ISVISITADO + " BOOLEAN DEFAULT '0' NOT NULL)";
	
	
	/**
	 * SQLite fills existing rows with 0, and the statement fails on a table that already has
	 * ES_LOCAL. The CREATE puts ES_LOCAL before ISVISITADO, but this ALTER appends it after, so
	 * new and upgraded tables differ in column order.
	 */
	public final static String AL_TABLE_RUTA_MARCADOR_183_1 = "ALTER TABLE ruta_marcador_movil ADD COLUMN " 
			+ rutasMarcador.ES_LOCAL + " INTEGER DEFAULT '0'";
}
