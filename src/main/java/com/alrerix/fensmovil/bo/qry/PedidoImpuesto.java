/*
 * Holds the SQL for table pedido_impuesto_movil: the CREATE and one ALTER that adds ID_CONCEPTO to
 * a table made without it.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoImpuesto
{
	public static final String TABLE_STATUS__IMPUESTO = "pedido_impuesto_movil";
	
	/**
	 * No PRIMARY KEY or UNIQUE constraint is declared, so repeated rows for the same id and pedido
	 * are all kept. PORCENTAJE and MONTO are NOT NULL with no default, so every insert must supply
	 * them, while NOMBRE falls back to 'IVA'.
	 */
	public static String CR_TABLE_IMPUESTO = "CREATE TABLE IF NOT EXISTS "
			                               + TABLE_STATUS__IMPUESTO + "("+ Impuesto.ID +" INTEGER NOT NULL, "
			                      		   + Impuesto.ID_PEDIDO  + " INTEGER NOT NULL,"
			                           	   + Impuesto.ID_CONCEPTO+ " INTEGER NOT NULL DEFAULT '0', "
			                      		   + Impuesto.NUEVO + " BOOLEAN DEFAULT '1' NOT NULL,"
			                      		   + Impuesto.NOMBRE + " VARCHAR(100) NOT NULL DEFAULT 'IVA',"
				                      	   + Impuesto.PORCENTAJE + " FLOAT NOT NULL,"
				                      	   + Impuesto.MONTO + " FLOAT NOT NULL"
			                    + ")";
	
	/**
	 * SQLite allows adding a NOT NULL column only when it has a non-null default, hence DEFAULT
	 * '0'; rows already present take 0.
	 */
	public static final String AL_TABLE_PEDIDO_IMPUESTO_V111 = "ALTER TABLE "+TABLE_STATUS__IMPUESTO+" ADD COLUMN "+Impuesto.ID_CONCEPTO+" INTEGER NOT NULL DEFAULT '0'"; 
					      		
	private class Impuesto
	{
		public static final String ID          		= "id_impuesto";
		public static final String ID_PEDIDO   		= "id_movil_pedido";
		public static final String ID_CONCEPTO      = "id_concepto";
		public static final String NUEVO       		= "nuevo";
		public static final String NOMBRE 			= "nombre";
		public static final String PORCENTAJE       = "porcentaje";
		public static final String MONTO            = "monto";
							
	}

}
