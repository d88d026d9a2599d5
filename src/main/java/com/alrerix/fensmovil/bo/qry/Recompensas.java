/*
 * Defines the local SQLite table for rewards. RecompensasMov names the columns, and
 * CR_TABLE_RECOMPENSA creates the full table. Two ALTER statements bring an existing table that
 * lacks the last two columns up to the same shape. A new database needs only the CREATE.
 */
package com.alrerix.fensmovil.bo.qry;

public class Recompensas {

	/**
	 * The class is public, so other code can build queries on these column names without retyping
	 * the strings.
	 */
	public class RecompensasMov 
	{
		public static final String ID = "id_recompensa"; 
		public static final String NOMBRE = "nombre";
		public static final String CODIGO = "codigo";
		public static final String ID_TIPO = "id_tipo";
		public static final String FECHA_INICIO = "fecha_inicio";
		public static final String FECHA_VENCIMIENTO = "fecha_vencimiento";
		public static final String ID_CONCEPTO_COMPRA = "id_concepto_compra";		
		public static final String ID_CONCEPTO_REGALO = "id_concepto_regalo";
		public static final String PRECIO_COMPRA = "precio_compra";
		public static final String CANTIDAD_COMPRA = "cantidad_compra";
		public static final String CANTIDAD_REGALO = "cantidad_regalo";
		public static final String PUNTOS_COMPRA = "puntos_compra";
		public static final String PORCENTAJE_COMPRA = "porcentaje_compra";
		public static final String ID_RECOMPENSA_SERVER = "id_server_recompensa";
		public static final String ID_CLIENTE = "id_cliente";
	}
	
	public final static String TABLE_NAME = "recompensa_movil";
	
	/**
	 * NOMBRE, CODIGO and ID_TIPO are NOT NULL with no default, so an insert missing any of them
	 * fails. ID_RECOMPENSA_SERVER defaults to 0, whereas the server-id columns of the other tables
	 * here default to -1. Both dates are stored as text that defaults to empty.
	 */
	public final static String CR_TABLE_RECOMPENSA = "CREATE TABLE IF NOT EXISTS recompensa_movil("
				+ RecompensasMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " 
				+ RecompensasMov.NOMBRE + " VARCHAR(50) NOT NULL, " 
				+ RecompensasMov.CODIGO + " VARCHAR(500) NOT NULL, "
				+ RecompensasMov.ID_TIPO + " INTEGER NOT NULL, " 
				+ RecompensasMov.FECHA_INICIO + " VARCHAR(50) DEFAULT '', "
				+ RecompensasMov.FECHA_VENCIMIENTO + " VARCHAR(50) DEFAULT '', " 
				+ RecompensasMov.ID_CONCEPTO_COMPRA + " INTEGER DEFAULT '0', "
				+ RecompensasMov.ID_CONCEPTO_REGALO + " INTEGER DEFAULT '0', "
				+ RecompensasMov.PRECIO_COMPRA + " DOUBLE DEFAULT '0', "
				+ RecompensasMov.CANTIDAD_COMPRA + " DOUBLE DEFAULT '0', "
				+ RecompensasMov.CANTIDAD_REGALO + " DOUBLE DEFAULT '0', "
				+ RecompensasMov.PUNTOS_COMPRA + " INTEGER DEFAULT '0', "
				+ RecompensasMov.PORCENTAJE_COMPRA + " INTEGER DEFAULT '0', "
				+ RecompensasMov.ID_RECOMPENSA_SERVER + " INTEGER DEFAULT '0', "
				+ RecompensasMov.ID_CLIENTE + " INTEGER DEFAULT '0' )";
	
	
	/**
	 * SQLite rejects ADD COLUMN for a column that already exists, so these fail on a table built
	 * by CR_TABLE_RECOMPENSA. Added columns are appended, so running _1 before _2 keeps the same
	 * column order as a new table.
	 */
	public final static String AL_TABLE_RECOMPENSA_V86_1 = "ALTER TABLE recompensa_movil ADD COLUMN "
															+ RecompensasMov.ID_RECOMPENSA_SERVER	+ " INTEGER DEFAULT '0'";
	public final static String AL_TABLE_RECOMPENSA_V86_2 = "ALTER TABLE recompensa_movil ADD COLUMN "
															+ RecompensasMov.ID_CLIENTE	+ " INTEGER DEFAULT '0'";
	
}
