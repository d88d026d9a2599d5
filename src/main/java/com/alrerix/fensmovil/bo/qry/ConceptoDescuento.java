/*
 * Defines the local concepto_descuento_movil table: its name, column names in the public nested
 * ConceptoDescMov class, and a CREATE TABLE statement built from them. Each row stores a minimum
 * and maximum quantity, a discount percentage and a gift quantity, linked to concept ids through
 * plain integer columns with no declared foreign key.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * 
 * @what Entidad concepto_descuento_movil
 * 
 */
public class ConceptoDescuento {
	
	public static final String TABLE_CONCEPTO_DESCUENTO = "concepto_descuento_movil";
	
	public class ConceptoDescMov
	{		
		public static final String ID = "id_movil_concepto_descuento";
		public static final String ID_SERVER_CONCEPTO_DESCUENTO = "id_server_concepto_descuento";
		public static final String ID_CONCEPTO_SERVER = "id_concepto_server";		
		public static final String CANTIDAD_MINIMA = "cantidad_minima";
		public static final String CANTIDAD_MAXIMA = "cantidad_maxima";
		public static final String PORCENTAJE_DESCUENTO = "porcentaje_descuento";		
		public static final String CANTIDAD_REGALO = "cantidad_regalo";
		public static final String ID_CONCEPTO_SERVER_REGALO = "id_concepto_server_regalo";
		
	}
	
	/**
	 * Only the local id is NOT NULL. Every other column defaults to 0, so an insert that omits the
	 * server ids stores 0, not the -1 that concepto_movil uses.
	 */
	public static final String CR_TABLE_CONCEPTO_DESC = "CREATE TABLE IF NOT EXISTS "+TABLE_CONCEPTO_DESCUENTO+"("+
	ConceptoDescMov.ID +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
	ConceptoDescMov.ID_SERVER_CONCEPTO_DESCUENTO +" INTEGER DEFAULT '0', "+
	ConceptoDescMov.ID_CONCEPTO_SERVER +" INTEGER DEFAULT '0', "+
	ConceptoDescMov.CANTIDAD_MINIMA +" DOUBLE DEFAULT '0', "+
	ConceptoDescMov.CANTIDAD_MAXIMA +" DOUBLE DEFAULT '0', "+
	ConceptoDescMov.PORCENTAJE_DESCUENTO +" DOUBLE DEFAULT '0', "+
	ConceptoDescMov.CANTIDAD_REGALO +" DOUBLE DEFAULT '0', "+
	ConceptoDescMov.ID_CONCEPTO_SERVER_REGALO +" INTEGER DEFAULT '0' "+
	")";
	
}
