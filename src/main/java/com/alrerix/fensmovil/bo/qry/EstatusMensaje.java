/*
 * Defines estatus_mensaje_movil. Each row holds a mensaje_estatus text declared VARCHAR(160), its
 * fecha_estatus, a position and an optional nombre_imagen. The public StatusMsj class exposes the
 * column names to code that reads or writes these rows.
 */
package com.alrerix.fensmovil.bo.qry;

public class EstatusMensaje
{
	public static final String TABLE_STATUS__MSJ = "estatus_mensaje_movil";

	public class StatusMsj
	{
		public static final String ID = "id_movil_estatus_mensaje";
		public static final String NUEVO = "nuevo";
		public static final String ID_EMPRESA = "id_empresa";
		public static final String ID_EMP = "id_empleado";
		public static final String STATUS_MSJ = "mensaje_estatus";
		public static final String FECHA_STATUS = "fecha_estatus";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String NOMBRE_IMAGEN = "nombre_imagen";
	}

	/**
	 * Only fecha_estatus and mensaje_estatus must be given. nuevo starts at 1 and the coordinates
	 * at 0, while id_empresa, id_empleado and nombre_imagen start as NULL.
	 */
	public static String CR_TABLE_STATUS_MSJ= "CREATE TABLE IF NOT EXISTS "+ TABLE_STATUS__MSJ + "("
			 + StatusMsj.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			 + StatusMsj.NUEVO + " BOOLEAN DEFAULT '1' NOT NULL,"
			 + StatusMsj.ID_EMPRESA + " INTEGER DEFAULT NULL,"
			 + StatusMsj.ID_EMP + " INTEGER DEFAULT NULL,"
			 + StatusMsj.FECHA_STATUS + " VARCHAR(19)  NOT NULL,"
			 + StatusMsj.STATUS_MSJ + " VARCHAR(160) NOT NULL,"
			 + StatusMsj.LATITUD + " FLOAT DEFAULT '0',"
			 + StatusMsj.LONGITUD + " FLOAT DEFAULT '0', "
			 + StatusMsj.NOMBRE_IMAGEN + " VARCHAR(200) NULL "
			 +")";

	/**
	 * Adds nombre_imagen as a nullable column to tables created before it, so older rows read NULL
	 * for it. It matches the CREATE definition.
	 */
	public static String AL_TABLE_ESTATUS_V29  = "ALTER TABLE "+ TABLE_STATUS__MSJ +" ADD COLUMN "+ StatusMsj.NOMBRE_IMAGEN +" VARCHAR(200) NULL ";

}
