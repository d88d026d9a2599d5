/*
 * Defines the local SQLite table for routes and the statements that upgrade it. The private rutas
 * class names the columns, and CR_TABLE_RUTA builds the full table for a new database. Each
 * AL_TABLE_RUTA statement adds one column to a table created before that column existed. Which
 * ALTERs to run depends on the columns the existing table already has; a new table needs none.
 */
package com.alrerix.fensmovil.bo.qry;

public class Ruta {

	/**
	 * This lowercase private class is used only for its constants; its field order does not match
	 * the column order in CR_TABLE_RUTA.
	 */
	private class rutas{
		public static final String ID = "id_movil_ruta"; 
		public static final String ID_SERVER = "id_server_ruta";
		public static final String ID_EMP = "id_empleado";
		public static final String ID_TIPO = "id_tipo_ruta";
		public static final String NOMBRE_RUTA = "nombre_ruta";
		public static final String COMENTARIO_RUTA = "comentario_ruta";
		public static final String REG_RUTA = "fh_reg_ruta";
		public static final String RECORRIDO = "recorrido_ruta";
		public static final String ID_ESTATUS = "id_estatus";
		public static final String PARADAS = "paradas_ruta";
		public static final String DIA_RUTA = "dia_ruta";
		public static final String DIAS_SEMANA_RUTA = "dias_semana_ruta";
		public static final String RUTA_ACTIVA = "ruta_activa";
		public static final String PORCENTAJE = "porcentaje";
		public static final String IS_AUTOMATICO = "is_automatico";
		public static final String FECHA_INICIO = "fecha_inicio";
		public static final String FECHA_FIN = "fecha_fin";
		public static final String ACTUALIZACION_RUTA = "actualizacion_ruta";
		public static final String EN_EJECUCION = "en_ejecucion";
		public static final String ES_LOCAL = "es_local";
		
	}
	
	public final static String TABLE_RUTA = "ruta_movil";	
	/**
	 * ID_TIPO, ID_EMP, NOMBRE_RUTA and REG_RUTA are NOT NULL with no default, so every insert must
	 * supply them. ID_SERVER, PARADAS and DIA_RUTA are also NOT NULL but fall back to -1, 0 and 0.
	 * ALTER appends columns to the end, so an upgraded table may not match this column order, and
	 * rows should be read by column name.
	 */
	public static String CR_TABLE_RUTA = "CREATE TABLE IF NOT EXISTS ruta_movil("
			+ rutas.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " 
			+ rutas.ID_SERVER + " INTEGER DEFAULT '-1' NOT NULL,"
			+ rutas.ID_TIPO + " INTEGER  NOT NULL,"
			+ rutas.ID_EMP + " INTEGER NOT NULL,"
			+ rutas.NOMBRE_RUTA + " VARCHAR(100) NOT NULL,"
			+ rutas.COMENTARIO_RUTA + " TEXT,"
			+ rutas.REG_RUTA + " VARCHAR(19) NOT NULL,"
			+ rutas.RECORRIDO + " TEXT,"
			+ rutas.PARADAS + " INTEGER DEFAULT '0' NOT NULL, "
			+ rutas.DIA_RUTA + " INTEGER DEFAULT '0' NOT NULL, "
			+ rutas.DIAS_SEMANA_RUTA + " VARCHAR(100) DEFAULT '', "
			+ rutas.RUTA_ACTIVA + " INTEGER DEFAULT '0', "
			+ rutas.PORCENTAJE + " DOUBLE DEFAULT '0',"
			+ rutas.IS_AUTOMATICO + " INTEGER DEFAULT '0',"
			+ rutas.FECHA_INICIO + " VARCHAR(19),"
			+ rutas.FECHA_FIN + " VARCHAR(19),"
			+ rutas.ID_ESTATUS + " INTEGER DEFAULT '1',"			
			+ rutas.ACTUALIZACION_RUTA + " TEXT, "
			+ rutas.EN_EJECUCION + " INTEGER DEFAULT '0',"
			+ rutas.ES_LOCAL + " INTEGER DEFAULT '0')";
	
	/**
	 * Every ALTER here fails on a table that already has its column, so each must run only where
	 * that column is missing.
	 */
	public final static String AL_TABLE_RUTA_40 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.RUTA_ACTIVA + " INTEGER DEFAULT '0'";	
	
	/**
	 * Unlike CR_TABLE_RUTA, this leaves out NOT NULL on DIA_RUTA, so an upgraded table accepts
	 * NULL there while a new one rejects it.
	 */
	public final static String AL_TABLE_RUTA = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.DIA_RUTA + " INTEGER DEFAULT '0'";		
	
	public final static String AL_TABLE_RUTA_2 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.DIAS_SEMANA_RUTA + " VARCHAR(100) DEFAULT ''";	
	
	/**
	 * Run in order, _119_1 to _119_7 and then _183_1 append their columns in the same order these
	 * columns take at the end of CR_TABLE_RUTA.
	 */
	public final static String AL_TABLE_RUTA_119_1 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.PORCENTAJE + " DOUBLE DEFAULT '0'";	
	
	public final static String AL_TABLE_RUTA_119_2 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.IS_AUTOMATICO + " INTEGER DEFAULT '0'";		
	
	/**
	 * FECHA_INICIO, FECHA_FIN and ACTUALIZACION_RUTA get no default, so rows that already exist
	 * hold NULL in them after the upgrade.
	 */
	public final static String AL_TABLE_RUTA_119_3 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.FECHA_INICIO + " VARCHAR(19)";	
	
	public final static String AL_TABLE_RUTA_119_4 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.FECHA_FIN + " VARCHAR(19)";
	
	public final static String AL_TABLE_RUTA_119_5 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.ID_ESTATUS + " INTEGER DEFAULT '1'";
	
	public final static String AL_TABLE_RUTA_119_6 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.ACTUALIZACION_RUTA + " TEXT";

	public final static String AL_TABLE_RUTA_119_7 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.EN_EJECUCION + " INTEGER DEFAULT '0'";

	/**
	 * Matches ES_LOCAL in CR_TABLE_RUTA, and existing rows receive 0.
	 */
	public final static String AL_TABLE_RUTA_183_1 = "ALTER TABLE ruta_movil ADD COLUMN " 
			+ rutas.ES_LOCAL + " INTEGER DEFAULT '0'";
}
