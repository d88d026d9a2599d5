/*
 * Builds the CREATE TABLE statement for the oferta_regalo_pendiente table; its column names stay
 * private to the nested class.
 */
package com.alrerix.fensmovil.bo.qry;

public class OfertaPendiente 				{
	public static final String TABLE_OFERTA = "oferta_regalo_pendiente";
	
	private class Oferta{
		public static final String ID = "id_movil_oferta_pendiente";
		public static final String ID_SERVER = "id_oferta_pendiente";
		public static final String ID_OFERTA_REGALO = "id_oferta_regalo";
		public static final String ID_EMPLEADO = "id_empleado";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String CANTIDAD_PENDIENTE = "cantidad_pendiente";
		public static final String MODIFICADO = "modificado";
	}
	
	/**
	 * Besides the auto-incremented key, all six columns are NOT NULL without defaults, so an
	 * insert lacking any of them fails; IF NOT EXISTS leaves an existing table untouched.
	 */
	public static String CR_TABLE_OFERTA_PENDIENTE = "CREATE TABLE IF NOT EXISTS "+TABLE_OFERTA+"("+
			Oferta.ID+" INTEGER "+" NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			Oferta.ID_SERVER+" INTEGER NOT NULL, "+
			Oferta.ID_OFERTA_REGALO+" INTEGER NOT NULL, "+
			Oferta.ID_EMPLEADO+" INTEGER NOT NULL, "+
			Oferta.ID_CLIENTE+" INTEGER NOT NULL, "+
			Oferta.CANTIDAD_PENDIENTE+" INTEGER NOT NULL, "+
			Oferta.MODIFICADO+" INTEGER NOT NULL" +")";
}
