/*
 * Defines the SQL for table pedido_almacen_producto_movil: a CREATE for new databases and two
 * ALTER statements that add PESO and PRECIO to a table made without them. Column names sit in the
 * nested public class so queries share them.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoAlmacenProducto
{
	public static final String TABLE_PEDIDO_ALMACEN_PROD = "pedido_almacen_producto_movil";
	
	public static String CR_TABLE_PEDIDO_PRODUCTO = "CREATE TABLE IF NOT EXISTS "+TABLE_PEDIDO_ALMACEN_PROD+"("
			+ PedidoAlmacenProductoMov.ID +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ PedidoAlmacenProductoMov.ID_PEDIDO_ALMACEN+" INTEGER DEFAULT '-1', "
			+ PedidoAlmacenProductoMov.ID_CONCEPTO+" INTEGER DEFAULT '-1', "
			+ PedidoAlmacenProductoMov.NOMBRE_CONCEPTO+" VARCHAR(200) DEFAULT '', "
			+ PedidoAlmacenProductoMov.CANTIDAD+" DOUBLE DEFAULT '0.0', "
			+ PedidoAlmacenProductoMov.PESO+" DOUBLE DEFAULT '0.0', "
			+ PedidoAlmacenProductoMov.PRECIO+" DOUBLE DEFAULT '0.0' "
			+ ")";

	/**
	 * Each ALTER adds a column the CREATE already includes, so it applies only to a table lacking
	 * it; SQLite rejects adding a column that already exists. Rows already present read 0 in the
	 * new column.
	 */
	public static final String AL_TABLE_PEDIDO_ALMACEN_V149  = "ALTER TABLE "+TABLE_PEDIDO_ALMACEN_PROD+" ADD "+PedidoAlmacenProductoMov.PESO+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDO_ALMACEN_V149_2 = "ALTER TABLE "+TABLE_PEDIDO_ALMACEN_PROD+" ADD "+PedidoAlmacenProductoMov.PRECIO+" DOUBLE DEFAULT '0'";
	
	public class PedidoAlmacenProductoMov
	{
		public static final String ID                 = "id_pedido_almacen_prod_mov";
		public static final String ID_PEDIDO_ALMACEN  = "id_pedido_almacen_movil";
		public static final String ID_CONCEPTO        = "id_concepto";
		public static final String NOMBRE_CONCEPTO    = "nombre_concepto";
		public static final String CANTIDAD           = "cantidad";
		public static final String PESO               = "peso";
		public static final String PRECIO     		   = "precio";
	}
	
	
}
