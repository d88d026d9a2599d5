/*
 * Holds the schema for descuento_cliente_concepto_movil. Each row ties an id_concepto_server and
 * an id_cliente_server to porcentaje_descuento, a cantidad_minima and cantidad_maxima pair,
 * fecha_vigencia and pronto_pago. The CREATE statement serves new tables, and the ALTER adds
 * pronto_pago to tables made without it.
 */
package com.alrerix.fensmovil.bo.qry;

public class DescuentoClienteConcepto
{
	public static final String TABLE_NAME = "descuento_cliente_concepto_movil";

	/**
	 * The class is public, so other code can refer to
	 * DescuentoClienteConcepto.DescuentoClienteConceptoMov.ID and the other constants when
	 * building queries on this table.
	 */
	public class DescuentoClienteConceptoMov
	{
		public static final String ID 						= "id_descuento_cliente_concepto_movil";
		public static final String ID_SERVER 	            = "id_descuento_cliente_concepto_server";
		public static final String ID_CONCEPTO_SERVER       = "id_concepto_server";
		public static final String ID_CLIENTE_SERVER        = "id_cliente_server";
		public static final String FECHA_VIGENCIA 			= "fecha_vigencia";
		public static final String CANTIDAD_MINIMA 			= "cantidad_minima";
		public static final String CANTIDAD_MAXIMA 			= "cantidad_maxima";
		public static final String PORCENTAJE_DESCUENTO 	= "porcentaje_descuento";
		public static final String PRONTO_PAGO              = "pronto_pago";
	}

	/**
	 * Nothing checks that cantidad_minima stays at or below cantidad_maxima. Every numeric column
	 * defaults to 0, so a row inserted with only the ids carries a zero porcentaje_descuento and a
	 * zero range.
	 */
	public static final String CR_TABLE_DESCUENTO_CLIENTE_CONCEPTO = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME + "("
			+ DescuentoClienteConceptoMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ DescuentoClienteConceptoMov.ID_SERVER + " INTEGER DEFAULT '0', "
			+ DescuentoClienteConceptoMov.ID_CONCEPTO_SERVER + " INTEGER DEFAULT '0', "
			+ DescuentoClienteConceptoMov.ID_CLIENTE_SERVER + " INTEGER DEFAULT '0', "
			+ DescuentoClienteConceptoMov.FECHA_VIGENCIA + " VARCHAR(50) DEFAULT '', "
			+ DescuentoClienteConceptoMov.CANTIDAD_MINIMA + " DOUBLE DEFAULT '0', "
			+ DescuentoClienteConceptoMov.CANTIDAD_MAXIMA + " DOUBLE DEFAULT '0', "
			+ DescuentoClienteConceptoMov.PORCENTAJE_DESCUENTO + " DOUBLE DEFAULT '0', "
			+ DescuentoClienteConceptoMov.PRONTO_PAGO + " INTEGER DEFAULT '0' "
			+ ")";

	/**
	 * Adds pronto_pago with the same definition as the CREATE statement. Use it only on tables
	 * created before that column existed; on a fresh table it fails as a duplicate column.
	 */
	public final static String AL_TABLE_CLIENTE_V178 = "ALTER TABLE " + TABLE_NAME +" ADD COLUMN "+ DescuentoClienteConceptoMov.PRONTO_PAGO +" INTEGER DEFAULT '0'";
}
