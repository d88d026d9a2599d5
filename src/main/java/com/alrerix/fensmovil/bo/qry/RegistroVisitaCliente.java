/*
 * Defines the local SQLite table for client visit records. The public RegistroVisita class names
 * the columns for other code, and CR_TABLE_VISITA_CLIENTE creates the full table.
 * AL_TABLE_RUTA_154 adds TIPO to a table created before that column existed.
 */
package com.alrerix.fensmovil.bo.qry;

public class RegistroVisitaCliente {
	
	public class RegistroVisita{
		public static final String ID = "id_movil_registro_visita_cliente";
		public static final String ID_SERVER = "id_server_registro_visita_cliente";
		public static final String ID_EMPRESA = "id_empresa";
		public static final String ID_EMP = "id_empleado";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String FECHA_HORA = "fecha_hora_visita";
		public static final String ID_OPCION = "id_opcion";
		public static final String COMENTARIOS = "comentarios";
		public static final String NUEVO = "nuevo";
		public static final String TIPO = "tipo";
	}
	
	/**
	 * Apart from the key, FECHA_HORA is the only NOT NULL column, so each insert must supply it.
	 * The empresa, empleado, cliente, opción and comentarios columns default to NULL. ID_SERVER
	 * starts at -1, NUEVO at 1 and TIPO at 0.
	 */
	public static String CR_TABLE_VISITA_CLIENTE = "CREATE TABLE IF NOT EXISTS registro_visita_cliente_movil ( "
			+ RegistroVisita.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ RegistroVisita.ID_SERVER + " INTEGER DEFAULT '-1',"
			+ RegistroVisita.ID_EMPRESA + " INTEGER DEFAULT NULL,"
			+ RegistroVisita.ID_EMP + " INTEGER DEFAULT NULL,"
			+ RegistroVisita.ID_CLIENTE + " INTEGER DEFAULT NULL,"
			+ RegistroVisita.LATITUD + " FLOAT DEFAULT '0',"
			+ RegistroVisita.LONGITUD + " FLOAT DEFAULT '0',"
			+ RegistroVisita.FECHA_HORA + " VARCHAR(19)  NOT NULL,"
			+ RegistroVisita.ID_OPCION + " INTEGER DEFAULT NULL,"
			+ RegistroVisita.COMENTARIOS + " TEXT DEFAULT NULL,"
			+ RegistroVisita.NUEVO + " INTEGER DEFAULT '1',"
			+ RegistroVisita.TIPO + " INTEGER DEFAULT '0');";
		
	public static final String TABLE_VISITA_CLIENTE = "registro_visita_cliente_movil";	
	
	/**
	 * SQLite refuses to add a column that already exists, so this is only for a table made without
	 * TIPO and fails on one built by CR_TABLE_VISITA_CLIENTE. It matches that column's type and
	 * default, and it fills existing rows with 0.
	 */
	public final static String AL_TABLE_RUTA_154 = "ALTER TABLE registro_visita_cliente_movil ADD COLUMN " 
			+ RegistroVisita.TIPO + " INTEGER DEFAULT '0'";	
			
}
