/*
 * Builds the SQL text for the local table of payment records (abonos): a CREATE TABLE IF NOT
 * EXISTS string plus ALTER TABLE strings that add later columns to older tables. Column names come
 * from the private Cobmov constants, so both kinds of string share them. A row inserted without
 * id_server_cobranza_abono, nuevo and modificado starts at -1, 1 and 0 until other code changes
 * those values. Each ALTER string adds a column the CREATE string already has, so it fits only a
 * table that lacks that column.
 */
package com.alrerix.fensmovil.bo.qry;

public class Cobranza {
	
	/**
	 * Column names for every SQL string in this class; only the string values reach the database,
	 * so the Java constant names can change without touching the schema.
	 */
	private class Cobmov{
		public static final String ID = "id_movil_cobranza_abono";
		public static final String IDSERVER = "id_server_cobranza_abono";
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
		public static final String IDEMPRESA = "id_empresa";
		public static final String IDPEDIDOCOB = "id_movil_pedido";
		public static final String IDUSU_VENDEDOR = "id_usuario_vendedor";
		public static final String IDCLIENTE = "id_cliente";
		public static final String FECHA_ABONO = "fecha_abono";
		public static final String MONTO_ABONO = "monto_abono";
		public static final String IDSTATUS = "id_estatus";
		public static final String METODO_PAGO = "id_cobranza_metodo_pago";
		public static final String IDEN_OPERACION = "identificador_operacion";
		public static final String COMENTARIOS = "comentarios";
		public static final String OPER_BANCARIA = "id_operacion_bancaria";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String FIRMA_IMAGEN = "nombre_imagen_firma";
		public static final String FL_COBRANZA = "folio_cobranza_movil";
		public static final String REFERENCIA = "referencia";
		public static final String ERROR_COSOLA = "error_consola";
		public static final String ID_EMPLEADO = "id_empleado_cobro";
		public static final String MSG_ERROR_CONSOLA = "msg_error_consola";
		public static final String FIRMA_ABONO = "firma_abono";
		public static final String EVIDENCIA_ABONO = "evidencia_abono";
		public static final String TIPO_PAGO = "tipo_pago";
		public static final String CORREOS = "correos";
		public static final String ENVIO_CORREO = "envio_correos";
		public static final String PORCENTAJE_BONIFICACION = "porcentaje_bonificacion";
		public static final String MONTO_BONIFICACION = "monto_bonificacion";
	}
	
	public static final String TABLE_COBRANZA = "cobranza_abono_movil";
	
