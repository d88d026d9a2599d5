/*
 * Defines the pedido_movil table two ways: cR_TABLE_PEDIDO creates it with every column, and each
 * AL_TABLE_ constant adds one column to a table that lacks it. Every ALTER gives its column the
 * same type, default and nullability as the matching CREATE fragment, so a table built fresh and
 * one extended column by column end with the same definitions. PedidoMov is public, unlike the
 * column classes elsewhere, so other code can name columns as Pedido.PedidoMov.X. Adding a column
 * therefore takes three matching edits: a PedidoMov constant, an ALTER constant and a CREATE
 * fragment.
 */
package com.alrerix.fensmovil.bo.qry;

public class Pedido 				{
	
	/**
	 * Table name shared by every statement below; changing it changes all of them, but not a table
	 * already created under the old name.
	 */
	public static final String TABLE_PEDIDO = "pedido_movil";
	/**
	 * Declared first although its suffix is V92; declaration order has no bearing on when any of
	 * these run. Existing rows receive 0.
	 */
	public static final String AL_TABLE_PEDIDOV92 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.PEDIDO_COMPROBADO_ALMACEN + " INTEGER DEFAULT '0'";
	/**
	 * The column is NOT NULL, so DEFAULT '0' is what fills rows already in the table; without it
	 * the add could not give them a value.
	 */
	public static final String AL_TABLE_PEDIDO_V6   = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.BONIFICACION_DEVOLUCION + " FLOAT NOT NULL DEFAULT '0'";
	/**
	 * venta_credito is NOT NULL with default 0, so existing rows read 0; the BOOLEAN type name
	 * matches its CREATE fragment.
	 */
	public static final String AL_TABLE_PEDIDO_V9   = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.VENTA_CREDITO + " BOOLEAN DEFAULT '0' NOT NULL";
	/**
	 * Unlike its neighbours, activo defaults to 1, so rows present before the add end up with 1
	 * rather than 0.
	 */
	public static final String AL_TABLE_PEDIDO_V11_1 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.PEDIDO_ACTIVO + " BOOLEAN DEFAULT '1' NOT NULL";
	public static final String AL_TABLE_PEDIDO_V11_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.COMPARTIDO + " BOOLEAN DEFAULT '0' NOT NULL";
	/**
	 * fecha_limite has neither a default nor NOT NULL, so existing rows hold NULL here;
	 * VARCHAR(19) matches the CREATE fragment.
	 */
	public static final String AL_TABLE_PEDIDO_V11_3 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FECHA_LIMITE + " VARCHAR(19)";	
	/**
	 * estatus_original defaults to 2; the same 2 appears in the CREATE fragment, so a new insert
	 * that omits it also gets 2.
	 */
	public static final String AL_TABLE_PEDIDO_V12 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ESTATUS_ORIGINAL + " INTEGER DEFAULT '2'";
	public static final String AL_TABLE_PEDIDO_V21 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ERROR_CONSOLA + " INTEGER DEFAULT '0'";
	/**
	 * Each string adds exactly one column, so the two V33 columns take two separate statements.
	 */
	public static final String AL_TABLE_PEDIDO_V33_1 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ID_SERVER_FOLIO_MOVIL_EMPLEADO+ " INTEGER DEFAULT '0'";
	/**
	 * Default is NULL here, not an empty string, so rows that existed before the add read NULL for
	 * folio_movil_empleado_generado, as does numero_lote below.
	 */
	public static final String AL_TABLE_PEDIDO_V33_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FOLIO_MOVIL_EMPLEADO_GENERADO + " VARCHAR(50) DEFAULT NULL";
	public static final String AL_TABLE_PEDIDO_V50 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.NUMERO_LOTE + " VARCHAR(100) DEFAULT NULL";
	/**
	 * The two V52 constants add INTEGER columns defaulting to 0; rows present when they run get 0
	 * in both.
	 */
	public static final String AL_TABLE_PEDIDO_V52_1 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.DESCONTAR_PEDIDO_ALMACEN + " INTEGER DEFAULT '0'";
	public static final String AL_TABLE_PEDIDO_V52_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.PEDIDO_TIPO_ENTREGA + " INTEGER DEFAULT '0'";
	/**
	 * pago_total is DOUBLE, whereas subtotal, total and other columns early in the CREATE use
	 * FLOAT; each ALTER and its CREATE fragment agree on the type, so changing one means changing
	 * both.
	 */
	public static final String AL_TABLE_PEDIDO_V63 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.PAGO_TOTAL + " DOUBLE DEFAULT '0'";
	/**
	 * ieps_porcentaje and ieps_monto are stored as separate columns; nothing in this schema ties
	 * one to the other, so any relation between them rests on the values written.
	 */
	public static final String AL_TABLE_PEDIDO_V82_1 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.IEPS_PORCENTAJE + " DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDO_V82_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.IEPS_MONTO + " DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDO_V82_3 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.PUNTOS_USADOS + " DOUBLE DEFAULT '0'";
	/**
	 * addenda and datos_addenda use TEXT with DEFAULT '', so existing rows read an empty string,
	 * not NULL.
	 */
	public static final String AL_TABLE_PEDIDO_V102_1 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ADDENDA + " TEXT DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V102_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.DATOS_ADDENDA + " TEXT DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V107 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.COSTO_ENVIO + " DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDO_V148 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ID_EMPLEADO_CREO + " INTEGER DEFAULT '0'";
	/**
	 * correos starts empty in existing rows, while the envio_correos column added by the next
	 * constant defaults to 1.
	 */
	public static final String AL_TABLE_PEDIDO_V151 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.CORREOS + " TEXT DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V151_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ENVIO_CORREO + " INTEGER DEFAULT '1'";
	public static final String AL_TABLE_PEDIDO_V152 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.LOTES_SELECCIONADOS + " TEXT DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V164 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.TIPO_HORARIO + " INTEGER DEFAULT '0'";
	/**
	 * The two V166 constants add porcentaje_bonificacion and monto_bonificacion as DOUBLE
	 * defaulting to 0; they are separate from the older FLOAT column bonificacion_devolucion.
	 */
	public static final String AL_TABLE_PEDIDO_V166 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.PORCENTAJE_BONIFICACION + " DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDO_V166_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.MONTO_BONIFICACION + " DOUBLE DEFAULT '0'";
	/**
	 * Across the three V176 constants, pedido_calculado defaults to 0, id_flete to -1 and
	 * clave_pedido to ''; the CREATE uses the same values, so an insert that omits them matches an
	 * altered row.
	 */
	public static final String AL_TABLE_PEDIDO_V176 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.PEDIDO_CALCULADO + " INTEGER DEFAULT '0'";
	public static final String AL_TABLE_PEDIDO_V176_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ID_FLETE + " INTEGER DEFAULT '-1'";
	public static final String AL_TABLE_PEDIDO_V176_3 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.CLAVE_PEDIDO + " VARCHAR(100) DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V179 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.ETIQUETA + " VARCHAR(100) DEFAULT ''";
	/**
	 * The four V180 constants each add one VARCHAR(100) column defaulting to ''; with
	 * num_factura_h and impuesto_h they form the _h group near the end of the CREATE.
	 */
	public static final String AL_TABLE_PEDIDO_V180 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FOLIO_INICIO_H + " VARCHAR(100) DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V180_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FOLIO_FIN_H + " VARCHAR(100) DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V180_3 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.CAI_H + " VARCHAR(100) DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V180_4 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FECHA_GENERACION_H + " VARCHAR(100) DEFAULT ''";

