/*
 * Holds the SQL text that creates the form-group table from private column-name constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class GrupoFormulario {

	public static final String TABLE_GRUPO_FORM = "grupo_formulario_movil";

	private class GrupoForm {
		public static final String ID = "id_movil_grupo_formulario";
		public static final String ID_SERVER = "id_server_grupo_formulario";
		public static final String NOMBRE = "nombre";
		public static final String DESCRIPCION = "descripcion";
		public static final String FECHA_HR_CREACION = "fecha_hr_creacion";
		public static final String ID_ESTATUS = "id_estatus";
		public static final String TIPO_FORMULARIO = "tipo_formulario";
		public static final String EJECUCION = "ejecucion";
	}

	/**
	 * Every NOT NULL column either autoincrements or has a default, and fecha_hr_creacion is
	 * nullable, so an insert may omit every column. Such a row gets id_server -1, empty nombre and
	 * descripcion, id_estatus 1, tipo_formulario 1 and ejecucion 0.
	 */
	public static final String CR_TABLE_GRUPO_FORM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GRUPO_FORM
			+ "("
			+ GrupoForm.ID
			+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ GrupoForm.ID_SERVER
			+ " INTEGER NOT NULL DEFAULT '-1', "
			+ GrupoForm.NOMBRE
			+ " VARCHAR(50) NOT NULL DEFAULT '', "
			+ GrupoForm.DESCRIPCION
			+ " VARCHAR(500) NOT NULL DEFAULT '', "
			+ GrupoForm.FECHA_HR_CREACION
			+ " VARCHAR(19), "
			+ GrupoForm.ID_ESTATUS
			+ " INTEGER NOT NULL DEFAULT '1', "
			+ GrupoForm.TIPO_FORMULARIO
			+ " INTEGER NOT NULL DEFAULT '1', "
			+ GrupoForm.EJECUCION + " INTEGER NOT NULL DEFAULT '0'" + " )";

}
