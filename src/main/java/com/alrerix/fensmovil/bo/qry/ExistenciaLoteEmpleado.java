/*
 * Holds the schema for existencia_lote_empleado: the table name and a CREATE TABLE IF NOT EXISTS
 * statement built at class initialisation from column names in a private nested class. Outside
 * code can reach only those two constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class ExistenciaLoteEmpleado{




	public final static String TABLE_EXISTENCIA_LOTE_EMPLEADO = "existencia_lote_empleado";
	/**
	 * The quoted '0' defaults are stored as integers because of SQLite's INTEGER affinity.
	 */
	public final static String CR_TABLE_EXISTENCIA_LOTE_EMPLEADO = "CREATE TABLE IF NOT EXISTS "+ TABLE_EXISTENCIA_LOTE_EMPLEADO+ "("+
			ExistenciaLoteEmpleadoMov.ID+ " INTEGER "+ " NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			ExistenciaLoteEmpleadoMov.ID_PEDIDO + " INTEGER "+ "DEFAULT '0', "+
			ExistenciaLoteEmpleadoMov.ID_LOTE+ " INTEGER "+ "DEFAULT '0', "+
			ExistenciaLoteEmpleadoMov.ID_EMPLEADO+ " INTEGER "+ "DEFAULT '0', "+
			ExistenciaLoteEmpleadoMov.CONCEPTO+ " INTEGER "+ "DEFAULT '0', "+
			ExistenciaLoteEmpleadoMov.CANTIDAD+ " INTEGER "+ "DEFAULT '0', "+
			ExistenciaLoteEmpleadoMov.LOTE+ " VARCHAR(19) " + "NOT NULL, "+
			ExistenciaLoteEmpleadoMov.FECHA_REGISTRO+ " VARCHAR(19) "+ "NOT NULL, "+
			ExistenciaLoteEmpleadoMov.FECHA_CADUCIDAD+ " VARCHAR(19) "+ "NOT NULL, "+
			ExistenciaLoteEmpleadoMov.EXISTENCIA_LOTE+ " INTEGER "+ "DEFAULT '0' "+
			")";



	private class ExistenciaLoteEmpleadoMov {

		public final static String ID = "id_existencia_lote_empleado_movil";
		public final static String ID_PEDIDO = "id_pedido";
		public final static String ID_LOTE = "id_lote";
		public final static String ID_EMPLEADO = "id_empleado";
		public final static String CONCEPTO = "id_concepto";
		public final static String CANTIDAD = "cantidad";
		/**
		 * lote and the two fecha columns are NOT NULL with no default, so every insert must supply
		 * them or SQLite rejects the row.
		 */
		public final static String LOTE = "lote";
		public final static String FECHA_REGISTRO = "fecha_registro";
		public final static String FECHA_CADUCIDAD = "fecha_caducidad";
		public final static String EXISTENCIA_LOTE = "existencia_lote";

	}
}
