/*
 * Defines the per-concept prices of each price catalogue. Each row holds a unit price, a box price
 * and two flags for box and bulk pricing.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de catalogo de precios conceptos
 *
 */
public class CatalogoPreciosConceptos {

	public class CatalogoPreciosConceptosMov{
		public static final String ID_CAT_PRECIO_CONCEPTO  = "id_cat_precio_concepto_movil";
		/**
		 * The catalogue is named by its server id. This name differs from catalogoPrecios'
		 * idCatalogoPrecioServer only in the case of its first letter, and no foreign key ties the
		 * two tables.
		 */
		public static final String ID_CATALOGO_PRECIO = "IdCatalogoPrecioServer";
		public static final String ID_CONCEPTO = "idConceptoServer";
		public static final String PRECIO = "precio";
		public static final String PRECIO_CAJA = "precioCaja";
		public static final String IS_PRECIO_CAJA = "isPrecioCaja";
		public static final String IS_PRECIO_AGRANEL = "isPrecioAgranel";
	}

	public static final String TABLE_NAME = "catalogoPreciosConceptos";
	
	/**
	 * Both flags are NOT NULL with default 0, so a row inserted without them reads as false for
	 * both.
	 */
	public static final String CR_TABLE_CATALOGO_PRECIOS_CONCEPTOS = 
		"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("+
			CatalogoPreciosConceptosMov.ID_CAT_PRECIO_CONCEPTO +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			CatalogoPreciosConceptosMov.ID_CATALOGO_PRECIO +" INTEGER  DEFAULT '-1'," +
			CatalogoPreciosConceptosMov.ID_CONCEPTO +" INTEGER  DEFAULT '-1'," +
			CatalogoPreciosConceptosMov.PRECIO +" DOUBLE DEFAULT '0', "+
			CatalogoPreciosConceptosMov.PRECIO_CAJA + " DOUBLE DEFAULT '0', "+
			CatalogoPreciosConceptosMov.IS_PRECIO_CAJA + " BOOLEAN DEFAULT '0' NOT NULL, "+
			CatalogoPreciosConceptosMov.IS_PRECIO_AGRANEL + " BOOLEAN DEFAULT '0' NOT NULL )";
}
