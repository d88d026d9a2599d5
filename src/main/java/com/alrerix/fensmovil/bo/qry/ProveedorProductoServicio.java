/*
 * Defines the local SQLite schema for a supplier's product records. A private nested class holds
 * the column names, and one CREATE TABLE statement joins them with types and defaults. Other code
 * sees only the table name and the statement text, and must run the statement on a database before
 * it uses this table.
 */
package com.alrerix.fensmovil.bo.qry;

public class ProveedorProductoServicio {

	/**
	 * The class is private, so only this outer class can use the column names. An inner class may
	 * declare these static members because each one is a compile-time String constant.
	 */
	private class ProvProdServMov{
		public static final String ID = "id_movil_producto_proveedor"; 
		public static final String IDSERVER = "id_server_producto_proveedor";
		public static final String IDESTATUS = "id_estatus";
		public static final String NOMBRE = "nombre";
		public static final String DESCRIPCION = "descripcion";
		public static final String UNIDAD = "unidad";
		public static final String PRECIO_MEDIO_MAYOREO = "precio_medio_mayoreo";
		public static final String MIN_MEDIO_MAYOREO = "min_medio_mayoreo";
		public static final String MAX_MEDIO_MAYOREO = "max_medio_mayoreo";
		public static final String PRECIO_MENUDEO = "precio_menudeo";
		public static final String MAX_MENUDEO = "max_menudeo";
		public static final String PRECIO_MAYOREO = "precio_mayoreo";
		public static final String MIN_MAYOREO = "min_mayoreo";
		public static final String NOMBRE_IMAGEN_PRODUCTO = "nombre_imagen_producto";
		public static final String ID_CATEGORIA = "id_categoria";
		public static final String COMPROBADO_MEDIA = "comprobado_media";
	}
	
	public final static String TABLE_PROVEEDOR_PRODUCTO_SERVICIO = "proveedor_producto_servicio_movil";	
	
	/**
	 * The table name is written here as a literal rather than taken from
	 * TABLE_PROVEEDOR_PRODUCTO_SERVICIO, so a rename must change both. IF NOT EXISTS lets this run
	 * again without error, but it never adds columns to a table that already exists. SQLite gives
	 * VARCHAR(n) text affinity with no length check and DOUBLE real affinity, so a quoted '0'
	 * default is stored as the number 0.
	 */
	public final static String CR_TABLE_PROVEEDOR_PRODUCTO = "CREATE TABLE IF NOT EXISTS proveedor_producto_servicio_movil("
			+ ProvProdServMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " 
			+ ProvProdServMov.IDSERVER + " INTEGER DEFAULT '-1' NOT NULL, " 
			+ ProvProdServMov.IDESTATUS + " INTEGER DEFAULT '1', " 
			+ ProvProdServMov.NOMBRE + " VARCHAR(100), " 
			+ ProvProdServMov.DESCRIPCION + " VARCHAR(250), " 
			+ ProvProdServMov.UNIDAD + " VARCHAR(100), " 
			+ ProvProdServMov.PRECIO_MEDIO_MAYOREO + " DOUBLE DEFAULT '0', " 
			+ ProvProdServMov.MIN_MEDIO_MAYOREO + " DOUBLE DEFAULT '0', " 
			+ ProvProdServMov.MAX_MEDIO_MAYOREO + " DOUBLE DEFAULT '0', " 
			+ ProvProdServMov.PRECIO_MENUDEO + " DOUBLE DEFAULT '0', " 
			+ ProvProdServMov.MAX_MENUDEO + " DOUBLE DEFAULT '0', " 
			+ ProvProdServMov.PRECIO_MAYOREO + " DOUBLE DEFAULT '0', " 
			+ ProvProdServMov.MIN_MAYOREO + " DOUBLE DEFAULT '0', " 
			+ ProvProdServMov.NOMBRE_IMAGEN_PRODUCTO + " TEXT DEFAULT '', " 
			+ ProvProdServMov.ID_CATEGORIA + " INTEGER DEFAULT '0', " 
			+ ProvProdServMov.COMPROBADO_MEDIA + " INTEGER DEFAULT '0')" ;
	
}
