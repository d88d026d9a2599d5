/*
 * Holds the CREATE statement for table pedido_almacen_movil, built from the column names in the
 * nested PedidoAlmacenMov class so that queries and the schema use one spelling.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoAlmacen
{
	public static final String TABLE_PEDIDO_ALMACEN = "pedido_almacen_movil";
	
	public static String CR_TABLE_PEDIDO = "CREATE TABLE IF NOT EXISTS "+TABLE_PEDIDO_ALMACEN+"("
			+ PedidoAlmacenMov.ID +"  INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ PedidoAlmacenMov.ID_SERVIDOR+" INTEGER NOT NULL DEFAULT '-1', "
			+ PedidoAlmacenMov.FOLIO_MOVIL+" VARCHAR(30) DEFAULT NULL, "
			+ PedidoAlmacenMov.FECHA_HORA+" VARCHAR(19) DEFAULT NULL, "
			+ PedidoAlmacenMov.COMENTARIOS+" TEXT, "
			+ PedidoAlmacenMov.ID_ESTATUS+" INTEGER DEFAULT '1' "
			+ ")";
	
	public class PedidoAlmacenMov
	{
		public static final String ID             = "id_pedido_almacen_movil";
		public static final String ID_SERVIDOR    = "id_pedido_almacen_servidor";
		public static final String ID_ESTATUS     = "id_estatus";
		public static final String FECHA_HORA     = "fecha_hora";
		public static final String FOLIO_MOVIL    = "folio_movil";
		public static final String COMENTARIOS    = "comentarios";
	}
	
	
}
