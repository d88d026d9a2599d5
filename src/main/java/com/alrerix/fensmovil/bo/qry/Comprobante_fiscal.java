/*
 * Builds the SQL text for the local table of fiscal receipts, which stores the CFDI comprobante
 * and timbre data as text alongside addenda, serie, folio and delivery date. It holds one CREATE
 * TABLE IF NOT EXISTS string and ALTER TABLE strings that add columns to tables created before
 * those columns existed, with names shared through the private Comprobantefiscal constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class Comprobante_fiscal {
	
	/**
	 * Column names shared by the CREATE and ALTER strings; only the string values matter to the
	 * database.
	 */
	private class Comprobantefiscal{
		public static final String ID = "id_comprobante_fiscal";
		public static final String IdMovilPedido = "id_movil_pedido";
		public static final String ISCBB = "isCBB";
		public static final String FECHA_REGISTRO = "fecha_creacion_local";
		public static final String CFDI_COMPROBANTE = "cfdi_comprobante_fiscal_json";
		public static final String CFDI_TIMBRE = "cfdi_timbre_fiscal_json";
		public static final String ADDENDA = "addenda";
		public static final String SERIE = "serie";
		public static final String FOLIO = "folio";
		public static final String FECHA_ENTREGA = "fecha_entrega";
		public static final String ADDENDA_724 = "addenda_724";
	}
	
	public static final String TABLE_COMPROBANTE_FISCAL = "comprobante_fiscal_movil";
	
	/**
	 * The id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the SQLite rowid: an insert
	 * may supply it, and one that omits it gets the next rowid assigned.
	 */
	public static String CR_TABLE_CONMPROBANTE_FISCAL = "CREATE TABLE IF NOT EXISTS "+TABLE_COMPROBANTE_FISCAL+"(" +
    		Comprobantefiscal.ID+   " INTEGER NOT NULL PRIMARY KEY, "+
    		Comprobantefiscal.IdMovilPedido+" INTEGER NOT NULL DEFAULT 0, "+
    		Comprobantefiscal.ISCBB+" BOOLEAN DEFAULT '0' NOT NULL, " +
    		Comprobantefiscal.FECHA_REGISTRO+" VARCHAR(19)  NOT NULL,"+
    		Comprobantefiscal.CFDI_COMPROBANTE+" TEXT,"+
    		Comprobantefiscal.CFDI_TIMBRE+"  TEXT, "+
			Comprobantefiscal.ADDENDA+" TEXT, "+
			Comprobantefiscal.FECHA_ENTREGA+" TEXT, "+
			Comprobantefiscal.SERIE+" TEXT, "+
			Comprobantefiscal.FOLIO+" TEXT, "+
			Comprobantefiscal.ADDENDA_724+" TEXT "+
			")";
	
	/**
	 * The CREATE string gives these text columns no default, so on a new table a row inserted
	 * without them holds NULL. An upgraded table gives its earlier rows ''. Readers therefore meet
	 * both NULL and '' for an unset value.
	 */
	public static final String AL_TABLE_COMPROBANTE_V109_1 = "ALTER TABLE "+TABLE_COMPROBANTE_FISCAL +" ADD COLUMN "+ Comprobantefiscal.ADDENDA +" TEXT DEFAULT ''";
	public static final String AL_TABLE_COMPROBANTE_V109_2 = "ALTER TABLE "+TABLE_COMPROBANTE_FISCAL +" ADD COLUMN "+ Comprobantefiscal.FECHA_ENTREGA +" TEXT DEFAULT ''";
	public static final String AL_TABLE_COMPROBANTE_V109_3 = "ALTER TABLE "+TABLE_COMPROBANTE_FISCAL +" ADD COLUMN "+ Comprobantefiscal.SERIE +" TEXT DEFAULT ''";
	public static final String AL_TABLE_COMPROBANTE_V109_4 = "ALTER TABLE "+TABLE_COMPROBANTE_FISCAL +" ADD COLUMN "+ Comprobantefiscal.FOLIO +" TEXT DEFAULT ''";
	public static final String AL_TABLE_COMPROBANTE_V109_5 = "ALTER TABLE "+TABLE_COMPROBANTE_FISCAL +" ADD COLUMN "+ Comprobantefiscal.ADDENDA_724 +" TEXT DEFAULT ''";

	/**
	 * SQLite only adds a NOT NULL column when a non-null default is given, so DEFAULT 0 is
	 * required here. The added column goes last, whereas the CREATE string places it second, so
	 * code should read these columns by name rather than position.
	 */
	public static final String AL_TABLE_COMPROBANTE_V187 = "ALTER TABLE "+TABLE_COMPROBANTE_FISCAL +" ADD COLUMN "+ Comprobantefiscal.IdMovilPedido +" INTEGER NOT NULL DEFAULT 0";

}
