/*
 * Describes the local table of bank card operations: its column names, one CREATE TABLE statement
 * holding all of them, and six ALTER statements that each add one of the data_* columns. A new
 * database needs only the CREATE. A table built before those columns existed needs the six ALTERs,
 * because CREATE TABLE IF NOT EXISTS leaves an existing table unchanged.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de operaciones bancaria
 *
 */
public class Banco_operacion {

	/**
	 * The class is private, so these names can be used only inside Banco_operacion, and other code
	 * reaches the table through the SQL strings and the table name.
	 */
	private class BancoOperacion {
		public static final String ID = "id_movil_operacion_bancaria";
		public static final String IDSERVER = "id_server_operacion_bancaria";
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
		public static final String NO_TARJETA = "no_tarjeta";
		public static final String NOMBRE_TITULAR = "nombre_titular";
		public static final String MONTO = "monto";
		public static final String BANCO_AUTH = "banco_auth";
		public static final String ID_ORDER = "banco_order_id";
		public static final String FECHA_OPER = "banco_oper_fecha";
		public static final String TYPE_OPER = "banco_oper_type";
		public static final String ISSUING_BANK = "banco_oper_issuing_bank";
		public static final String IDSTATUS = "id_estatus";
		public static final String IMAGENIFE = "nombre_imagen_ife_movil";
		public static final String IMAGENTDC = "nombre_imagen_tdc_movil";
		/**
		 * This name and the next five are the columns the ALTER statements add. They keep the same
		 * types in both places, so a created table and an altered one end up with the same shape.
		 */
		public static final String DATA_ARQC = "data_arqc";
		public static final String DATA_AID = "data_aid";
		public static final String DATA_TSI = "data_tsi";
		public static final String DATA_REF = "data_ref";
		public static final String DATA_EXTRA1 = "data_extra1";
		public static final String DATA_EXTRA2 = "data_extra2";

	}
	
	public static final String TABLE_BANCO_OPE="banco_operacion_movil";
	
	/**
	 * Every NOT NULL column has a default, so an insert that gives only card data still succeeds.
	 * id_server_operacion_bancaria defaults to -1, nuevo and modificado to 1, and monto and
	 * id_estatus to 0.
	 */
	public static String CR_TABLE_BANCO_OPERACION = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_BANCO_OPE + "(" +
		BancoOperacion.ID+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
		BancoOperacion.IDSERVER+" INTEGER DEFAULT '-1' NOT NULL, "+
		BancoOperacion.NUEVO+" BOOLEAN DEFAULT '1' NOT NULL, "+
		BancoOperacion.MODIFICADO+" BOOLEAN DEFAULT '1' NOT NULL,"+
		BancoOperacion.NO_TARJETA+" VARCHAR(20) DEFAULT NULL,"+
		BancoOperacion.NOMBRE_TITULAR+" VARCHAR(100) DEFAULT NULL," +
		BancoOperacion.MONTO+" FLOAT DEFAULT '0' NOT NULL,"+
		BancoOperacion.BANCO_AUTH+" VARCHAR(20) DEFAULT NULL,"+
		BancoOperacion.ID_ORDER+" VARCHAR(50) DEFAULT NULL,"+
		BancoOperacion.FECHA_OPER+" VARCHAR(100) DEFAULT NULL,"+
		BancoOperacion.TYPE_OPER+" VARCHAR(100) DEFAULT NULL,"+
		BancoOperacion.ISSUING_BANK+" VARCHAR(200) DEFAULT NULL, "+
		BancoOperacion.IDSTATUS+" BOOLEAN DEFAULT '0' NOT NULL, "+
		BancoOperacion.IMAGENIFE+" VARCHAR(200)  NULL, "+
		BancoOperacion.IMAGENTDC+" VARCHAR(200)  NULL,"+
		BancoOperacion.DATA_ARQC+" VARCHAR(40)  NULL,"+
		BancoOperacion.DATA_AID+" VARCHAR(40)  NULL,"+
		BancoOperacion.DATA_TSI+" VARCHAR(40)  NULL,"+
		BancoOperacion.DATA_REF+" VARCHAR(40)  NULL,"+
		BancoOperacion.DATA_EXTRA1+" VARCHAR(50)  NULL,"+
		BancoOperacion.DATA_EXTRA2+" VARCHAR(50)  NULL)";

	// agregan las columnas data_* a una tabla ya existente
	public static String AL_TABLE_BANCO_OPE_V39_1 = "ALTER TABLE "+TABLE_BANCO_OPE+" " +
			"ADD COLUMN "+BancoOperacion.DATA_ARQC+" VARCHAR(40) NULL";

	/**
	 * Each ALTER adds a single column. Running one twice on the same table fails because the
	 * column already exists, so each must run only once per database.
	 */
	public static String AL_TABLE_BANCO_OPE_V39_2 = "ALTER TABLE "+TABLE_BANCO_OPE+" " +
			"ADD COLUMN "+BancoOperacion.DATA_AID+" VARCHAR(40) NULL";

	public static String AL_TABLE_BANCO_OPE_V39_3 = "ALTER TABLE "+TABLE_BANCO_OPE+" " +
			"ADD COLUMN "+BancoOperacion.DATA_TSI+" VARCHAR(40) NULL";

	public static String AL_TABLE_BANCO_OPE_V39_4 = "ALTER TABLE "+TABLE_BANCO_OPE+" " +
			"ADD COLUMN "+BancoOperacion.DATA_REF+" VARCHAR(40) NULL";

	public static String AL_TABLE_BANCO_OPE_V39_5 = "ALTER TABLE "+TABLE_BANCO_OPE+" " +
			"ADD COLUMN "+BancoOperacion.DATA_EXTRA1+" VARCHAR(50) NULL";

	public static String AL_TABLE_BANCO_OPE_V39_6 = "ALTER TABLE "+TABLE_BANCO_OPE+" " +
			"ADD COLUMN "+BancoOperacion.DATA_EXTRA2+" VARCHAR(50) NULL";
}
