/*
 * Holds the SQL text that creates the employee sales-goal table. Its column names sit in the
 * public MetaEmpleadoMov class, so other code can build queries from the same constants the CREATE
 * string uses.
 */
package com.alrerix.fensmovil.bo.qry;

public class MetaEmpleado {

	public static final String TABLE_META_EMPLEADO = "metas_empleado_movil";

	public class MetaEmpleadoMov {

		public static final String ID = "id_meta_empleado_movil";
		public static final String ID_SERVIDOR = "id_meta_empleado_server";
		public static final String ID_META_VENTA = "id_meta_venta";
		/**
		 * The column is created under the exact spelling held in this constant, so any query must
		 * use that spelling.
		 */
		public static final String ID_ESTATUS = "id_esatus";
		public static final String OBJETIVO_VENTA = "objetivo_venta";
		public static final String CICLO_META_EMPLEADO = "ciclo_meta_empleado";
		public static final String FECHA_INICIO = "fecha_inicio";
		public static final String FECHA_FIN = "fecha_fin";
		public static final String AVANCE = "avance";
	}

	/**
	 * fecha_inicio and fecha_fin are NOT NULL with no default, so every insert must supply both.
	 * id_meta_venta defaults to -1, as id_meta_empleado_server does. objetivo_venta and avance are
	 * DOUBLE and default to 0.
	 */
	public static final String CR_TABLE_META_EMPLEADO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_META_EMPLEADO
			+ "("
			+ MetaEmpleadoMov.ID
			+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ MetaEmpleadoMov.ID_SERVIDOR
			+ " INTEGER NOT NULL DEFAULT '-1', "
			+ MetaEmpleadoMov.ID_META_VENTA
			+ " INTEGER NOT NULL DEFAULT '-1', "
			+ MetaEmpleadoMov.ID_ESTATUS
			+ " INTEGER NOT NULL DEFAULT '1', "
			+ MetaEmpleadoMov.OBJETIVO_VENTA
			+ " DOUBLE DEFAULT '0', "
			+ MetaEmpleadoMov.CICLO_META_EMPLEADO
			+ " INTEGER DEFAULT '0', "
			+ MetaEmpleadoMov.FECHA_INICIO
			+ " VARCHAR(19)  NOT NULL, "
			+ MetaEmpleadoMov.FECHA_FIN
			+ " VARCHAR(19)  NOT NULL, "
			+ MetaEmpleadoMov.AVANCE + " DOUBLE DEFAULT '0'" + " )";

}
