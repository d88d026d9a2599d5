/*
 * Provides the schema for cuenta_dinero_movil. Each row holds a local autoincrement id, a server
 * id, a fecha string and fourteen integer count columns, six named billete_ and eight named
 * moneda_.
 */
package com.alrerix.fensmovil.bo.qry;

public class CuentaDinero
{

	//**************
	// CUENTA DINERO
	//******************

	public static final String TABLE_CUENTA_DINERO = "cuenta_dinero_movil";

	/**
	 * Adding a column means adding a constant here and a matching entry in the CREATE string.
	 * Because IF NOT EXISTS leaves existing tables untouched, an existing table would also need
	 * its own ADD COLUMN statement.
	 */
	private class CuentaDinMov
	{
		public static final String ID = "id_movil_cuentadinero";
		public static final String ID_SERVER = "id_server_cuentadinero";
		public static final String FECHA = "fecha";
		public static final String BILLETE_1000 = "billete_1000";
		public static final String BILLETE_500 = "billete_500";
		public static final String BILLETE_200 = "billete_200";
		public static final String BILLETE_100 = "billete_100";
		public static final String BILLETE_50 = "billete_50";
		public static final String BILLETE_20 = "billete_20";
		public static final String MONEDA_20 = "moneda_20";
		public static final String MONEDA_10 = "moneda_10";
		public static final String MONEDA_5 = "moneda_5";
		public static final String MONEDA_2 = "moneda_2";
		public static final String MONEDA_1 = "moneda_1";
		public static final String MONEDA_0_50 = "moneda_0_50";
		public static final String MONEDA_0_20 = "moneda_0_20";
		public static final String MONEDA_0_10 = "moneda_0_10";
	}

	/**
	 * Every count column is INTEGER NOT NULL DEFAULT 0. An insert that supplies only fecha
	 * therefore yields a row with fourteen zero counts, id_server_cuentadinero -1 and a fresh
	 * local id. An explicit NULL for a count fails the NOT NULL check instead of falling back to
	 * 0.
	 */
	public static final String CR_TABLE_CUENTADINERO= "CREATE TABLE IF NOT EXISTS "+ TABLE_CUENTA_DINERO + "("
			 + CuentaDinMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			 + CuentaDinMov.ID_SERVER + " INTEGER NOT NULL DEFAULT '-1', "
			 + CuentaDinMov.FECHA +" VARCHAR(19)  NOT NULL, "
			 + CuentaDinMov.BILLETE_1000+" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.BILLETE_500+" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.BILLETE_200+" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.BILLETE_100+" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.BILLETE_50+" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.BILLETE_20+" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_20 + " INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_10 + " INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_5 + " INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_2 + " INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_1 + " INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_0_50 +" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_0_20 +" INTEGER NOT NULL DEFAULT 0, "
			 + CuentaDinMov.MONEDA_0_10 +" INTEGER NOT NULL DEFAULT 0 "
			 +")";

}
