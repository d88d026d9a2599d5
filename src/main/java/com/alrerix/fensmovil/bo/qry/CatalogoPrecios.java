/*
 * Defines the price catalogue table, which keeps a local autoincrement id beside the server's
 * catalogue id.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de catalogos de precios
 *
 */
public class CatalogoPrecios {
	
	public static final String TABLE_NAME = "catalogoPrecios";

	public class CatalogoPreciosMov{
		public static final String ID_CATALOGO_PRECIO = "idCatalogoPrecio";
		public static final String ID_CATALOGO_PRECIO_SERVER = "idCatalogoPrecioServer";
		public static final String CLAVE = "clave";
		public static final String NOMBRE_CATALOGO = "nombreCatalogo";
	}

	/**
	 * idCatalogoPrecioServer is NOT NULL with no default, so every insert must give it, while
	 * clave and nombreCatalogo fall back to an empty string.
	 */
	public static final String CR_TABLE_CATALOGO_PRECIOS =
		"CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +"("+
			CatalogoPreciosMov.ID_CATALOGO_PRECIO + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			CatalogoPreciosMov.ID_CATALOGO_PRECIO_SERVER + " INTEGER NOT NULL, "+
			CatalogoPreciosMov.CLAVE + " TEXT DEFAULT '', "+
			CatalogoPreciosMov.NOMBRE_CATALOGO + " TEXT DEFAULT '')";

}
