/*
 * Defines the local log table of customer credit operations, with its column names kept in a
 * private nested class declared below the CREATE statement that uses them. Most columns carry
 * defaults, so an insert may name only the fields it knows and the rest fall back to -1, 0, 1, 2
 * or an empty string.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Tabla de bitacora de operaciones de credito del cliente
 *
 */
public class BitacoraCreditosOperacion {
	
	public static final String TABLE_BITACORA_CRED="bitacora_creditos_operacion";
	
	/**
	 * The nested class is used before it is declared, and Java allows this because the names are
	 * constants of another class. Text columns default to '' rather than NULL, so readers get an
	 * empty string when an insert skipped them. fecha_hora is the only column besides the key with
	 * no default, and it stays NULL when omitted.
	 */
	public static final String CR_TABLE_BITACORA_CRED = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_BITACORA_CRED + "(" +
			BitacoraCredOpeMov.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
		BitacoraCredOpeMov.ID_SERVER + " INTEGER DEFAULT '-1' NOT NULL, "+
		BitacoraCredOpeMov.ID_EMPRESA + " INTEGER DEFAULT '-1' NOT NULL, "+
		BitacoraCredOpeMov.ID_ESTATUS + " INTEGER DEFAULT '1', "+
		BitacoraCredOpeMov.TIPO + " INTEGER DEFAULT '2', "+
		BitacoraCredOpeMov.ID_USER_REGISTRA + " INTEGER DEFAULT '-1', "+
		BitacoraCredOpeMov.CANTIDAD+" INTEGER DEFAULT '0', " +
		BitacoraCredOpeMov.FECHA_HORA+" VARCHAR(19), " +
		BitacoraCredOpeMov.ID_CLIENTE + " INTEGER DEFAULT '-1', "+
		BitacoraCredOpeMov.NOMBRE_CLIENTE + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.ID_PROSPECTO + " INTEGER DEFAULT '-1', "+
		BitacoraCredOpeMov.MONTO_OPERACION + " DOUBLE DEFAULT '0', "+
		BitacoraCredOpeMov.COMENTARIOS + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.FOLIO_MOVIL + " TEXT DEFAULT '', "+
			BitacoraCredOpeMov.BANCO + " TEXT DEFAULT '', "+
			BitacoraCredOpeMov.CVV + " TEXT DEFAULT '', "+
			BitacoraCredOpeMov.ORDER_ID + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.PRINTABLE_CARD + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.TIPO_TARJETA + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.TOTAL + " DOUBLE DEFAULT '0', "+
		BitacoraCredOpeMov.MES_EXPIRACION + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.ANIO_EXPIRACION + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.NUMERO_TARJETA + " TEXT DEFAULT '', "+
		BitacoraCredOpeMov.DUENIO+" TEXT DEFAULT '', "+
		BitacoraCredOpeMov.POR_SINCRONIZAR + " INTEGER DEFAULT '0')";
	
	
	/**
	 * The class is private, so only this file can use these names. Each value is a column name in
	 * bitacora_creditos_operacion.
	 */
	private class BitacoraCredOpeMov {
		public static final String ID = "id_bitacora_creditos_operacion_movil";
		public static final String ID_SERVER = "id_bitacora_creditos_operacion"; // id asignado por el servidor
		public static final String ID_EMPRESA = "id_empresa";
		public static final String ID_ESTATUS = "id_estatus";
		/**
		 * tipo defaults to 2 and id_estatus to 1. They are the only non-key INTEGER columns whose
		 * default is neither -1 nor 0.
		 */
		public static final String TIPO = "tipo";
		public static final String ID_USER_REGISTRA = "id_user_registra";
		public static final String CANTIDAD = "cantidad";
		public static final String FECHA_HORA = "fecha_hora";
		public static final String ID_CLIENTE = "id_cliente";
		public static final String NOMBRE_CLIENTE = "nombre_cliente";
		public static final String ID_PROSPECTO = "id_prospecto";
		public static final String MONTO_OPERACION = "monto_operacion";
		public static final String COMENTARIOS = "comentarios";
		public static final String FOLIO_MOVIL = "folio_movil";
		public static final String BANCO = "banco";
		public static final String CVV = "cvv";
		public static final String ORDER_ID = "order_id";
		public static final String PRINTABLE_CARD = "printable_card";
		public static final String TIPO_TARJETA = "tipo_tarjeta";
		public static final String TOTAL = "total";
		public static final String MES_EXPIRACION = "mes_expiracion";
		public static final String ANIO_EXPIRACION = "anio_expiracion";
		public static final String NUMERO_TARJETA = "numero_tarjeta";
		public static final String DUENIO = "duenio";
		public static final String POR_SINCRONIZAR = "por_sincronizar";
	}
}
