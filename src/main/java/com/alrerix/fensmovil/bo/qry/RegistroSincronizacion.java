/*
 * Creates and seeds the SQLite table that holds a description, a last-update timestamp and a type
 * for each synchronization process. CR_TABLE_SINC builds the table, and INS_TABLE_1 to INS_TABLE_5
 * each add one starting row. The inserts need the table to exist, so they run after the CREATE,
 * and each runs once.
 */
package com.alrerix.fensmovil.bo.qry;

public class RegistroSincronizacion {

	private class RegistroSincMov{
		public static final String ID = "id_resgitro_sinc"; 
		public static final String PROCESO_SINCRONIZACION = "proceso_sincronizacion";
		public static final String FECHA_ULTIMA_ACTUALIZACION = "fecha_ultima_actualizacion";
		public static final String TIPO_SINCRONIZACION = "tipo_sincronizacion";
	}
	
	public final static String TABLE_NAME = "registro_sincronizacion_movil";
	
	/**
	 * TIPO_SINCRONIZACION has no constraint or default, so a row inserted without it holds NULL.
	 * The 19-character width of the date column fits the seed text, which is day/month/year plus
	 * hour:minute:second.
	 */
	public final static String CR_TABLE_SINC = "CREATE TABLE IF NOT EXISTS registro_sincronizacion_movil("
			+ RegistroSincMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " 
			+ RegistroSincMov.PROCESO_SINCRONIZACION  + " TEXT NOT NULL, " 
			+ RegistroSincMov.FECHA_ULTIMA_ACTUALIZACION + " VARCHAR(19), "
			+ RegistroSincMov.TIPO_SINCRONIZACION + " INTEGER )";
	
	/**
	 * Each seed row fixes its primary key explicitly, from 1 to 5, and uses the same number as its
	 * TIPO_SINCRONIZACION. There is no conflict clause, so running an insert a second time
	 * violates the key and fails. After all five rows, AUTOINCREMENT hands out 6 next.
	 */
	public final static String INS_TABLE_1 = "INSERT INTO registro_sincronizacion_movil(" 
			+ RegistroSincMov.ID + ", " 
			+ RegistroSincMov.PROCESO_SINCRONIZACION + ", " 
			+ RegistroSincMov.FECHA_ULTIMA_ACTUALIZACION + ", "
			+ RegistroSincMov.TIPO_SINCRONIZACION + ") "
			+ "VALUES (1, 'Proceso: SIncronizacion de clientes', '15/12/2015 00:00:00', 1)";
	
	public final static String INS_TABLE_2 = "INSERT INTO registro_sincronizacion_movil(" 
			+ RegistroSincMov.ID + ", " 
			+ RegistroSincMov.PROCESO_SINCRONIZACION + ", " 
			+ RegistroSincMov.FECHA_ULTIMA_ACTUALIZACION + ", "
			+ RegistroSincMov.TIPO_SINCRONIZACION + ") "
			+ "VALUES (2, 'Proceso: Sincroniza pedidos', '15/12/2015 00:00:00', 2)";
	
	public final static String INS_TABLE_3 = "INSERT INTO registro_sincronizacion_movil(" 
			+ RegistroSincMov.ID + ", " 
			+ RegistroSincMov.PROCESO_SINCRONIZACION + ", " 
			+ RegistroSincMov.FECHA_ULTIMA_ACTUALIZACION + ", "
			+ RegistroSincMov.TIPO_SINCRONIZACION + ") "
			+ "VALUES (3, 'Proceso Sincroniza ubicaciones', '15/12/2015 00:00:00', 3)";
	
	public final static String INS_TABLE_4 = "INSERT INTO registro_sincronizacion_movil(" 
			+ RegistroSincMov.ID + ", " 
			+ RegistroSincMov.PROCESO_SINCRONIZACION + ", " 
			+ RegistroSincMov.FECHA_ULTIMA_ACTUALIZACION + ", "
			+ RegistroSincMov.TIPO_SINCRONIZACION + ") "
			+ "VALUES (4, 'Proceso: Sincroniza cobranza', '15/12/2015 00:00:00', 4)";
	
	public final static String INS_TABLE_5 = "INSERT INTO registro_sincronizacion_movil(" 
			+ RegistroSincMov.ID + ", " 
			+ RegistroSincMov.PROCESO_SINCRONIZACION + ", " 
			+ RegistroSincMov.FECHA_ULTIMA_ACTUALIZACION + ", "
			+ RegistroSincMov.TIPO_SINCRONIZACION + ") "
			+ "VALUES (5, 'Proceso: Sincroniza devoluciones', '15/12/2015 00:00:00', 5)";
	
	
}
