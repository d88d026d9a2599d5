/*
 * Defines cronometro_movil in two ways. CR_TABLE_CRONOMETRO creates the table with every column,
 * and the ALTER statement adds folio_movil to a table that was created without it.
 */
package com.alrerix.fensmovil.bo.qry;

public class Cronometro
{
	public static final String TABLE_CRONOMETRO = "cronometro_movil";

	private class CronometroMov
	{
		public static final String ID        = "id_movil_cronometro";
		public static final String ID_SERVER = "id_server_cronometro";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String FECHA_INICIO = "fecha_inicio";
		public static final String FECHA_FIN  = "fecha_fin";
		public static final String ID_ESTATUS = "id_estatus";
		public static final String LATITUD  = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String FOLIO_MOVIL = "folio_movil";
	}

	/**
	 * IF NOT EXISTS turns this into a no-op when the table is already there, so it never adds
	 * columns to an existing table; that is left to the ALTER below. Local ids come from
	 * AUTOINCREMENT, and id_server_cronometro starts at -1.
	 */
	public static final String CR_TABLE_CRONOMETRO   = "CREATE TABLE IF NOT EXISTS "+ TABLE_CRONOMETRO + "("
			 + CronometroMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			 + CronometroMov.ID_SERVER + " INTEGER NOT NULL DEFAULT '-1', "
			 + CronometroMov.ID_CLIENTE + " INTEGER NOT NULL DEFAULT '0', "
			 + CronometroMov.FECHA_INICIO + " VARCHAR(19)  NOT NULL, "
			 + CronometroMov.FECHA_FIN + " VARCHAR(19)  NOT NULL, "
			 + CronometroMov.ID_ESTATUS + " INTEGER DEFAULT '1', "
			 + CronometroMov.LATITUD + " DOUBLE DEFAULT '0', "
			 + CronometroMov.LONGITUD + " DOUBLE DEFAULT '0', "
			 + CronometroMov.FOLIO_MOVIL + " VARCHAR(30) DEFAULT NULL"
			 +")";

	/**
	 * Run this only against a table that lacks folio_movil, because the CREATE above already
	 * includes it and ADD COLUMN on an existing column fails. The definition matches the CREATE
	 * one, so upgraded and fresh tables end up alike.
	 */
	public static final String AL_TABLE_CONCEPTO_V131  = "ALTER TABLE "+ TABLE_CRONOMETRO +" ADD COLUMN "+ CronometroMov.FOLIO_MOVIL +" VARCHAR(30) DEFAULT NULL";

}