	/**
	 * The columns id_empresa, id_usuario_vendedor, id_cliente, fecha_abono, monto_abono and
	 * id_cobranza_metodo_pago are NOT NULL with no default, so an insert that leaves out any of
	 * them fails. SQLite does not enforce the VARCHAR lengths, so values longer than the declared
	 * size are still stored. Text columns added later default to '' rather than NULL.
	 */
	public static String CR_TABLE_COBRANZA = "CREATE TABLE IF NOT EXISTS "+TABLE_COBRANZA+"(" +
			Cobmov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
            Cobmov.IDSERVER +" INTEGER DEFAULT '-1' NOT NULL, "+
            Cobmov.NUEVO +" BOOLEAN DEFAULT '1' NOT NULL,"+
            Cobmov.MODIFICADO +" BOOLEAN DEFAULT '0' NOT NULL,"+
            Cobmov.IDEMPRESA +" INTEGER NOT NULL,"+
			Cobmov.IDPEDIDOCOB +" INTEGER NOT NULL DEFAULT '-1',"+
            Cobmov.IDUSU_VENDEDOR +" INTEGER NOT NULL,"+
            Cobmov.IDCLIENTE +" INTEGER NOT NULL,"+
            Cobmov.FECHA_ABONO +" VARCHAR(19)  NOT NULL,"+
            Cobmov.MONTO_ABONO +" FLOAT NOT NULL,"+	
            Cobmov.IDSTATUS +" INTEGER NOT NULL DEFAULT '1',"+
            Cobmov.METODO_PAGO +" INTEGER NOT NULL,"+
            Cobmov.IDEN_OPERACION +" VARCHAR(100) DEFAULT NULL,"+	
            Cobmov.COMENTARIOS +" VARCHAR(250) DEFAULT NULL,"+	
            Cobmov.OPER_BANCARIA +"  INTEGER DEFAULT NULL,"+		
	        Cobmov.LATITUD +" FLOAT NOT NULL DEFAULT '0',"+
	        Cobmov.LONGITUD +" FLOAT NOT NULL DEFAULT '0',"+
	        Cobmov.FIRMA_IMAGEN +" VARCHAR(200)  NULL,"+
	        Cobmov.FL_COBRANZA +" VARCHAR(30) DEFAULT NULL, "+
	        Cobmov.REFERENCIA +" VARCHAR(20) DEFAULT '', "+
	        Cobmov.ERROR_COSOLA +" INTEGER DEFAULT '0', "+
	        Cobmov.ID_EMPLEADO +" INTEGER DEFAULT '0', "+
	        Cobmov.MSG_ERROR_CONSOLA +" TEXT DEFAULT '', "+
	        Cobmov.FIRMA_ABONO +" TEXT DEFAULT '', "+
	        Cobmov.EVIDENCIA_ABONO +" TEXT DEFAULT '', "+
	        Cobmov.TIPO_PAGO +" INTEGER DEFAULT '0', "+
	        Cobmov.CORREOS +" TEXT DEFAULT '', "+
	        Cobmov.ENVIO_CORREO +" INTEGER DEFAULT '1', "+
	        Cobmov.PORCENTAJE_BONIFICACION +" DOUBLE DEFAULT '0', "+
	        Cobmov.MONTO_BONIFICACION +" DOUBLE DEFAULT '0' "+
	        ")";
	
	/**
	 * Each upgrade string adds one column with the same type and default as in the CREATE string,
	 * so rows that existed before the upgrade end up with the same value that a fresh insert would
	 * get.
	 */
	public static final String AL_TABLE_V21 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.REFERENCIA +" VARCHAR(20) DEFAULT ''";
	
	public static final String AL_TABLE_V32 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.ERROR_COSOLA +" INTEGER DEFAULT '0'";
	
	public static final String AL_TABLE_V59 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.ID_EMPLEADO +" INTEGER DEFAULT '0'";
	
	public static final String AL_TABLE_V61 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.MSG_ERROR_CONSOLA +" TEXT DEFAULT ''";
	
	public static final String AL_TABLE_V78 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.FIRMA_ABONO +" TEXT DEFAULT ''";
	
	public static final String AL_TABLE_V97 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.EVIDENCIA_ABONO +" TEXT DEFAULT ''";
	
	public static final String AL_TABLE_V125 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.TIPO_PAGO +" INTEGER DEFAULT '0'";
	
	public static final String AL_TABLE_V152 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.CORREOS +" TEXT DEFAULT ''";
	
	/**
	 * Unlike the other added flags, envio_correos defaults to 1, so existing rows count as set
	 * once the column is added.
	 */
	public static final String AL_TABLE_V152_V2 = "ALTER TABLE "+TABLE_COBRANZA +" ADD COLUMN "+ Cobmov.ENVIO_CORREO +" INTEGER DEFAULT '1'";

	/**
	 * These two use ADD without the COLUMN keyword, which SQLite accepts because that word is
	 * optional in ALTER TABLE.
	 */
	public static final String AL_TABLE_V166 = "ALTER TABLE "+TABLE_COBRANZA +" ADD "+ Cobmov.PORCENTAJE_BONIFICACION +" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_V166_2 = "ALTER TABLE "+TABLE_COBRANZA +" ADD "+ Cobmov.MONTO_BONIFICACION +" DOUBLE DEFAULT '0'";
	
}
