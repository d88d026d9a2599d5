/*
 * Defines the customer category table, with a local key named _id beside the server's category id.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de categorias de cliente
 *
 */
public class CategoriaCliente {
	
	public static final String TABLE_CATEGORIA_CLIENTE="cliente_categoria_movil";
	
	/**
	 * The class is private, so these names are visible only inside CategoriaCliente.
	 */
	private class CatClienteMov {
		public static final String ID = "_id";
		public static final String ID_SERVER = "id_server_categoria";
		public static final String NOMBRE_CLASIFICACION = "nombre_clasificacion";
		public static final String DESCRIPCION = "descripcion";
		public static final String ID_ESTATUS = "id_estatus";
	}
	
	/**
	 * nombre_clasificacion is NOT NULL with no default, so each insert must supply it, and
	 * id_estatus defaults to 1.
	 */
	public static final String CR_TABLE_CATEGORIA_CLIENTE = 
		"CREATE TABLE IF NOT EXISTS "+TABLE_CATEGORIA_CLIENTE+"("+
			CatClienteMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			CatClienteMov.ID_SERVER + " INTEGER DEFAULT '-1' NOT NULL, "+
			CatClienteMov.NOMBRE_CLASIFICACION + " VARCHAR(50) NOT NULL, "+
			CatClienteMov.DESCRIPCION + " VARCHAR(250), "+
			CatClienteMov.ID_ESTATUS + " INTEGER DEFAULT '1' )";
}
