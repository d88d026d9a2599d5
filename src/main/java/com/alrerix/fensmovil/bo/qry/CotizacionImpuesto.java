/*
 * Holds the table name, column names and CREATE TABLE statement for cotizacion_impuesto_movil.
 * Nothing here runs SQL; the strings take effect only when a caller executes them.
 */
package com.alrerix.fensmovil.bo.qry;

public class CotizacionImpuesto
{
	public static final String TABLE_STATUS__IMPUESTO = "cotizacion_impuesto_movil";

	private class CotizacionImpMov
	{
		public static final String ID = "id_impuesto";
		public static final String ID_COTIZACION = "id_movil_cotizacion";
		public static final String NUEVO = "nuevo";
		public static final String NOMBRE = "nombre";
		public static final String PORCENTAJE = "porcentaje";
		public static final String MONTO = "monto";
	}

	/**
	 * Neither id column is a key or autoincrement, so the caller must supply both. Omitted values
	 * fall back to 1 for nuevo and 'IVA' for nombre, while porcentaje and monto must be given.
	 */
	public static String CR_TABLE_IMPUESTO_COT = "CREATE TABLE IF NOT EXISTS " + TABLE_STATUS__IMPUESTO + "("
			+ CotizacionImpMov.ID + " INTEGER NOT NULL, "
			+ CotizacionImpMov.ID_COTIZACION + " INTEGER NOT NULL,"
			+ CotizacionImpMov.NUEVO + " BOOLEAN DEFAULT '1' NOT NULL,"
			+ CotizacionImpMov.NOMBRE + " VARCHAR(100) NOT NULL DEFAULT 'IVA',"
			+ CotizacionImpMov.PORCENTAJE + " FLOAT NOT NULL,"
			+ CotizacionImpMov.MONTO + " FLOAT NOT NULL"
			+ ")";
}
