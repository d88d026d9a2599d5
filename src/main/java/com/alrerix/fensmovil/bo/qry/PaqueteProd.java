/*
 * Builds the CREATE statement for paquete_producto_movil, whose id_movil_paquete and
 * id_server_paquete columns share their names with the key and server-id columns of paquete_movil;
 * no foreign key is declared, so those links hold only through the values written.
 */
package com.alrerix.fensmovil.bo.qry;

public class PaqueteProd {

	public final static String TABLE_PAQUETE_PROD = "paquete_producto_movil";
	private class PaqueteProdMov {
		public final static String ID = "id_movil_paquete_producto";
		public final static String ID_MOVIL_PAQUETE = "id_movil_paquete";
		public final static String IDSERVERPAQUETE = "id_server_paquete";
		public final static String ID_STATUSPP = "id_estatus_paquete_producto";
		public final static String IDCONCEPTO = "id_movil_concepto";
		public final static String IDSERVERCONCEPTO = "id_server_concepto";
		public final static String CANTIDAD = "cantidad";
		public final static String PRECIO = "precio";
	}

	/**
	 * No column besides the key is NOT NULL: omitted ids become -1, and omitted cantidad and
	 * precio become 0, stored as FLOAT.
	 */
	public static final String cR_TABLE_PAQUETE_PROD = "CREATE TABLE IF NOT EXISTS "+ TABLE_PAQUETE_PROD + "("+
			PaqueteProdMov.ID+" INTEGER "+" NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			PaqueteProdMov.ID_MOVIL_PAQUETE +" INTEGER DEFAULT '-1', "+
			PaqueteProdMov.IDSERVERPAQUETE +" INTEGER DEFAULT '-1', "+
			PaqueteProdMov.ID_STATUSPP +" INTEGER DEFAULT '-1', "+
			PaqueteProdMov.IDCONCEPTO +" INTEGER DEFAULT '-1', "+
			PaqueteProdMov.IDSERVERCONCEPTO +" INTEGER DEFAULT '-1', "+
			PaqueteProdMov.CANTIDAD +" FLOAT DEFAULT '0', "+
			PaqueteProdMov.PRECIO +" FLOAT DEFAULT '0'" +
			");";

}
