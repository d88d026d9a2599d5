/*
 * Holds the CREATE statement for table pedido_incidente_entrega_movil, built from the column names
 * in the private nested class, so outside code sees only the finished statement.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoIncidenteEntrega {
	public static final String PEDIDO_INCIDENTE_ENTREGA = "pedido_incidente_entrega_movil";
	
	/**
	 * Every column besides the key has a default or accepts NULL: ids default to -1, coordinates
	 * and MODIFICADO to 0, FOLIO_MOVIL to '', and FECHA_HORA and MOTIVO_INCIDENTE to NULL, so an
	 * insert may omit any column.
	 */
	public static final String CR_TABLE = "CREATE TABLE IF NOT EXISTS "+PEDIDO_INCIDENTE_ENTREGA+"("
			+PedidoIncidenteEntregaM.ID                   +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+PedidoIncidenteEntregaM.ID_SERVER            +" INTEGER DEFAULT '-1', "
			+PedidoIncidenteEntregaM.ID_PEDIDO            +" INTEGER DEFAULT '-1', "
			+PedidoIncidenteEntregaM.LATITUD              +" DOUBLE DEFAULT '0', "
			+PedidoIncidenteEntregaM.LONGITUD             +" DOUBLE DEFAULT '0', "
			+PedidoIncidenteEntregaM.FECHA_HORA           +" VARCHAR(19), "
			+PedidoIncidenteEntregaM.MOTIVO_INCIDENTE     +" TEXT, "
			+PedidoIncidenteEntregaM.MODIFICADO           +" INTEGER DEFAULT '0', "
			+PedidoIncidenteEntregaM.FOLIO_MOVIL          +" TEXT DEFAULT '' "
			+")";

	private class PedidoIncidenteEntregaM
	{
		public static final String ID                 = "id_movil_incidente";
		public static final String ID_SERVER          = "id_server_incidente";
		public static final String ID_PEDIDO          = "id_pedido";
		public static final String LATITUD            = "latitud";
		public static final String LONGITUD           = "longitud";
		public static final String FECHA_HORA         = "fecha_hora";
		public static final String MOTIVO_INCIDENTE   = "motivo_incidente";
		public static final String MODIFICADO         = "modificado";
		public static final String FOLIO_MOVIL        = "folio_movil";
	}

}
