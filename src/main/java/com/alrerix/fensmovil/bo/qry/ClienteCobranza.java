/*
 * Defines the SQLite schema of cliente_cobranza_movil in three parts: the CREATE TABLE IF NOT
 * EXISTS text, the table name it embeds, and the public nested class ClienteCobranzaMov. Each
 * constant in that class names one column, so other code can build queries with the same names.
 */
package com.alrerix.fensmovil.bo.qry;

public class ClienteCobranza {
	
	/**
	 * fecha_cobro, monto_cobro and id_cobranza_metodo_pago are NOT NULL with no default, so any
	 * insert that omits one of them fails; the other columns fall back to their defaults, and
	 * nombre_imagen_firma and id_operacion_bancaria are left NULL.
	 */
	public static String CR_TABLE_CLIENTE_COBRANZA = "CREATE TABLE IF NOT EXISTS "
			+ ClienteCobranza.TABLE_CLIENTE_COBRANZA
			+ "("
			+ ClienteCobranzaMov.ID
			+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ ClienteCobranzaMov.IDSERVER
			+ " INTEGER DEFAULT '-1' NOT NULL, "
			+ ClienteCobranzaMov.NUEVO
			+ " BOOLEAN DEFAULT '1' NOT NULL, "
			+ ClienteCobranzaMov.MODIFICADO
			+ " BOOLEAN DEFAULT '0' NOT NULL, "
			+ ClienteCobranzaMov.IDCLIENTESERVER
			+ " INTEGER DEFAULT '-1' NOT NULL, "
			+ ClienteCobranzaMov.FECHA_COBRO
			+ " VARCHAR(19)  NOT NULL, "
			+ ClienteCobranzaMov.MONTO_COBRO
			+ " FLOAT NOT NULL, "
			+ ClienteCobranzaMov.METODO_PAGO
			+ " INTEGER NOT NULL, "
			+ ClienteCobranzaMov.IDEN_OPERACION
			+ " VARCHAR(100) DEFAULT NULL, "
			+ ClienteCobranzaMov.LATITUD
			+ " FLOAT NOT NULL DEFAULT '0', "
			+ ClienteCobranzaMov.LONGITUD
			+ " FLOAT NOT NULL DEFAULT '0', "
			+ ClienteCobranzaMov.FL_COBRANZA
			+ " VARCHAR(30) DEFAULT NULL, "
			+ ClienteCobranzaMov.ID_EMPLEADO
			+ " INTEGER DEFAULT '0', "
			+ ClienteCobranzaMov.OPER_BANCARIA			
			+ "  INTEGER DEFAULT NULL, "
			+ ClienteCobranzaMov.IDSTATUS
			+ " INTEGER NOT NULL DEFAULT '1', "
			+ ClienteCobranzaMov.REFERENCIA
			+ " VARCHAR(20) DEFAULT '', "
			+ ClienteCobranzaMov.FIRMA_COBRO
			+ " TEXT DEFAULT '', "
			+ ClienteCobranzaMov.FIRMA_IMAGEN
			+ " VARCHAR(200)  NULL, "
			
			+ ClienteCobranzaMov.EVIDENCIA_ABONO
			+ " TEXT DEFAULT '' "
						
			+ ")";
	
	/**
	 * Declared after CR_TABLE_CLIENTE_COBRANZA but read by it, which works only because this is a
	 * final String with a constant initializer that the compiler inlines; making it non-final or
	 * computing it at run time would leave it null when the earlier initializer runs, yielding
	 * "CREATE TABLE IF NOT EXISTS null(".
	 */
	public final static String TABLE_CLIENTE_COBRANZA = "cliente_cobranza_movil";
	
	
	public class ClienteCobranzaMov{

		public static final String ID = "id_movil_cliente_cobranza";
		public static final String IDSERVER = "id_server_cliente_cobranza";
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
		public static final String IDCLIENTESERVER = "id_cliente_server";
		
		public static final String FECHA_COBRO = "fecha_cobro";
		public static final String MONTO_COBRO = "monto_cobro";
		public static final String METODO_PAGO = "id_cobranza_metodo_pago";
		public static final String IDEN_OPERACION = "identificador_operacion";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String FL_COBRANZA = "folio_cobranza_movil";
		
		public static final String ID_EMPLEADO = "id_empleado_cobro";
		
		public static final String OPER_BANCARIA = "id_operacion_bancaria";
		public static final String IDSTATUS = "id_estatus";
		
		public static final String REFERENCIA = "referencia";
		public static final String FIRMA_COBRO = "firma_cobro";
		public static final String FIRMA_IMAGEN = "nombre_imagen_firma";
		
		
		public static final String EVIDENCIA_ABONO = "evidencia_abono";		
		
		
	}
	
	

}
