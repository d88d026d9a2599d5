/*
 * Defines the local SQLite table named by TABLE_NAME. The public nested class lists its sixteen
 * column names, and CR_TABLE_PURIFFIC_LOCATION_MANAGER joins them into the CREATE TABLE statement.
 * Because the nested class is public, other code can use the same constants in its queries, which
 * keeps their column names in step with this schema.
 */
package com.alrerix.fensmovil.bo.qry;

public class PurifficLocationManager {

	/**
	 * Although this is an inner class, its members are static constants, so code reads them
	 * through the class name without creating any instance.
	 */
	public class PurifficLocationManagerMov 
	{
		public static final String ID = "id_movil_puriffic_location_manager";
		public static final String ID_SERVER = "id_server_puriffic_location_manager";
		public static final String IDESTATUS = "id_estatus";
		public static final String IDPEDIDO = "id_pedido";
		public static final String IDUSUARIOPURIFFIC = "id_usuario_puriffic";
		public static final String CHANNEL = "channel";
		public static final String UBICACIONREPARTIDOR = "ubicacion_repartidor";
		public static final String UBICACIONSOLICITANTE = "ubicacion_solicitante";
		public static final String FECHASOLICITUD = "fecha_solicitud";
		public static final String FECHAENTREGA = "fecha_entrega";
		public static final String PERSONARECIBE = "persona_recibe";
		public static final String EVIDENCIA = "evidencia";
		public static final String FIRMA = "firma";
		public static final String RADIO = "radio";
		public static final String METODOPAGO = "metodo_pago";
		public static final String CAMBIOEFECTIVO = "cambio_efectivo";
	}
	
	public final static String TABLE_NAME = "puriffic_location_manager";
	
	/**
	 * The four id columns after the key default to -1. The seven text columns from
	 * UBICACIONREPARTIDOR to FIRMA default to an empty string, RADIO defaults to 10, and
	 * METODOPAGO and CAMBIOEFECTIVO default to 0. CHANNEL has no default, so an insert that omits
	 * it stores NULL. Dates are held as text.
	 */
	public final static String CR_TABLE_PURIFFIC_LOCATION_MANAGER = "CREATE TABLE IF NOT EXISTS puriffic_location_manager("
				+ PurifficLocationManagerMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " 
				+ PurifficLocationManagerMov.ID_SERVER + " INTEGER DEFAULT '-1', "
				+ PurifficLocationManagerMov.IDESTATUS + " INTEGER DEFAULT '-1', " 
				+ PurifficLocationManagerMov.IDPEDIDO + " INTEGER DEFAULT '-1'," 
				+ PurifficLocationManagerMov.IDUSUARIOPURIFFIC + " INTEGER DEFAULT '-1', " 
				+ PurifficLocationManagerMov.CHANNEL + " VARCHAR(250), "
				+ PurifficLocationManagerMov.UBICACIONREPARTIDOR + " VARCHAR(150) DEFAULT '', " 
				+ PurifficLocationManagerMov.UBICACIONSOLICITANTE + " VARCHAR(150) DEFAULT '', "
				+ PurifficLocationManagerMov.FECHASOLICITUD + " VARCHAR(150) DEFAULT '', " 
				+ PurifficLocationManagerMov.FECHAENTREGA + " VARCHAR(150) DEFAULT '', "
				+ PurifficLocationManagerMov.PERSONARECIBE + " VARCHAR(150) DEFAULT '', "
				+ PurifficLocationManagerMov.EVIDENCIA + " VARCHAR(150) DEFAULT '', "
				+ PurifficLocationManagerMov.FIRMA + " VARCHAR(150) DEFAULT '', "
				+ PurifficLocationManagerMov.RADIO + " INTEGER DEFAULT '10',"
				+ PurifficLocationManagerMov.METODOPAGO + " INTEGER DEFAULT '0',"
				+ PurifficLocationManagerMov.CAMBIOEFECTIVO + " INTEGER DEFAULT '0')";
	
	
}
