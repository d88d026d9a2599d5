/*
 * Holds the CREATE statement for table pedido_existencia_lote, which stores an amount against a
 * pedido id and a lote id.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoExistenciaLote {

	public static final String TABLE_PEDIDO_EXISTENCIA_LOTE         = "pedido_existencia_lote";
	public static final String CR_TABLE_PEDIDO_EXISTENCIA_LOTE      = "CREATE TABLE IF NOT EXISTS "+TABLE_PEDIDO_EXISTENCIA_LOTE+"("
			+ PedidoExistenciaLoteMov.ID                   +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ PedidoExistenciaLoteMov.ID_PEDIDO            +" INTEGER DEFAULT '0', "
			+ PedidoExistenciaLoteMov.CANTIDAD_DESCONTADA  +" REAL DEFAULT '0', "
			+ PedidoExistenciaLoteMov.ID_LOTE              +" INTEGER DEFAULT '0' "
			+ ")";

	/**
	 * Private, so these column names are reachable only inside this class and callers get just the
	 * finished statement. Every value column defaults to 0, not the -1 used by the other tables
	 * here.
	 */
	private class PedidoExistenciaLoteMov {
		public static final String ID                   = "id_pedido_existencia_lote_movil";
		public static final String ID_PEDIDO            = "id_pedido_movil";
		public static final String CANTIDAD_DESCONTADA  = "cantidad_descontada";
		public static final String ID_LOTE              = "id_lote";
	}

}
