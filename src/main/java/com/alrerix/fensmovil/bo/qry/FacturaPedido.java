package com.alrerix.fensmovil.bo.qry;

/**
 * Clase de factura
 */
public class FacturaPedido {


	/**
	 * Column names for the invoice table. They are private, so only the CREATE string below can
	 * refer to them.
	 */
	private class Factura{

		/** Identificador unico de la factura */
		public final static String ID              = "id_movil_factura";
		/**
		 * A default of -1 means no order is linked, whereas other tables use 0 for that.
		 */
		public final static String ID_PEDIDO       = "id_pedido_movil";
		public final static String ID_COMPROBANTE = "comprobante_fiscal";
		public final static String RUTA_FACTURA    = "ruta_factura";

	}

	/** Nombre de la tabla */
	public final static String TABLE_FACTURA_PEDIDO = "factura_pedido";

	/** Cadena de creacion para la tabla de factura */
	public final static String CR_TABLE_FACTURA_PEDIDO = "CREATE TABLE IF NOT EXISTS " + TABLE_FACTURA_PEDIDO + "("
	+ Factura.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
	+ Factura.ID_PEDIDO + " INTEGER NOT NULL DEFAULT '-1', "
	+ Factura.ID_COMPROBANTE + " INTEGER NOT NULL DEFAULT '-1', "
	+ Factura.RUTA_FACTURA + " VARCHAR NOT NULL DEFAULT ''"
	+ " )";

}
