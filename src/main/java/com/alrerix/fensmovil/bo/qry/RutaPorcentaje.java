/*
 * Defines the local SQLite table named by TABLE_RUTA_PORENTAJE, using private column constants and
 * one CREATE TABLE statement built from them.
 */
package com.alrerix.fensmovil.bo.qry;

public class RutaPorcentaje {
	
	
	private class rutasPorcentaje{
		public static final String ID = "id_movil_ruta_porcentaje";
		public static final String ID_SERVER = "id_server_ruta_porcentaje";
		public static final String ID_RUTA_MOVIL = "id_movil_ruta";
		public static final String DIA = "dia";
		public static final String PORCENTAJE = "porcentaje";
		public static final String FECHA = "fecha";
		public static final String PUNTOS = "puntos";
		public static final String MODIFICADO = "modificado";
	}
	
	
	/**
	 * ID_RUTA_MOVIL uses the same column name as Ruta's primary key, id_movil_ruta, but no foreign
	 * key is declared, so the schema never checks the link. ID_SERVER and ID_RUTA_MOVIL default to
	 * -1, and FECHA must be given on every insert. This field shares its name with
	 * Ruta.CR_TABLE_RUTA but builds a different table.
	 */
	public static String CR_TABLE_RUTA = "CREATE TABLE IF NOT EXISTS ruta_porcentaje_movil("
			+ rutasPorcentaje.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " 
			+ rutasPorcentaje.ID_SERVER + " INTEGER DEFAULT '-1' NOT NULL," 
			+ rutasPorcentaje.ID_RUTA_MOVIL + " INTEGER DEFAULT '-1' NOT NULL," 
			+ rutasPorcentaje.DIA + " VARCHAR(100) DEFAULT ''," 
			+ rutasPorcentaje.PORCENTAJE + " DOUBLE DEFAULT '0'," 
			+ rutasPorcentaje.FECHA + " VARCHAR(19) NOT NULL," 
			+ rutasPorcentaje.PUNTOS + " TEXT," 
			+ rutasPorcentaje.MODIFICADO + " INTEGER DEFAULT '0')";
	
	public final static String TABLE_RUTA_PORENTAJE = "ruta_porcentaje_movil";
	
}
