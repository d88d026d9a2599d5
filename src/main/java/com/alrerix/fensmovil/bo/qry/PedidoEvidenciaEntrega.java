/*
 * Defines the SQL for table pedido_evidecia_entrega_movil: the full CREATE for new databases plus
 * three ALTER statements that append COMENTARIOS, PERSONA_RECIBE and ID_PEDIDO_MOVIL to a table
 * built before those columns existed. Column names are kept in the nested public class
 * PedidoEvEnMov.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoEvidenciaEntrega
{	
	public static final String TABLE_EVIDENCIA_ENTREGA = "pedido_evidecia_entrega_movil";
	
	public static final String CR_TABLE_EVIDENCIA_ENTREGA = "CREATE TABLE IF NOT EXISTS "+TABLE_EVIDENCIA_ENTREGA+"("
				+PedidoEvEnMov.ID            +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+PedidoEvEnMov.ID_SERVER     +" INTEGER DEFAULT '-1', "
				+PedidoEvEnMov.ID_PEDIDO     +" INTEGER DEFAULT '-1', "
				+PedidoEvEnMov.RUTA_FIRMA    +" TEXT, "
				+PedidoEvEnMov.RUTA_FOTO     +" TEXT, "
				+PedidoEvEnMov.COMENTARIOS   +" TEXT, "
				+PedidoEvEnMov.PERSONA_RECIBE+" TEXT, "
				+PedidoEvEnMov.ID_PEDIDO_MOVIL+" INTEGER DEFAULT '-1' "
				+")";
	
	/**
	 * These ALTERs give COMENTARIOS and PERSONA_RECIBE a default of '' while the CREATE gives them
	 * none, so an omitted value reads '' in a table upgraded this way but NULL in a freshly
	 * created one.
	 */
	public final static String AL_TABLE_V77_1 ="ALTER TABLE "+TABLE_EVIDENCIA_ENTREGA+" ADD COLUMN "+PedidoEvEnMov.COMENTARIOS+" TEXT DEFAULT ''";
	public final static String AL_TABLE_V77_2 ="ALTER TABLE "+TABLE_EVIDENCIA_ENTREGA+" ADD COLUMN "+PedidoEvEnMov.PERSONA_RECIBE+" TEXT DEFAULT ''";
	public final static String AL_TABLE_V168 ="ALTER TABLE "+TABLE_EVIDENCIA_ENTREGA+" ADD COLUMN "+PedidoEvEnMov.ID_PEDIDO_MOVIL+" INTEGER DEFAULT '-1'";


	public class PedidoEvEnMov
	{
		public static final String ID            = "id_movil_evidencia_entrega";
		public static final String ID_SERVER     = "id_server_evidencia_entrega";
		public static final String ID_PEDIDO     = "id_pedido";
		public static final String RUTA_FIRMA    = "ruta_firma";
		public static final String RUTA_FOTO     = "ruta_foto_entrega";
		public static final String COMENTARIOS   = "comentarios";
		public static final String PERSONA_RECIBE= "persona_recibe";		
		public static final String ID_PEDIDO_MOVIL= "id_pedido_movil";
		
	}

}
