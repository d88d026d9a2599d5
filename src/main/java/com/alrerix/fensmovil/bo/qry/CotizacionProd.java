/*
 * Builds the CREATE TABLE statement for cotizacion_producto_movil from column-name constants in a
 * private nested class. Only the table name and the statement are visible outside, so other code
 * must spell the column names itself.
 */
package com.alrerix.fensmovil.bo.qry;

public class CotizacionProd
{
	public static final String TABLE_COTIZACION_PRODUCTO = "cotizacion_producto_movil";

	private class CotizacionProdMov
	{
		/**
		 * The same column name, id_movil_cotizacion, is used in cotizacion_impuesto_movil, so rows
		 * of the two tables can be joined on it.
		 */
		public static final String ID = "id_movil_cotizacion";
		public static final String IDCONCEPTO = "id_movil_concepto";
		public static final String IDSERVERCONCEPTO = "id_server_concepto";
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
		public static final String DESCRIPCION = "descripcion";
		public static final String UNIDAD = "unidad";
		public static final String IDENTIFICACION = "identificacion";
		public static final String CANTIDAD = "cantidad";
		public static final String PRECIO_UNIT = "precio_unitario";
		public static final String DESC_PORCENTAJE = "descuento_porcentaje";
		public static final String DESC_MONTO = "descuento_monto";
		public static final String SUBTOTAL = "subtotal";
	}

	/**
	 * No column has a key, NOT NULL or default, so any value may be NULL and several rows may
	 * share one id_movil_cotizacion. nuevo and modificado are plain INTEGER here, not BOOLEAN as
	 * in other tables.
	 */
	public static final String CR_TABLE_COTIZACION_PRODUCTO  = "CREATE TABLE IF NOT EXISTS " + TABLE_COTIZACION_PRODUCTO + "("
			+ CotizacionProdMov.ID + " INTEGER, "
			+ CotizacionProdMov.IDCONCEPTO + " INTEGER, "
			+ CotizacionProdMov.IDSERVERCONCEPTO + " INTEGER, "
			+ CotizacionProdMov.NUEVO + " INTEGER, "
			+ CotizacionProdMov.MODIFICADO + " INTEGER, "
			+ CotizacionProdMov.DESCRIPCION + " TEXT, "
			+ CotizacionProdMov.UNIDAD + " TEXT, "
			+ CotizacionProdMov.IDENTIFICACION + " VARCHAR(50), "
			+ CotizacionProdMov.CANTIDAD + " FLOAT, "
			+ CotizacionProdMov.PRECIO_UNIT + " FLOAT, "
			+ CotizacionProdMov.DESC_PORCENTAJE + " FLOAT, "
			+ CotizacionProdMov.DESC_MONTO + " FLOAT, "
			+ CotizacionProdMov.SUBTOTAL + " FLOAT "
			+ ")";
}