	public static final String AL_TABLE_PEDIDO_V181 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.NUM_FACTURA_H + " VARCHAR(100) DEFAULT ''";

	/**
	 * impuesto_h is TEXT rather than VARCHAR(100) like the other _h columns; keep the CREATE
	 * fragment in step if that changes.
	 */
	public static final String AL_TABLE_PEDIDO_V182 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.IMPUESTO_H + " TEXT DEFAULT ''";

	/**
	 * The three V185 constants add the last three columns of the CREATE statement, all
	 * VARCHAR(100) defaulting to ''.
	 */
	public static final String AL_TABLE_PEDIDO_V185 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FECHA_AUT_INICIO + " VARCHAR(100) DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V185_2 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FECHA_AUT_FIN + " VARCHAR(100) DEFAULT ''";
	public static final String AL_TABLE_PEDIDO_V185_3 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.FECHA_VENCE + " VARCHAR(100) DEFAULT ''";

	/**
	 * Declared last although its suffix is V3; nombre_ruta_firma has no default and allows NULL,
	 * matching its CREATE fragment.
	 */
	public static final String AL_TABLE_PEDIDO_V3 = "ALTER TABLE " + TABLE_PEDIDO + " ADD " + PedidoMov.NOMBRE_RUTA + " VARCHAR(200)";

