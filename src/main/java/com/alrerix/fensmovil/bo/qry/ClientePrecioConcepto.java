/*
 * Builds the SQL text for a table of per-client prices per concept: one CREATE TABLE IF NOT EXISTS
 * string and eight ALTER TABLE ADD COLUMN strings. All of them take their column names from the
 * private nested constants, so the CREATE string and the upgrade strings name columns the same
 * way. Every ALTER string adds a column the CREATE string already defines, so each one applies
 * only to a table created without that column; SQLite rejects adding a column that already exists.
 */
package com.alrerix.fensmovil.bo.qry;

public class ClientePrecioConcepto {

	/**
	 * Private holder for the column names, so only this class's SQL strings use them and renaming
	 * a column here changes both the CREATE and the ALTER text together.
	 */
	private class ClientePrecioCon{
		public static final String ID = "id_movil_cliente_precio_concepto";
		public static final String ID_CONCEPTO = "id_concepto";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String PRECIO = "precio";
		public static final String ID_ESTATUS = "id_estatus";
		
		/**
		 * These four tier prices are the columns the V18 ALTER strings add, one per statement.
		 */
		public static final String PRECIO_MEDIO_CLIENTE= "precio_medio_cliente";
		public static final String PRECIO_MAYOREO_CLIENTE= "precio_mayoreo_cliente";
		public static final String PRECIO_ESPECIAL_CLIENTE= "precio_especial_cliente";
		public static final String PRECIO_DOCENA_CLIENTE= "precio_docena_cliente";
		
		/**
		 * These four granel prices are the columns the V19 ALTER strings add.
		 */
		public static final String PRECIO_UNITARIO_GRANEL_CLIENTE = "precio_unitario_granel_cliente";
		public static final String PRECIO_MEDIO_GRANEL_CLIENTE = "precio_medio_granel_cliente";
		public static final String PRECIO_MAYOREO_GRANEL_CLIENTE = "precio_mayoreo_granel_cliente";
		public static final String PRECIO_ESPECIAL_GRANEL_CLIENTE = "precio_especial_granel_cliente";
	}
	
	public static final String TABLE_CLIENTE_PRECIO_CONCEPTO = "cliente_precio_concepto";
	
	/**
	 * Example: an insert that gives only id_concepto and id_cliente yields a row with an
	 * autoincremented id, precio 0, id_estatus 1 and every tier price 0; the quoted '0' default
	 * becomes a number because DOUBLE columns get numeric affinity. The last column has no
	 * trailing comma before the closing parenthesis.
	 */
	public static String CR_TABLE_CLIENTE_PRECIO_CONCEPTO =  "CREATE TABLE IF NOT EXISTS "+TABLE_CLIENTE_PRECIO_CONCEPTO+"(" +
			ClientePrecioCon.ID+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			ClientePrecioCon.ID_CONCEPTO+ " INTEGER NOT NULL, "+
			ClientePrecioCon.ID_CLIENTE+ " INTEGER NOT NULL, "+
			ClientePrecioCon.PRECIO+ " DOUBLE DEFAULT '0', "+
			ClientePrecioCon.ID_ESTATUS+ " INTEGER DEFAULT '1', " +
			
			ClientePrecioCon.PRECIO_MEDIO_CLIENTE + " DOUBLE DEFAULT '0', "+
			ClientePrecioCon.PRECIO_MAYOREO_CLIENTE + " DOUBLE DEFAULT '0', "+
			ClientePrecioCon.PRECIO_ESPECIAL_CLIENTE + " DOUBLE DEFAULT '0', "+
			ClientePrecioCon.PRECIO_DOCENA_CLIENTE + " DOUBLE DEFAULT '0', "+
			
			ClientePrecioCon.PRECIO_UNITARIO_GRANEL_CLIENTE + " DOUBLE DEFAULT '0', "+
			ClientePrecioCon.PRECIO_MEDIO_GRANEL_CLIENTE + " DOUBLE DEFAULT '0', "+
			ClientePrecioCon.PRECIO_MAYOREO_GRANEL_CLIENTE + " DOUBLE DEFAULT '0', "+
			ClientePrecioCon.PRECIO_ESPECIAL_GRANEL_CLIENTE + " DOUBLE DEFAULT '0' "+
			
			")";
			
	/**
	 * Each upgrade adds a single column because SQLite's ALTER TABLE adds only one column per
	 * statement. The type and default match the CREATE string, so rows that existed before the
	 * upgrade read 0 just like new rows.
	 */
	public static String AL_TABLE_CLIENTE_PRECIO_V18_1 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_MEDIO_CLIENTE +" DOUBLE DEFAULT '0'";
	public static String AL_TABLE_CLIENTE_PRECIO_V18_2 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_MAYOREO_CLIENTE +" DOUBLE DEFAULT '0'";
	public static String AL_TABLE_CLIENTE_PRECIO_V18_3 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_ESPECIAL_CLIENTE +" DOUBLE DEFAULT '0'";
	public static String AL_TABLE_CLIENTE_PRECIO_V18_4 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_DOCENA_CLIENTE +" DOUBLE DEFAULT '0'";
	
	/**
	 * Same pattern for the granel set; these four are separate from the V18 strings, so a table
	 * can be brought up by running either group on its own.
	 */
	public static String AL_TABLE_CLIENTE_PRECIO_V19_1 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_UNITARIO_GRANEL_CLIENTE +" DOUBLE DEFAULT '0'";
	public static String AL_TABLE_CLIENTE_PRECIO_V19_2 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_MEDIO_GRANEL_CLIENTE +" DOUBLE DEFAULT '0'";
	public static String AL_TABLE_CLIENTE_PRECIO_V19_3 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_MAYOREO_GRANEL_CLIENTE +" DOUBLE DEFAULT '0'";
	public static String AL_TABLE_CLIENTE_PRECIO_V19_4 = "ALTER TABLE "+TABLE_CLIENTE_PRECIO_CONCEPTO +" ADD COLUMN "+ClientePrecioCon.PRECIO_ESPECIAL_GRANEL_CLIENTE +" DOUBLE DEFAULT '0'";

}
