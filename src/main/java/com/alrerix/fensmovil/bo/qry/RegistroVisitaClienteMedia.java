/*
 * Defines the local SQLite table of media rows, each pointing through ID_MOVIL_VISITA to a visit.
 * VisitaMedia names the columns, and CR_TABLE_VISITA_CLIENTE_MEDIA creates the table named by
 * TABLE_VISITA_CLIENTE_MEDIA.
 */
package com.alrerix.fensmovil.bo.qry;

public class RegistroVisitaClienteMedia {
	

	public class VisitaMedia{
		public static final String ID = "id_movil_visita_media"; 
		public static final String ID_SERVER = "id_server_visita_media";
		public static final String ID_MOVIL_VISITA = "id_movil_visita";
		public static final String RUTA_FOTO = "ruta_foto_entrega";
		public static final String NUEVO = "nuevo";
	}
	
	/**
	 * ID_SERVER and ID_MOVIL_VISITA fall back to -1 and NUEVO to 1. No foreign key is declared, so
	 * the link to a visit rests only on the values the code stores.
	 */
	public static String CR_TABLE_VISITA_CLIENTE_MEDIA = "CREATE TABLE IF NOT EXISTS registro_visita_cliente_media_movil ( "
			+ VisitaMedia.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ VisitaMedia.ID_SERVER + " INTEGER DEFAULT '-1',"
			+ VisitaMedia.ID_MOVIL_VISITA + " INTEGER DEFAULT '-1',"
			+ VisitaMedia.RUTA_FOTO + " TEXT,"
			+ VisitaMedia.NUEVO + " INTEGER DEFAULT '1');";
		
	public static final String TABLE_VISITA_CLIENTE_MEDIA = "registro_visita_cliente_media_movil";	
			
}