	// datos
	public class PedidoMov {
		/**
		 * Local key filled by AUTOINCREMENT, so an insert need not supply it, unlike the columns
		 * that are NOT NULL without a default.
		 */
		public final static String ID                     					= "id_movil_pedido";
		/**
		 * id_server_pedido is NOT NULL with default -1, so a row inserted without it holds -1.
		 */
		public final static String IDSERVER 				         		="id_server_pedido";
		public final static String NUEVO 						= "nuevo";
		public final static String MODIFICADO					="modificado";
		public final static String ID_EMPRESA					= "id_empresa";
		public final static String ID_CLIENTE		 			= "id_cliente";	
		/**
		 * The column text is consecutivo_pedido, not consecutivo; building SQL from this constant
		 * avoids the mismatch.
		 */
		public final static String CONSECUTIVO         			= "consecutivo_pedido";
		public final static String FOLIO_PEDIDO_MOVIL    		= "folio_pedido_movil";
		public final static String FOLIO_PEDIDO       			 = "folio_pedido";
		public final static String FECHA_PEDIDO					 = "fecha_pedido";		
		public final static String TPO_MONEDA 					= "tipo_moneda";
		public final static String TIEMPO_ENTREGA				= "tiempo_entrega_dias";
		public final static String COMENTARIOS          		="comentarios";
		public final static String DESC_TASA  					= "descuento_tasa";
		public final static String DESC_MONTO       			 = "descuento_monto";
		public final static String SUBTOTAL         			= "subtotal";
		public final static String TOTAL        				="total";
		public final static String DESC_MOTIVO         			= "descuento_motivo";
		public final static String FECHA_ENTREGA 	            = "fecha_entrega";    
		/**
		 * Maps to fecha_tentativa_pago, which is NOT NULL without a default.
		 */
		public final static String FECHA_TENTAPAGO			 	= "fecha_tentativa_pago";  
		public final static String SALDO_PAGADO 				= "saldo_pagado"; 
		public final static String ADELANTO						= "adelanto"; 	
		public final static String ID_COMPROBANTE				= "id_comprobante_fiscal";
		/**
		 * id_estatus_pedido defaults to 1 in the CREATE, while estatus_original defaults to 2.
		 */
		public final static String ID_STATUSP					= "id_estatus_pedido";
		public final static String LATITUD				 		= "latitud";
		public final static String LONGITUD						= "longitud";
		public final static String NOMBRE_RUTA					= "nombre_ruta_firma";
		public final static String VENTA_CREDITO				= "venta_credito";
		/**
		 * The column text is just activo.
		 */
		public final static String PEDIDO_ACTIVO				= "activo";
		public final static String COMPARTIDO					= "compartido";
		public final static String FECHA_LIMITE					= "fecha_limite";
		public final static String BONIFICACION_DEVOLUCION		= "bonificacion_devolucion";
		public final static String ESTATUS_ORIGINAL				= "estatus_original";
		public final static String ERROR_CONSOLA				= "error_consola";
		public final static String ID_SERVER_FOLIO_MOVIL_EMPLEADO 	= "id_server_folio_movil_empleado";
		public final static String FOLIO_MOVIL_EMPLEADO_GENERADO 	= "folio_movil_empleado_generado";
		public final static String NUMERO_LOTE 					= "numero_lote";
		public final static String DESCONTAR_PEDIDO_ALMACEN 	= "descontar_pedido_almacen";
		public final static String PEDIDO_TIPO_ENTREGA 			= "pedido_tipo_entrega";
		public final static String PAGO_TOTAL					= "pago_total";
		public final static String IEPS_PORCENTAJE				= "ieps_porcentaje";
		public final static String IEPS_MONTO					= "ieps_monto";
		public final static String PUNTOS_USADOS				= "puntos_usados";
		public final static String PEDIDO_COMPROBADO_ALMACEN	= "pedido_comprobado_almacen";
		public final static String ADDENDA						= "addenda";
		public final static String DATOS_ADDENDA				= "datos_addenda";
		public final static String COSTO_ENVIO					= "costo_envio";
		public final static String ID_EMPLEADO_CREO				= "id_empleado_creo";
		public final static String CORREOS						= "correos";
		/**
		 * The constant is singular, but the column is envio_correos.
		 */
		public final static String ENVIO_CORREO					= "envio_correos";
		public final static String LOTES_SELECCIONADOS			= "lotes_seleccionados";
		public final static String TIPO_HORARIO					= "tipo_horario";
		public final static String PORCENTAJE_BONIFICACION		= "porcentaje_bonificacion";
		public final static String MONTO_BONIFICACION			= "monto_bonificacion";
		public final static String PEDIDO_CALCULADO				= "pedido_calculado";
		public final static String ID_FLETE						= "id_flete";
		public final static String CLAVE_PEDIDO					= "clave_pedido";
		public final static String ETIQUETA					    = "etiqueta";
		/**
		 * The columns from FOLIO_INICIO_H to FECHA_VENCE close the CREATE column list in the order
		 * declared here.
		 */
		public final static String FOLIO_INICIO_H					= "folio_inicio_h";
		public final static String FOLIO_FIN_H					    = "folio_fin_h";
		public final static String CAI_H							= "cai_h";
		public final static String FECHA_GENERACION_H				= "fecha_generacion_h";
		public final static String NUM_FACTURA_H					= "num_factura_h";
		public final static String IMPUESTO_H						= "impuesto_h";
		public final static String FECHA_AUT_INICIO				= "fecha_aut_inicio";
		public final static String FECHA_AUT_FIN				    = "fecha_aut_fin";
		public final static String FECHA_VENCE						= "fecha_vence";

	}
	
