/*
 * Holds the SQL text that creates the history table from private column-name constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class Historial {

	public static final String TABLE_HISTORIAL = "historial_movil";

	private class HistMov {

		public static final String LOCALIZACION = "localizacion";
		public static final String NOMBRE = "nombre";
		public static final String DESCRPCION = "descripcion";
		public static final String FECHA_HORA = "fecha_hora";
		public static final String TIPO = "tipo";
		public static final String SINCRONIZADO = "sincronizado";
	}

	/**
	 * The table has no primary key and no NOT NULL constraint. SQLite therefore tells rows apart
	 * only by its implicit rowid and accepts duplicate rows and nulls in every column.
	 */
	public static final String CR_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_HISTORIAL + "(" + HistMov.LOCALIZACION + " TEXT, "
			+ HistMov.NOMBRE + " TEXT, " + HistMov.DESCRPCION + " TEXT, "
			+ HistMov.FECHA_HORA + " TEXT, " + HistMov.TIPO + " INTEGER, "
			+ HistMov.SINCRONIZADO + " INTEGER" + ")";

}
