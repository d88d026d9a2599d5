/*
 * Builds the CREATE TABLE statement for the oferta_regalo_empleado table from string constants;
 * its column names are private to the nested class and appear only inside that statement.
 */
package com.alrerix.fensmovil.bo.qry;

public class OfertaEmpleado				{
	public static final String TABLE_OFERTA = "oferta_regalo_empleado";
	
	private class Oferta{
		public static final String ID = "id_movil_oferta_empleado";
		public static final String ID_SERVER = "id_oferta_empleado";
		public static final String ID_OFERTA_REGALO = "id_oferta_regalo";
		public static final String ID_EMPLEADO = "id_empleado";
		public static final String CANTIDAD_REGALO = "cantidad_regalo";	
		public static final String CANTIDAD_REGALO_USADO = "cantidad_regalo_usado";
		public static final String MODIFICADO = "modificado";
		public static final String CANTIDAD_REGALO_INICIAL = "cantidad_regalo_inicial";
	}
	
	/**
	 * Apart from the auto-incremented key, all seven columns are NOT NULL with no default, so each
	 * insert must give every one of them or it is rejected.
	 */
	public static String CR_TABLE_OFERTA_EMPLEADO = "CREATE TABLE IF NOT EXISTS "+TABLE_OFERTA+"("+
			Oferta.ID+" INTEGER "+" NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			Oferta.ID_SERVER+" INTEGER NOT NULL, "+
			Oferta.ID_OFERTA_REGALO+" INTEGER NOT NULL, "+
			Oferta.ID_EMPLEADO+" INTEGER NOT NULL, "+
			Oferta.CANTIDAD_REGALO+" INTEGER NOT NULL, "+
			Oferta.CANTIDAD_REGALO_USADO+" INTEGER NOT NULL, "+
			Oferta.MODIFICADO+" INTEGER NOT NULL, "+
			Oferta.CANTIDAD_REGALO_INICIAL+" INTEGER NOT NULL"+")" ;
}
