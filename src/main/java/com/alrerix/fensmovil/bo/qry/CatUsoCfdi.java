/*
 * Defines the local CFDI use catalogue table with its column names and its CREATE statement.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de catalogo de uso CFDI para la parte de clientes
 *
 */
public class CatUsoCfdi {

	public class CatUsoCfdiMov {
		public static final String ID = "id_cat_uso_cfdi";
		public static final String CLAVE_USO_CFDI = "clave_uso_cfdi";
		public static final String DESCRIPCION = "descripcion";
		public static final String FISICA = "fisica";
		public static final String MORAL = "moral";
	}
	
	public static final String TABLE_NAME = "cat_uso_cfdi_movil";

	/**
	 * No column besides the key has a default or NOT NULL, so any omitted field, including fisica
	 * and moral, is stored as NULL.
	 */
	public static final String CR_TABLE_CAT_USO_CFDI =
		"CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +"("+
			CatUsoCfdiMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			CatUsoCfdiMov.CLAVE_USO_CFDI + " VARCHAR(4), "+
			CatUsoCfdiMov.DESCRIPCION + " VARCHAR(150), "+
			CatUsoCfdiMov.FISICA + " INTEGER, "+
			CatUsoCfdiMov.MORAL + " INTEGER)";
}
