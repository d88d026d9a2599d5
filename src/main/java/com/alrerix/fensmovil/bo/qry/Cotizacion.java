/*
 * Defines the local cotizacion_movil table: its name, column names in the private CotizacionMov
 * class, and its CREATE TABLE statement. A row carries a local autoincrement id next to the server
 * id, flags for new and modified, and integer links to a company, client and prospect. It also
 * holds folios, date, currency, comments, discount rate and amount, subtotal and total.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * 
 * @what Entidad cotizacion_movil
 * 
 */
public class Cotizacion {

	public static final String TABLE_COTIZACION = "cotizacion_movil";
	
	/**
	 * Private, so these column names are reachable only from within Cotizacion.
	 */
	private class CotizacionMov
	{
		public static final String ID = "id_movil_cotizacion";
		public static final String IDSERVER = "id_server_cotizacion";
		/**
		 * NUEVO defaults to 1 and MODIFICADO to 0, so a freshly inserted row starts flagged as new
		 * and unmodified.
		 */
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
        public static final String ID_EMPRESA = "id_empresa";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String ID_PROSPECTO = "id_prospecto";
		public static final String CONSECUTIVO = "consecutivo_cotizacion";
		/**
		 * Both folio columns default to NULL, so a quote can be stored before either folio is
		 * known.
		 */
		public static final String FOLIO_COTIZACION = "folio_cotizacion";
		public static final String FECHA_COTIZACION = "fecha_cotizacion";
		public static final String FOLIO_MOVIL = "folio_cotizacion_movil";
		public static final String TIPO_MONEDA = "tipo_moneda";
		public static final String COMENTARIOS = "comentarios";
		public static final String DESCUENTO_TASA = "descuento_tasa";
		public static final String DESCUENTO_MONTO = "descuento_monto";
		public static final String SUBTOTAL = "subtotal";
		public static final String TOTAL = "total";
		public static final String DESCUENTO_MOTIVO = "descuento_motivo";
		public static final String ESTATUS = "estatus";
		
		
	}
	
	/**
	 * IDSERVER defaults to -1 and NUEVO to 1, so a row inserted with only its required columns
	 * reads as new with no server id. TIPO_MONEDA, COMENTARIOS, SUBTOTAL and TOTAL are NOT NULL
	 * with no default, so every insert must set them, and an empty comment must be passed as ''
	 * because NULL fails. FECHA_COTIZACION is stored as VARCHAR(19) text.
	 */
	public static final String CR_TABLE_COTIZACION = "CREATE TABLE IF NOT EXISTS "+TABLE_COTIZACION+"("+
			CotizacionMov.ID+" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			CotizacionMov.IDSERVER+" INTEGER DEFAULT '-1' NOT NULL, "+
			CotizacionMov.NUEVO+" BOOLEAN DEFAULT '1' NOT NULL, "+
			CotizacionMov.MODIFICADO+" BOOLEAN DEFAULT '0' NOT NULL,"+
	        CotizacionMov.ID_EMPRESA+" INTEGER DEFAULT '0' NOT NULL, "+
			 CotizacionMov.ID_CLIENTE+" INTEGER DEFAULT '0' NOT NULL, "+
			CotizacionMov.ID_PROSPECTO+" INTEGER DEFAULT '0' NOT NULL, "+
			CotizacionMov.CONSECUTIVO +" INTEGER DEFAULT '0' NOT NULL, "+
			CotizacionMov.FOLIO_COTIZACION +" VARCHAR(30) DEFAULT NULL,"+
			CotizacionMov.FECHA_COTIZACION+" VARCHAR(19) DEFAULT NULL, "+
			CotizacionMov.FOLIO_MOVIL+" VARCHAR(30) DEFAULT NULL, "+
			CotizacionMov.TIPO_MONEDA+" VARCHAR(10) NOT NULL, "+
			CotizacionMov.COMENTARIOS+" VARCHAR(500) NOT NULL, "+
			CotizacionMov.DESCUENTO_TASA+" FLOAT DEFAULT '0' NOT NULL, "+
			CotizacionMov.DESCUENTO_MONTO+" FLOAT DEFAULT '0' NOT NULL, "+
			CotizacionMov.SUBTOTAL+" FLOAT NOT NULL, "+
			CotizacionMov.TOTAL+" FLOAT NOT NULL, "+
			CotizacionMov.DESCUENTO_MOTIVO+" VARCHAR(200) DEFAULT NULL, "+	
			CotizacionMov.ESTATUS+" INTEGER DEFAULT '1' NOT NULL"+
			")";
}
