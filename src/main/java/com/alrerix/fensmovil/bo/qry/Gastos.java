/*
 * Holds the SQL text for the expense table: its name, a CREATE TABLE statement built from private
 * column-name constants, and an ALTER TABLE that adds validacion. The CREATE string already
 * includes validacion.
 */
package com.alrerix.fensmovil.bo.qry;

public class Gastos {

	public static final String TABLE_GASTOS = "gasto_movil";
	/**
	 * Apply this only to a table that lacks validacion; on a table built from CR_TABLE_GASTOS the
	 * column exists and ADD COLUMN fails. Its default '0' matches the CREATE string.
	 */
	public static final String AL_TABLE_GASTOS_V24 = "ALTER TABLE gasto_movil"
			+ " ADD COLUMN validacion INTEGER DEFAULT '0'";

	private class GastosMov {
		public static final String ID = "id_gastos_movil";
		public static final String ID_SERVER = "id_gasto_servidor";
		public static final String ID_CONCEPTO_GASTO = "id_concepto_gasto";
		public static final String COMENTARIOS = "comentarios";
		public static final String FECHA = "fecha";
		public static final String MONTO = "monto";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String ID_ESTATUS = "id_estatus";
		public static final String VALIDACION = "validacion";
	}

	/**
	 * fecha is NOT NULL with no default, so each insert must supply it. monto, latitud and
	 * longitud default to 0, so a row saved without a position reads as 0, 0.
	 */
	public static final String CR_TABLE_GASTOS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GASTOS
			+ "("
			+ GastosMov.ID
			+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ GastosMov.ID_SERVER
			+ " INTEGER NOT NULL DEFAULT '-1', "
			+ GastosMov.ID_CONCEPTO_GASTO
			+ " INTEGER NOT NULL DEFAULT '0', "
			+ GastosMov.COMENTARIOS
			+ " VARCHAR(100), "
			+ GastosMov.FECHA
			+ " VARCHAR(19)  NOT NULL, "
			+ GastosMov.MONTO
			+ " DOUBLE DEFAULT '0', "
			+ GastosMov.LATITUD
			+ " DOUBLE DEFAULT '0', "
			+ GastosMov.LONGITUD
			+ " DOUBLE DEFAULT '0', "
			+ GastosMov.ID_ESTATUS
			+ " INTEGER DEFAULT '1', "
			+ GastosMov.VALIDACION + " INTEGER DEFAULT '0'" + " )";

}
