/*
 * Creates datos_cobro_movil and seeds it with a single row. CR_TABLE_DATOS_COBRO must run before
 * INS_DATO_COBRO, which writes the fixed row with id 1 into that table.
 */
package com.alrerix.fensmovil.bo.qry;

public class DatosCobro
{

	//**************
	// Datos cobro
	//******************

	public static final String TABLE_DATOS_COBRO= "datos_cobro_movil";

	private class DatosCobroM
	{
		public static final String ID = "id_datos_agenda";
		public static final String TIPO_COBRO = "tipo_cobro";
		public static final String FECHA_ULTIMO_LOGIN = "fecha_ultimo_login";
		public static final String CREDITOS = "creditos";
		public static final String ACCESOS_SIN_CREDITOS = "accesos_sin_creditos";
	}


	/**
	 * Only tipo_cobro is NOT NULL, with default 0. fecha_ultimo_login may be NULL, and creditos
	 * and accesos_sin_creditos default to 0.
	 */
	public static final String CR_TABLE_DATOS_COBRO   = "CREATE TABLE IF NOT EXISTS "+ TABLE_DATOS_COBRO + "("
			 + DatosCobroM.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			 + DatosCobroM.TIPO_COBRO + " INTEGER NOT NULL DEFAULT '0', "
			 + DatosCobroM.FECHA_ULTIMO_LOGIN + " VARCHAR(19), "
			 + DatosCobroM.CREDITOS + " INTEGER DEFAULT '0', "
			 + DatosCobroM.ACCESOS_SIN_CREDITOS + " INTEGER DEFAULT '0' "
			 +")";


	/**
	 * The id is given as 1 instead of being left to AUTOINCREMENT, so a second run fails on the
	 * primary key rather than adding another row. tipo_cobro, creditos and accesos_sin_creditos
	 * all start at 0, and fecha_ultimo_login gets a fixed literal.
	 */
	public static final String  INS_DATO_COBRO = "INSERT INTO "
			+ TABLE_DATOS_COBRO+
			 "("
			 + DatosCobroM.ID + ", "
			 + DatosCobroM.TIPO_COBRO + ", "
			 + DatosCobroM.FECHA_ULTIMO_LOGIN + ", "
			 + DatosCobroM.CREDITOS + ", "
			 + DatosCobroM.ACCESOS_SIN_CREDITOS
			 +")" +
			 "VALUES (" +
			 "1," +
			 "0," +
			 "'2014-01-01'," +
			 "0," +
			 "0)";

}
