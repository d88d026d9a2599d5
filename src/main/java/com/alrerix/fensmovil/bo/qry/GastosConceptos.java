/*
 * Holds the SQL text for the expense-concept table: one CREATE TABLE statement and six INSERT
 * statements that seed fixed concept rows. The inserts target this table, so they can only succeed
 * after the CREATE has run.
 */
package com.alrerix.fensmovil.bo.qry;

public class GastosConceptos {

	public static final String TABLE_GASTOS_CONCEPTOS = "gasto_concepto_movil";

	private class GastoConcepto {
		public static final String ID = "id_gasto_concepto_movil";
		public static final String ID_SERVER = "id_server_gasto_concepto";
		public static final String NOMBRE = "nombre";
		public static final String DESCRIPCION = "descripcion";
		public static final String ID_ESTATUS = "id_estatus";
	}

	/**
	 * The column order here fixes the positional order the INSERT strings below rely on. Adding or
	 * reordering a column makes each INSERT supply the wrong number or order of values, and SQLite
	 * rejects a count mismatch.
	 */
	public static final String CR_TABLE_GASTO_CONCEPTOS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GASTOS_CONCEPTOS
			+ "("
			+ GastoConcepto.ID
			+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ GastoConcepto.ID_SERVER
			+ " INTEGER NOT NULL DEFAULT -1, "
			+ GastoConcepto.NOMBRE
			+ " VARCHAR(100) NOT NULL DEFAULT '', "
			+ GastoConcepto.DESCRIPCION
			+ " VARCHAR(100) NOT NULL DEFAULT '', "
			+ GastoConcepto.ID_ESTATUS + " INTEGER NOT NULL DEFAULT '1'" + " )";

	/**
	 * Builds INSERT INTO gasto_concepto_movil VALUES (1,1,'COMIDA','COMIDA',1), that is local id,
	 * server id, nombre, descripcion and id_estatus. Because the local ids 1 to 6 are given
	 * explicitly, running any of these inserts twice on the same table violates the primary key.
	 */
	public static final String INS_CONCEPTOS_GASTO_1 = "INSERT INTO "
			+ TABLE_GASTOS_CONCEPTOS + " VALUES (" + "1" + "," + "1" + ","
			+ "'COMIDA'" + "," + "'COMIDA'" + "," + "1" + ")";
	public static final String INS_CONCEPTOS_GASTO_2 = "INSERT INTO "
			+ TABLE_GASTOS_CONCEPTOS + " VALUES (" + "2" + "," + "2" + ","
			+ "'GASOLINA'" + "," + "'GASOLINA'" + "," + "1" + ")";
	public static final String INS_CONCEPTOS_GASTO_3 = "INSERT INTO "
			+ TABLE_GASTOS_CONCEPTOS + " VALUES (" + "3" + "," + "3" + ","
			+ "'PASAJE'" + "," + "'PASAJE'" + "," + "1" + ")";
	public static final String INS_CONCEPTOS_GASTO_4 = "INSERT INTO "
			+ TABLE_GASTOS_CONCEPTOS + " VALUES (" + "4" + "," + "4" + ","
			+ "'MECANICO'" + "," + "'MECANICO'" + "," + "1" + ")";
	public static final String INS_CONCEPTOS_GASTO_5 = "INSERT INTO "
			+ TABLE_GASTOS_CONCEPTOS + " VALUES (" + "5" + "," + "5" + ","
			+ "'MULTA'" + "," + "'MULTA'" + "," + "1" + ")";
	public static final String INS_CONCEPTOS_GASTO_6 = "INSERT INTO "
			+ TABLE_GASTOS_CONCEPTOS + " VALUES (" + "6" + "," + "6" + ","
			+ "'OTRO'" + "," + "'OTRO'" + "," + "1" + ")";

}
