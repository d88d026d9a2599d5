/*
 * Holds the SQL text that creates the geofence table from private column-name constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class Geocerca {

	public static final String TABLE_GEOCERCA = "geocerca_movil";

	private class Concmov {
		public static final String ID = "id_geocerca";
		public static final String IDEMPRESA = "id_empresa";
		public static final String TPO_GEOCERCA = "tipo_geocerca";
		public static final String COORDENADAS = "coordenadas";
		public static final String ID_ESTATUS = "id_estatus";

	}

	/**
	 * id_geocerca is an INTEGER PRIMARY KEY without AUTOINCREMENT. id_empresa, tipo_geocerca and
	 * id_estatus are NOT NULL with no default, so every insert must supply them.
	 */
	public static String CR_TABLE_GEOCERCA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GEOCERCA + "(" + Concmov.ID
			+ " INTEGER  NOT NULL PRIMARY KEY, " + Concmov.IDEMPRESA
			+ " INTEGER NOT NULL, " + Concmov.TPO_GEOCERCA
			+ " INTEGER NOT NULL," + Concmov.COORDENADAS + " TEXT,"
			+ Concmov.ID_ESTATUS + " INTEGER  NOT NULL" + ")";

}
