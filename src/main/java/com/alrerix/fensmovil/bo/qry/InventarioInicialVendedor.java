/*
 * Holds the SQL text that creates the seller's starting-inventory table from private column-name
 * constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class InventarioInicialVendedor {

	public static final String TABLE_INVENTARIO_INICIAL = "inventario_inicial_movil";

	private class InvInitMovil {

		/**
		 * The constant named ID_USUARIO maps to the id_empleado column.
		 */
		public static final String ID_USUARIO = "id_empleado";
		public static final String ID_CONCEPTO = "id_concepto";
		public static final String CANTIDAD = "cantidad";
		public static final String FECHA_REGISTRO = "fecha_registro";
		public static final String FECHA_CADUCIDAD = "fecha_caducidad";
	}

	/**
	 * The table has no key and no NOT NULL constraint, so duplicate and partly empty rows are
	 * accepted. cantidad is FLOAT, which SQLite stores as REAL, so fractional amounts are kept.
	 */
	public static final String CR_TABLE_INVENTARIO_INICIAL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_INVENTARIO_INICIAL
			+ "("
			+ InvInitMovil.ID_USUARIO
			+ " INTEGER, "
			+ InvInitMovil.ID_CONCEPTO
			+ " INTEGER, "
			+ InvInitMovil.CANTIDAD
			+ " FLOAT, "
			+ InvInitMovil.FECHA_REGISTRO
			+ " VARCHAR(19), "
			+ InvInitMovil.FECHA_CADUCIDAD + " VARCHAR(19)" + " )";

}
