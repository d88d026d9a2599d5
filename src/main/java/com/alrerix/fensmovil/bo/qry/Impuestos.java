/*
 * Holds the SQL text that creates the tax table. Its column names sit in the public ImpuestoMov
 * class, so other code can build queries from the same constants the CREATE string uses.
 */
package com.alrerix.fensmovil.bo.qry;

public class Impuestos {

	public static final String TABLE_IMPUESTO = "impuesto_movil";

	public class ImpuestoMov {
		public static final String ID = "id_movil_impuesto";
		public static final String ID_SERVER = "id_server_impuesto";
		public static final String NOMBRE = "nombre";
		public static final String DESCRIPCION = "descripcion";
		public static final String PORCENTAJE = "porcentaje";
		public static final String TRASLADO = "traslado";
		public static final String ID_ESTATUS = "id_estatus";
		public static final String IMPUESTO_LOCAL = "impuesto_local";
		public static final String APLICA_CANTIDAD = "aplica_cantidad";
	}

	/**
	 * id_movil_impuesto is an INTEGER PRIMARY KEY without AUTOINCREMENT and is the only NOT NULL
	 * column. porcentaje defaults to 0, and traslado, impuesto_local and aplica_cantidad are
	 * integers defaulting to 0, so a tax row inserted with only its key reads as 0 percent with
	 * every flag at 0.
	 */
	public static final String CR_TABLE_IMPUESTOS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_IMPUESTO
			+ "("
			+ ImpuestoMov.ID
			+ " INTEGER  NOT NULL PRIMARY KEY, "
			+ ImpuestoMov.ID_SERVER
			+ " INTEGER DEFAULT '-1', "
			+ ImpuestoMov.NOMBRE
			+ " TEXT DEFAULT '', "
			+ ImpuestoMov.DESCRIPCION
			+ " TEXT DEFAULT '', "
			+ ImpuestoMov.PORCENTAJE
			+ " DOUBLE DEFAULT '0', "
			+ ImpuestoMov.TRASLADO
			+ " INTEGER DEFAULT '0', "
			+ ImpuestoMov.ID_ESTATUS
			+ " INTEGER DEFAULT '1', "
			+ ImpuestoMov.IMPUESTO_LOCAL
			+ " INTEGER DEFAULT '0', "
			+ ImpuestoMov.APLICA_CANTIDAD + " INTEGER DEFAULT '0'" + " )";

}
