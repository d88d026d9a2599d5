/*
 * Holds two statements for the oferta_regalo table: a CREATE that builds it with every column, and
 * an ALTER that adds afectar_inventario to a table that lacks it. Both give that column the same
 * type and default, so a fresh table and an altered one end up alike.
 */
package com.alrerix.fensmovil.bo.qry;

public class OfertaRegalo 						{
	public static final String TABLE_OFERTA = "oferta_regalo";
	/**
	 * Expands to ALTER TABLE oferta_regalo ADD afectar_inventario INTEGER NOT NULL DEFAULT '1';
	 * the default fills existing rows with 1, which a NOT NULL column needs. On a table that
	 * already has the column, the database rejects the second add.
	 */
	public static final String AL_TABLE_REGALO_V119 = "ALTER TABLE "+ TABLE_OFERTA + " ADD " + Oferta.AFECTAR_INVENTARIO +" INTEGER NOT NULL DEFAULT '1'";

	private class Oferta{
		public static final String ID = "id_movil_oferta_regalo";
		public static final String ID_SERVER = "id_oferta_regalo";		
		public static final String NOMBRE = "nombre_oferta";
		public static final String ID_PRODUCTO_REGALO = "id_producto_regalo";
		public static final String CANTIDAD_REGALO = "cantidad_regalo";
		public static final String ID_ALMACEN_REGALO = "id_almacen_regalo";
		public static final String ID_PRODUCTO_COMPRA = "id_producto_compra";		
		public static final String CANTIDAD_COMPRA = "cantidad_compra";
		public static final String FECHA_INICIO = "fecha_inicio";		
		public static final String FECHA_FIN = "fecha_fin";
		public static final String CANTIDAD_REGALO_INICIAL = "cantidad_regalo_inicial";
		public static final String CANTIDAD_REGALAR = "cantidad_regalar";
		public static final String AFECTAR_INVENTARIO = "afectar_inventario";
	}
	
	/**
	 * Only afectar_inventario has a default; every other non-key column is NOT NULL without one,
	 * so an insert must supply them all.
	 */
	public static String CR_TABLE_OFERTA_REGALO = "CREATE TABLE IF NOT EXISTS "+TABLE_OFERTA+"("+
			Oferta.ID+" INTEGER "+" NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			Oferta.ID_SERVER+" INTEGER NOT NULL,"+
			Oferta.NOMBRE+" VARCHAR(100) NOT NULL,"+
			Oferta.ID_PRODUCTO_REGALO+" INTEGER NOT NULL,"+
			Oferta.CANTIDAD_REGALO+" INTEGER "+" NOT NULL,"+
			Oferta.ID_ALMACEN_REGALO+" INTEGER NOT NULL,"+ 
			Oferta.ID_PRODUCTO_COMPRA+" INTEGER NOT NULL,"+ 
			Oferta.CANTIDAD_COMPRA+" INTEGER NOT NULL,"+			
			Oferta.FECHA_INICIO+" DATE NOT NULL,"+
			Oferta.FECHA_FIN+" DATE NOT NULL,"+
			Oferta.CANTIDAD_REGALO_INICIAL+" INTEGER NOT NULL,"+
			Oferta.CANTIDAD_REGALAR+" INTEGER NOT NULL, "+
			Oferta.AFECTAR_INVENTARIO+" INTEGER NOT NULL DEFAULT '1' "+
			")" ;
}
