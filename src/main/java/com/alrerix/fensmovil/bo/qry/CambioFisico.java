/*
 * Defines the local table of physical-exchange rows keyed by an autoincrement id. Each row holds
 * server ids for a customer and a product, the product's name and price, a date and two applied
 * amounts.
 */
package com.alrerix.fensmovil.bo.qry;

public class CambioFisico {

	/**
	 * The inner class is public, so other code reads these names as
	 * CambioFisico.CambioFisicoMov.ID and so on. id_cambio_fisico_movil is also the link column in
	 * cambio_fisico_detalle.
	 */
	public class CambioFisicoMov{
		public static final String ID  = "id_cambio_fisico_movil";
		public static final String ID_SERVER  = "id_cambio_fisico_server";
		public static final String ID_CLIENTE_SERVER  = "id_cliente_server";
		public static final String ID_PRODUCTO_SERVER  = "id_producto_server";
		public static final String NOMBRE_PRODUCTO  = "nombre_producto";
		public static final String PRECIO_PRODUCTO  = "precio_producto";
		public static final String FECHA  = "fecha";
		public static final String MONTO_APLICADO_ULT_PED  = "monto_aplicado_ult_ped";
		public static final String TOTAL_APLICADO  = "total_aplicado";
	}

	public static final String TABLE_NAME = "cambio_fisico";

	/**
	 * fecha is the only NOT NULL column without a default, so every insert must supply it.
	 */
	public static final String CR_TABLE_CAMBIO_FISICO =
			"CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +"("+
				CambioFisicoMov.ID 					+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
				CambioFisicoMov.ID_SERVER 			+ " INTEGER DEFAULT '-1', "+
				CambioFisicoMov.ID_CLIENTE_SERVER 	+ " INTEGER DEFAULT '-1', "+
				CambioFisicoMov.ID_PRODUCTO_SERVER 	+ " INTEGER DEFAULT '-1', "+
				CambioFisicoMov.NOMBRE_PRODUCTO 	+ " VARCHAR(550) DEFAULT '', "+
				CambioFisicoMov.PRECIO_PRODUCTO 	+ " DOUBLE DEFAULT '0', "+
				CambioFisicoMov.FECHA 				+ " VARCHAR(19) NOT NULL, "+
				CambioFisicoMov.MONTO_APLICADO_ULT_PED + " DOUBLE DEFAULT '0',"+
				CambioFisicoMov.TOTAL_APLICADO + " DOUBLE DEFAULT '0')";
}
