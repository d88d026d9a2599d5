/*
 * Provides the CREATE statement for empleado_movil, an ADD COLUMN upgrade for porcentaje_comision
 * and a DROP statement. Running DL_TABLE_EMPLEADO and then CR_TABLE_EMPLEADO recreates the table
 * with every current column. That brings an older table up to date without the ALTER, but it loses
 * all of the table's rows.
 */
package com.alrerix.fensmovil.bo.qry;

public class Empleado
{
	public static final String TABLE_EMPLEADO = "empleado_movil";

	/**
	 * The class is private, so other code sees only the table name and the statement strings and
	 * must spell these column names itself.
	 */
	private class Empmov
	{
		public static final String ID = "id_movil_empleado";
		public static final String IDEMPRESA = "id_empresa";
		public static final String IDSTATUS = "id_estatus";
		public static final String NOMBRE = "nombre";
		public static final String AP_MATERNO = "apellido_paterno";
		public static final String AP_PATERNO = "apellido_materno";
		public static final String TEL_LOCAL = "telefono_local";
		public static final String NUM_EMP = "num_empleado";
		public static final String CORREO = "correo_electronico";
		public static final String IDSUCURSAL = "id_sucursal";
		public static final String IDDISPOSITIVO = "id_dispositivo";

		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String PORCENTAJECOMISION = "porcentaje_comision";
		public static final String PERMISO_VENTA_RAPIDA = "permiso_venta_rapida";
	}

    /**
     * id_empresa, id_estatus, id_sucursal and id_dispositivo are NOT NULL with no default, so
     * every insert must supply them. permiso_venta_rapida defaults to 2, latitud, longitud and
     * porcentaje_comision default to 0, and the text columns default to NULL.
     */
    public static String CR_TABLE_EMPLEADO = "CREATE TABLE IF NOT EXISTS " + TABLE_EMPLEADO + "("
            + Empmov.ID + " INTEGER  NOT NULL PRIMARY KEY, "
            + Empmov.IDEMPRESA + " INTEGER  NOT NULL, "
            + Empmov.IDSTATUS + " INTEGER  NOT NULL,"
            + Empmov.NOMBRE + " VARCHAR(100)  DEFAULT NULL,"
            + Empmov.AP_PATERNO + " VARCHAR(100)  DEFAULT NULL,"
            + Empmov.AP_MATERNO + " VARCHAR(100)  DEFAULT NULL,"
            + Empmov.TEL_LOCAL + " VARCHAR(30)  DEFAULT NULL,"
            + Empmov.NUM_EMP + " VARCHAR(50)  DEFAULT NULL,"
            + Empmov.CORREO + " VARCHAR(100)  DEFAULT NULL,"
            + Empmov.IDSUCURSAL + " INTEGER NOT NULL,"
            + Empmov.IDDISPOSITIVO + " INTEGER NOT NULL,"
            + Empmov.LATITUD + " FLOAT DEFAULT '0',"
            + Empmov.LONGITUD + " FLOAT DEFAULT '0',"
            + Empmov.PORCENTAJECOMISION + " FLOAT DEFAULT '0',"
            + Empmov.PERMISO_VENTA_RAPIDA + " INTEGER DEFAULT '2'"
            + " )";

	// Porcentaje de comision del empleado
	public static String AL_TABLE_EMPLEADO_V2 = "ALTER TABLE "+ TABLE_EMPLEADO +" ADD COLUMN "+ Empmov.PORCENTAJECOMISION +" FLOAT DEFAULT '0'";
	
	/**
	 * This statement drops the employee table if it exists.
	 */
	public static String DL_TABLE_EMPLEADO = "DROP TABLE IF EXISTS "+TABLE_EMPLEADO;

}
