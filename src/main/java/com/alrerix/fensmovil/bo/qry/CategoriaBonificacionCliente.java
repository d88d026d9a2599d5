/*
 * Defines the table of bonus percentages per customer category, each with a start day and an end
 * day.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de categorias de bonificaciones
 *
 */
public class CategoriaBonificacionCliente {

	public class CatCategoriaBonificacionMov{
		public static final String ID  = "id";
		public static final String ID_SERVER_CATEGORIA  = "id_server_categoria";
		public static final String PORCENTAJE_BONIFICACION  = "porcentaje_bonificacion";
		public static final String DIA_INICIO  = "dia_inicio";
		public static final String DIA_FIN  = "dia_fin";
	}
	
	public static final String TABLE_CATEGORIA_BONIFICACION_CLIENTE="cliente_categoria_bonificacion_movil";
	
	/**
	 * A row inserted with only the category id gets porcentaje_bonificacion 0, dia_inicio 0 and
	 * dia_fin 1. id_server_categoria is NOT NULL with default -1, so omitting it stores -1.
	 */
	public static final String CR_TABLE_CATEGORIA_BONIFICACION_CLIENTE =
		"CREATE TABLE IF NOT EXISTS "+ TABLE_CATEGORIA_BONIFICACION_CLIENTE +"("+
				CatCategoriaBonificacionMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
				CatCategoriaBonificacionMov.ID_SERVER_CATEGORIA + " INTEGER DEFAULT '-1' NOT NULL, "+
				CatCategoriaBonificacionMov.PORCENTAJE_BONIFICACION + " DOUBLE DEFAULT '0', "+
				CatCategoriaBonificacionMov.DIA_INICIO + " INTEGER DEFAULT '0', "+
				CatCategoriaBonificacionMov.DIA_FIN + " INTEGER DEFAULT '1' )";
}