	/**
	 * Ten non-key columns are NOT NULL with no default and must be in every insert: id_empresa,
	 * id_cliente, consecutivo_pedido, fecha_pedido, tipo_moneda, comentarios, subtotal, total,
	 * fecha_entrega and fecha_tentativa_pago. Numbers are spliced into the text, so "VARCHAR" +
	 * "(" + 30 + ")" becomes VARCHAR(30). Every fragment except the last ends with a comma, so a
	 * column appended at the end needs a comma added to the fragment before it.
	 */
	public static String cR_TABLE_PEDIDO = "CREATE TABLE IF NOT EXISTS "+ TABLE_PEDIDO + "("+
			Pedido.PedidoMov.ID +" INTEGER " +" NOT NULL PRIMARY KEY AUTOINCREMENT, "+
			Pedido.PedidoMov.IDSERVER +" INTEGER DEFAULT '-1'"+" NOT NULL, "+
			Pedido.PedidoMov.NUEVO +" BOOLEAN DEFAULT '1'"+" NOT NULL, "+
			Pedido.PedidoMov.MODIFICADO +" BOOLEAN DEFAULT '0'"+" NOT NULL,"+
			Pedido.PedidoMov.ID_EMPRESA +" INTEGER "+" NOT NULL,"+
			Pedido.PedidoMov.ID_CLIENTE +" INTEGER "+ " NOT NULL,"+
			Pedido.PedidoMov.CONSECUTIVO + " INTEGER " +" NOT NULL,"+
			Pedido.PedidoMov.FOLIO_PEDIDO_MOVIL + " VARCHAR" + "(" + 30 + ")"+ " DEFAULT NULL,"+
			Pedido.PedidoMov.FOLIO_PEDIDO + " VARCHAR" + "(" + 30 + ")"+ " DEFAULT NULL,"+
			Pedido.PedidoMov.FECHA_PEDIDO +" VARCHAR" +"(" + 19 + ")" +" NOT NULL,"+
			Pedido.PedidoMov.TPO_MONEDA + " VARCHAR" + "(" + 10 + ")" + " NOT NULL,"+
			Pedido.PedidoMov.TIEMPO_ENTREGA +" INTEGER "+" NOT NULL DEFAULT '0', "+
			Pedido.PedidoMov.COMENTARIOS +" VARCHAR(" + 500 + ") NOT NULL, "+			
			Pedido.PedidoMov.DESC_TASA +" FLOAT DEFAULT '0' NOT NULL, "+
			Pedido.PedidoMov.DESC_MONTO +" FLOAT DEFAULT '0' NOT NULL, "+
			Pedido.PedidoMov.SUBTOTAL +" FLOAT NOT NULL, "+
			Pedido.PedidoMov.TOTAL +" FLOAT NOT NULL, "+
			Pedido.PedidoMov.DESC_MOTIVO + " VARCHAR" + "(" + 200 + ") DEFAULT NULL, "+
			Pedido.PedidoMov.FECHA_ENTREGA + " VARCHAR(" + 19 + ") " + " NOT NULL, "+
			Pedido.PedidoMov.FECHA_TENTAPAGO + " VARCHAR(" + 19 + ") " + " NOT NULL, "+
			Pedido.PedidoMov.SALDO_PAGADO + " FLOAT NOT NULL DEFAULT '0', "+
			Pedido.PedidoMov.ADELANTO + " FLOAT NOT NULL DEFAULT '0', "+
			Pedido.PedidoMov.ID_COMPROBANTE + " INTEGER DEFAULT '0' NOT NULL, "+
			Pedido.PedidoMov.ID_STATUSP + " INTEGER DEFAULT '1' NOT NULL, "+
			Pedido.PedidoMov.LATITUD + " FLOAT NOT NULL DEFAULT '0', "+
			Pedido.PedidoMov.LONGITUD + " FLOAT NOT NULL DEFAULT '0', "+
			Pedido.PedidoMov.NOMBRE_RUTA + " VARCHAR(200)"+", "+
			Pedido.PedidoMov.BONIFICACION_DEVOLUCION +" FLOAT NOT NULL DEFAULT '0', " +
			Pedido.PedidoMov.VENTA_CREDITO   + " BOOLEAN DEFAULT '0' NOT NULL, "+
			Pedido.PedidoMov.PEDIDO_ACTIVO   + " BOOLEAN DEFAULT '1' NOT NULL, "+
			Pedido.PedidoMov.COMPARTIDO   + " BOOLEAN DEFAULT '0' NOT NULL, "+
			Pedido.PedidoMov.FECHA_LIMITE +" VARCHAR(" + 19 + "), " +
			Pedido.PedidoMov.ESTATUS_ORIGINAL +" INTEGER DEFAULT '2', " +
			Pedido.PedidoMov.ERROR_CONSOLA + " INTEGER DEFAULT '0', "+
			Pedido.PedidoMov.ID_SERVER_FOLIO_MOVIL_EMPLEADO+ " INTEGER DEFAULT '0', "+
			Pedido.PedidoMov.FOLIO_MOVIL_EMPLEADO_GENERADO + " VARCHAR(" + 50 + ")" + " DEFAULT NULL, "+
			Pedido.PedidoMov.NUMERO_LOTE + " VARCHAR(" + 100 + ")" + " DEFAULT NULL, "+
			Pedido.PedidoMov.DESCONTAR_PEDIDO_ALMACEN + " INTEGER DEFAULT '0', " +
			Pedido.PedidoMov.PEDIDO_TIPO_ENTREGA + " INTEGER DEFAULT '0', "+
			Pedido.PedidoMov.PAGO_TOTAL + " DOUBLE DEFAULT '0', "+
			Pedido.PedidoMov.IEPS_PORCENTAJE + " DOUBLE DEFAULT '0', "+
			Pedido.PedidoMov.IEPS_MONTO + " DOUBLE DEFAULT '0', "+
			Pedido.PedidoMov.PUNTOS_USADOS + " DOUBLE DEFAULT '0', "+
			Pedido.PedidoMov.PEDIDO_COMPROBADO_ALMACEN + " INTEGER DEFAULT '0', "+
			Pedido.PedidoMov.ADDENDA + " TEXT DEFAULT '', "+
			Pedido.PedidoMov.DATOS_ADDENDA + " TEXT DEFAULT '', "+
			Pedido.PedidoMov.COSTO_ENVIO + " DOUBLE DEFAULT '0', "+
			Pedido.PedidoMov.ID_EMPLEADO_CREO + " INTEGER DEFAULT '0', "+
			Pedido.PedidoMov.CORREOS + " TEXT DEFAULT '', "+
			Pedido.PedidoMov.ENVIO_CORREO + " INTEGER DEFAULT '1', "+
			Pedido.PedidoMov.LOTES_SELECCIONADOS + " TEXT DEFAULT '', "+
			Pedido.PedidoMov.TIPO_HORARIO + " INTEGER DEFAULT '0', "+
			Pedido.PedidoMov.PORCENTAJE_BONIFICACION + " DOUBLE DEFAULT '0', "+
			Pedido.PedidoMov.MONTO_BONIFICACION + " DOUBLE DEFAULT '0', "+
			Pedido.PedidoMov.PEDIDO_CALCULADO + " INTEGER DEFAULT '0', "+
			Pedido.PedidoMov.ID_FLETE + " INTEGER DEFAULT '-1', "+
			Pedido.PedidoMov.CLAVE_PEDIDO + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.ETIQUETA + " VARCHAR(100) DEFAULT '', "+
			Pedido.PedidoMov.FOLIO_INICIO_H + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.FOLIO_FIN_H + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.CAI_H + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.FECHA_GENERACION_H + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.NUM_FACTURA_H + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.IMPUESTO_H + " TEXT DEFAULT '',"+
			Pedido.PedidoMov.FECHA_AUT_INICIO + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.FECHA_AUT_FIN + " VARCHAR(100) DEFAULT '',"+
			Pedido.PedidoMov.FECHA_VENCE + " VARCHAR(100) DEFAULT ''"+
			")";
}
