/*
 * Creates and migrates the app's local SQLite schema through Android's SQLiteOpenHelper callbacks.
 * onCreate runs CREATE TABLE IF NOT EXISTS statements. Some are written inline and some are read
 * from DDL constants on the imported query classes. It then seeds configuration, progress, sync
 * and expense-type rows under fixed ids. onUpgrade first re-runs onCreate, so tables absent from
 * an older file appear in their current form, then applies version-gated ALTER, CREATE and UPDATE
 * steps in ascending order. A step already applied, such as a repeated seed row or an existing
 * column, fails inside a try whose catch logs or ignores it, so later steps still run.
 */
package com.alrerix.fensmovil.bo.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alrerix.fensmovil.bo.qry.AcumuladoresCliente;
import com.alrerix.fensmovil.bo.qry.AcumuladoresPedidoUsados;
import com.alrerix.fensmovil.bo.qry.AcumuladoresUsados;
import com.alrerix.fensmovil.bo.qry.AcumuladoresUsadosPedido;
import com.alrerix.fensmovil.bo.qry.Agenda;
import com.alrerix.fensmovil.bo.qry.Auto;
import com.alrerix.fensmovil.bo.qry.AutoCargaCombustible;
import com.alrerix.fensmovil.bo.qry.AutoRegistroCheck;
import com.alrerix.fensmovil.bo.qry.Autoinventario;
import com.alrerix.fensmovil.bo.qry.AutoinventarioConceptos;
import com.alrerix.fensmovil.bo.qry.Banco_operacion;
import com.alrerix.fensmovil.bo.qry.CatalogoPreciosDescarga;
import com.alrerix.fensmovil.bo.qry.Cliente;
import com.alrerix.fensmovil.bo.qry.ClienteCobranza;
import com.alrerix.fensmovil.bo.qry.ClienteGrupoUsadoRecoleccionPrecio;
import com.alrerix.fensmovil.bo.qry.ClientePrecioConcepto;
import com.alrerix.fensmovil.bo.qry.Cobranza;
import com.alrerix.fensmovil.bo.qry.Comprobante_fiscal;
import com.alrerix.fensmovil.bo.qry.Concepto;
import com.alrerix.fensmovil.bo.qry.ConfiguracionEnviosPurificadoras;
import com.alrerix.fensmovil.bo.qry.ConsumoDatos;
import com.alrerix.fensmovil.bo.qry.CotizacionImpuesto;
import com.alrerix.fensmovil.bo.qry.Devoluciones;
import com.alrerix.fensmovil.bo.qry.Empleado;
import com.alrerix.fensmovil.bo.qry.EstatusMensaje;
import com.alrerix.fensmovil.bo.qry.Flete;
import com.alrerix.fensmovil.bo.qry.FoliosMovilEmpleado;
import com.alrerix.fensmovil.bo.qry.Geocerca;
import com.alrerix.fensmovil.bo.qry.GrupoUsadoRecoleccion;
import com.alrerix.fensmovil.bo.qry.HorarioDetalle;
import com.alrerix.fensmovil.bo.qry.MensajeMovil;
import com.alrerix.fensmovil.bo.qry.OfertaEmpleado;
import com.alrerix.fensmovil.bo.qry.OfertaPendiente;
import com.alrerix.fensmovil.bo.qry.OfertaRegalo;
import com.alrerix.fensmovil.bo.qry.Paquete;
import com.alrerix.fensmovil.bo.qry.Pedido;
import com.alrerix.fensmovil.bo.qry.PedidoAlmacen;
import com.alrerix.fensmovil.bo.qry.PedidoAlmacenProducto;
import com.alrerix.fensmovil.bo.qry.PedidoImpuesto;
import com.alrerix.fensmovil.bo.qry.PedidoProd;
import com.alrerix.fensmovil.bo.qry.PedidoVirtuales;
import com.alrerix.fensmovil.bo.qry.PedidoVirtualesDetalle;
import com.alrerix.fensmovil.bo.qry.PosicionGPS;
import com.alrerix.fensmovil.bo.qry.Prospecto;
import com.alrerix.fensmovil.bo.qry.RegistroVisitaCliente;
import com.alrerix.fensmovil.bo.qry.RegistroVisitaClienteMedia;
import com.alrerix.fensmovil.bo.qry.Ruta;
import com.alrerix.fensmovil.bo.qry.RutaPorcentaje;
import com.alrerix.fensmovil.bo.qry.RutasMarcador;

/**
 * Callers build this helper with a Context and a file name. The platform picks between onCreate
 * and onUpgrade on the first getWritableDatabase or getReadableDatabase call and wraps that
 * callback in a transaction. An exception that escapes either method therefore rolls back its
 * changes and leaves the stored version where it was.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Schema version written into the database file. When a device holds a lower number, the
	 * platform calls onUpgrade with the stored value as old_version and this value as new_version.
	 * A block there gated at N only starts running once this constant reaches N. Lowering the
	 * number makes the platform call onDowngrade, which this class does not override and which by
	 * default throws.
	 */
	private static final int DB_VERSION = 192;

	/**
	 * name is the database file name inside the app's database directory.
	 */
	public MySQLiteOpenHelper(Context context, String name) {
		// Passing null as the CursorFactory makes queries use the platform's default cursor; the
		// version passed here decides whether onUpgrade is triggered.
		super(context, name, null, DB_VERSION);
	}

	/**
	 * Called by the platform when the file has no schema yet, and called again as the first step
	 * of onUpgrade. Most statements sit inside one outer try whose catch logs and returns. An
	 * exception from any statement without its own nested try therefore ends the method at that
	 * point and skips every later table, including those after the outer block. IF NOT EXISTS lets
	 * the re-run from onUpgrade leave existing tables and their rows alone. It never adds columns
	 * to a table that already exists, which is why onUpgrade also carries ALTER statements.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("SQLITEDB", "CREANDO BASE DE DATOS");
		try {
			// Each row pairs a local AUTOINCREMENT id with id_server_cronometro, which defaults to
			// -1; the same local id plus server id pairing recurs in most tables below. Start and
			// end times are text sized at 19 characters, the length of a year-month-day
			// hours:minutes:seconds string. SQLite does not enforce VARCHAR lengths, so these
			// sizes describe intent and longer strings are stored whole. folio_movil is also added
			// by the version 131 upgrade block for older copies.
			db.execSQL("CREATE TABLE IF NOT EXISTS " +
					"cronometro_movil(id_movil_cronometro INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_cronometro INTEGER NOT NULL DEFAULT '-1', id_cliente INTEGER NOT NULL DEFAULT '0', " +
					"fecha_inicio VARCHAR(19)  NOT NULL, " +
					"fecha_fin VARCHAR(19)  NOT NULL, " +
					"id_estatus INTEGER DEFAULT '1', " +
					"latitud DOUBLE DEFAULT '0', " +
					"longitud DOUBLE DEFAULT '0', " +
					"folio_movil VARCHAR(30) DEFAULT NULL)");

			// The DDL for these tables lives in constants on the query classes, so their columns
			// are defined there; only the order of creation is decided here. Every one of them
			// runs under the outer try alone, so a single failure ends onCreate before any later
			// table is made.
			db.execSQL(Banco_operacion.CR_TABLE_BANCO_OPERACION);
			db.execSQL(Cliente.CR_TABLE_CLIENTE);
			db.execSQL(Cobranza.CR_TABLE_COBRANZA);

			db.execSQL(Comprobante_fiscal.CR_TABLE_CONMPROBANTE_FISCAL);
			db.execSQL(Concepto.CR_TABLE_CONCEPTO);
			db.execSQL(Empleado.CR_TABLE_EMPLEADO);
			db.execSQL(EstatusMensaje.CR_TABLE_STATUS_MSJ);
			db.execSQL(Geocerca.CR_TABLE_GEOCERCA);
			db.execSQL(MensajeMovil.CR_TABLE_MENSAJE);
			db.execSQL(Pedido.cR_TABLE_PEDIDO);
			db.execSQL(PedidoImpuesto.CR_TABLE_IMPUESTO);
			db.execSQL(PedidoProd.cR_TABLE_PEDIDO_PROD);
			db.execSQL(PosicionGPS.CR_TABLE_POSICION_GPS);
			db.execSQL(Prospecto.CR_TABLE_PROSPECTO);
			db.execSQL(Ruta.CR_TABLE_RUTA);
			db.execSQL(RutasMarcador.CR_TABLE_RUTA_MARCADOR);
			db.execSQL(Devoluciones.CR_TABLE_DEVOLUCION);
			db.execSQL(ConsumoDatos.CR_TABLE_CONSUMO_DATOS);
			db.execSQL(Paquete.cR_TABLE_PAQUETE);

			// Links a package to its concepts through both local and server ids, each defaulting
			// to -1, with a quantity and price per line. FLOAT and DOUBLE both get REAL affinity
			// in SQLite, so both are stored as 8-byte floating point, and the quoted '0' defaults
			// become the number 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS paquete_producto_movil(" +
					"id_movil_paquete_producto INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_movil_paquete INTEGER DEFAULT '-1', " +
					"id_server_paquete INTEGER DEFAULT '-1', " +
					"id_estatus_paquete_producto INTEGER DEFAULT '-1', " +
					"id_movil_concepto INTEGER DEFAULT '-1', " +
					"id_server_concepto INTEGER DEFAULT '-1', " +
					"cantidad FLOAT DEFAULT '0', " +
					"precio FLOAT DEFAULT '0');");

			// Visit and agenda tables come from their classes' constants and, like the other
			// unguarded statements here, end onCreate if they fail.
			db.execSQL(RegistroVisitaCliente.CR_TABLE_VISITA_CLIENTE);
			db.execSQL(Agenda.CR_TABLE_AGENDA);

			// Has no primary key, so rows are told apart only by the hidden rowid, and the same
			// id_empleado and id_concepto pair can be stored any number of times. Every column is
			// nullable.
			db.execSQL("CREATE TABLE IF NOT EXISTS inventario_inicial_movil(" +
					"id_empleado INTEGER, " +
					"id_concepto INTEGER, " +
					"cantidad FLOAT, " +
					"fecha_registro VARCHAR(19), " +
					"fecha_caducidad VARCHAR(19) )");

			// Every column is nullable and there is no declared key. sincronizado has no default,
			// so an insert that leaves it out stores NULL rather than 0, and a query filtering on
			// sincronizado = 0 will not match such rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS historial_movil(" +
					"localizacion TEXT, " +
					"nombre TEXT, " +
					"descripcion TEXT, " +
					"fecha_hora TEXT, " +
					"tipo INTEGER, " +
					"sincronizado INTEGER)");

			// BOOLEAN columns get NUMERIC affinity, so the quoted defaults '1' and '0' are stored
			// as the integers 1 and 0 and can be compared as numbers. tipo_moneda, comentarios,
			// subtotal and total are NOT NULL without defaults, so an insert that omits any of
			// them is rejected.
			db.execSQL("CREATE TABLE IF NOT EXISTS cotizacion_movil(" +
					"id_movil_cotizacion INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_cotizacion INTEGER DEFAULT '-1' NOT NULL, " +
					"nuevo BOOLEAN DEFAULT '1' NOT NULL, " +
					"modificado BOOLEAN DEFAULT '0' NOT NULL," +
					"id_empresa INTEGER DEFAULT '0' NOT NULL, " +
					"id_cliente INTEGER DEFAULT '0' NOT NULL, " +
					"id_prospecto INTEGER DEFAULT '0' NOT NULL, " +
					"consecutivo_cotizacion INTEGER DEFAULT '0' NOT NULL, " +
					"folio_cotizacion VARCHAR(30) DEFAULT NULL," +
					"fecha_cotizacion VARCHAR(19) DEFAULT NULL, " +
					"folio_cotizacion_movil VARCHAR(30) DEFAULT NULL, " +
					"tipo_moneda VARCHAR(10) NOT NULL, " +
					"comentarios VARCHAR(500) NOT NULL, " +
					"descuento_tasa FLOAT DEFAULT '0' NOT NULL, " +
					"descuento_monto FLOAT DEFAULT '0' NOT NULL, " +
					"subtotal FLOAT NOT NULL, " +
					"total FLOAT NOT NULL, " +
					"descuento_motivo VARCHAR(200) DEFAULT NULL, " +
					"estatus INTEGER DEFAULT '1' NOT NULL)");

			// Quotation lines carry id_movil_cotizacion but no declared foreign key or primary
			// key. Deleting a row from cotizacion_movil does not remove its lines; the caller has
			// to delete them itself. nuevo and modificado are plain INTEGER flags here, not
			// BOOLEAN as in the header table.
			db.execSQL("CREATE TABLE IF NOT EXISTS cotizacion_producto_movil(" +
					"id_movil_cotizacion INTEGER, " +
					"id_movil_concepto INTEGER, " +
					"id_server_concepto INTEGER, " +
					"nuevo INTEGER, " +
					"modificado INTEGER, " +
					"descripcion TEXT, " +
					"unidad TEXT, " +
					"identificacion VARCHAR(50), " +
					"cantidad FLOAT, " +
					"precio_unitario FLOAT, " +
					"descuento_porcentaje FLOAT, " +
					"descuento_monto FLOAT, " +
					"subtotal FLOAT )");

			// Quotation taxes come from a class constant; the statement after it creates the
			// single-row table that the seed insert further down fills with id 1.
			db.execSQL(CotizacionImpuesto.CR_TABLE_IMPUESTO_COT);
			/////CREAR TABLE CON INFROMACION SOBRE LOS COBROS DE LA APP///////////
			db.execSQL("CREATE TABLE IF NOT EXISTS datos_cobro_movil(" +
					"id_datos_agenda INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"tipo_cobro INTEGER NOT NULL DEFAULT '0', " +
					"fecha_ultimo_login VARCHAR(19), " +
					"creditos INTEGER DEFAULT '0', " +
					"accesos_sin_creditos INTEGER DEFAULT '0' )");

			// An identical statement sits in the version 57 upgrade block. Because onUpgrade calls
			// onCreate first, this copy normally creates the table and the later one finds it
			// present. The later copy only takes effect when onCreate returned early, so both
			// copies have to be edited together. nombre, direccion, responsable, puesto, telefono
			// and correo are NOT NULL without defaults.
			db.execSQL("CREATE TABLE IF NOT EXISTS almacen(" +
					"id_movil_almacen INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_almacen INTEGER DEFAULT '0', " +
					"id_empresa INTEGER DEFAULT '0', " +
					"id_estatus INTEGER DEFAULT '0', " +
					"nombre VARCHAR(100) NOT NULL, " +
					"direccion VARCHAR(400) NOT NULL, " +
					"area_almacen INTEGER DEFAULT '0', " +
					"responsable VARCHAR(150) NOT NULL, " +
					"puesto VARCHAR(50) NOT NULL, " +
					"telefono VARCHAR(25) NOT NULL, " +
					"correo VARCHAR(100) NOT NULL, " +
					"isprincipal INTEGER DEFAULT 0, " +
					"excluir_moviles INTEGER DEFAULT '0' )");

			// Stock per lot, with id_almacen and id_concepto defaulting to 1 rather than 0. lote
			// and both date columns are NOT NULL with no default, so every insert must supply
			// them. existencia_lote is INTEGER, so fractional stock is truncated to an integer
			// value by affinity only when it has no fractional part, otherwise stored as REAL.
			db.execSQL("CREATE TABLE IF NOT EXISTS existencia_lote(" +
					"id_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_existencia_lote INTEGER DEFAULT '0', " +
					"id_almacen INTEGER DEFAULT '1', " +
					"id_concepto INTEGER DEFAULT '1', " +
					"lote VARCHAR(45) NOT NULL, " +
					"fecha_registro VARCHAR(19) NOT NULL, " +
					"fecha_caducidad VARCHAR(19) NOT NULL, " +
					"existencia_lote INTEGER DEFAULT '0' )");

			// Per-employee lot quantities tied to an order through id_pedido. lote is declared
			// VARCHAR(19) here and VARCHAR(45) in existencia_lote; SQLite keeps the full string in
			// both. This definition is repeated in the version 57 upgrade block.
			db.execSQL("CREATE TABLE IF NOT EXISTS existencia_lote_empleado(" +
					"id_existencia_lote_empleado_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_pedido INTEGER DEFAULT '0', " +
					"id_lote INTEGER DEFAULT '0', " +
					"id_empleado INTEGER DEFAULT '0', " +
					"id_concepto INTEGER DEFAULT '0', " +
					"cantidad INTEGER DEFAULT '0', " +
					"lote VARCHAR(19) NOT NULL, " +
					"fecha_registro VARCHAR(19) NOT NULL, " +
					"fecha_caducidad VARCHAR(19) NOT NULL, " +
					"existencia_lote INTEGER DEFAULT '0' )");

			// Records how much of a lot one stored order consumed. cantidad_descontada is REAL, so
			// fractional quantities are kept exactly as given. The version 58 upgrade block
			// carries the same definition for files created before this table existed.
			db.execSQL("CREATE TABLE IF NOT EXISTS pedido_existencia_lote(" +
					"id_pedido_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_pedido_movil INTEGER DEFAULT '0', " +
					"cantidad_descontada REAL DEFAULT '0', " +
					"id_lote INTEGER DEFAULT '0' )");


			/**
			 * Creando tabla de opciones de catálogos de precio propios
			 * **/
			db.execSQL("CREATE TABLE IF NOT EXISTS catalogoPrecios(idCatalogoPrecio INTEGER NOT " +
					"NULL PRIMARY KEY AUTOINCREMENT, idCatalogoPrecioServer INTEGER NOT " +
					"NULL, clave TEXT DEFAULT '', nombreCatalogo TEXT DEFAULT '')");
			/**
			 * Creando tabla para relacionar el catálogo de precios con los conceptos y sus
			 * precios en caso de tener uno único
			 * **/
			db.execSQL("CREATE TABLE IF NOT EXISTS catalogoPreciosConceptos" +
					"(id_cat_precio_concepto_movil INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"IdCatalogoPrecioServer INTEGER  DEFAULT '-1',idConceptoServer INTEGER  DEFAULT '-1',precio " +
					"DOUBLE DEFAULT '0', precioCaja DOUBLE DEFAULT '0', isPrecioCaja BOOLEAN DEFAULT '0' NOT NULL, isPrecioAgranel BOOLEAN" +
					"DEFAULT '0' NOT NULL )");

		/*
		Tabla usada para envios por purificadoras
		 */
			try {
				// Wrapped in its own try so that a failure of this one table is logged and
				// onCreate carries on with the rest.
				db.execSQL(ConfiguracionEnviosPurificadoras.CR_TABLE_CONFIGURACION_ENVIOS_PURIFICADORAS_DATOS);
			}
			catch(Exception ex){
				Log.d(getClass().getSimpleName(),ex.toString());
			}

			// Seeds the single row with id 1. When onCreate re-runs during an upgrade, the row
			// already exists and the insert fails on the primary key. The surrounding try turns
			// that into a log line so onCreate continues. Every seed insert below is guarded the
			// same way for the same reason.
			try {
				db.execSQL("INSERT INTO datos_cobro_movil(id_datos_agenda, tipo_cobro, fecha_ultimo_login, creditos, accesos_sin_creditos)VALUES (1,0,'2014-01-01',0,0)");
			}catch (Exception ex){Log.d(getClass().getSimpleName(),ex.toString());}

			// Local record of credit operations. Ids default to -1, por_sincronizar to 0, and
			// every text column defaults to an empty string, so an insert can name only the
			// columns it knows. fecha_hora has no default and stays NULL when omitted.
			db.execSQL("CREATE TABLE IF NOT EXISTS bitacora_creditos_operacion(" +
					"id_bitacora_creditos_operacion_movil INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_bitacora_creditos_operacion INTEGER DEFAULT '-1' NOT NULL, " +
					"id_empresa INTEGER DEFAULT '-1' NOT NULL, " +
					"id_estatus INTEGER DEFAULT '1', tipo INTEGER DEFAULT '2', id_user_registra INTEGER DEFAULT '-1', " +
					"cantidad INTEGER DEFAULT '0', fecha_hora VARCHAR(19), id_cliente INTEGER DEFAULT '-1', " +
					"nombre_cliente TEXT DEFAULT '', id_prospecto INTEGER DEFAULT '-1', " +
					"monto_operacion DOUBLE DEFAULT '0', comentarios TEXT DEFAULT '', folio_movil TEXT DEFAULT '', " +
					"banco TEXT DEFAULT '', cvv TEXT DEFAULT '', order_id TEXT DEFAULT '', " +
					"printable_card TEXT DEFAULT '', tipo_tarjeta TEXT DEFAULT '', total DOUBLE DEFAULT '0', " +
					"mes_expiracion TEXT DEFAULT '', anio_expiracion TEXT DEFAULT '', " +
					"numero_tarjeta TEXT DEFAULT '', duenio TEXT DEFAULT '', por_sincronizar INTEGER DEFAULT '0')");

			// Holds one configuration row, seeded with id 1 just below. A setting added to this
			// table needs three edits: the column here, its name and value in the seed insert, and
			// an ALTER block in onUpgrade gated at the new version. The ALTER block is how files
			// created before the column existed receive it.
			db.execSQL("CREATE TABLE IF NOT EXISTS administracion_movil(id_configuracion_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
					"permiso_factura INTEGER DEFAULT '1', "+
					"permiso_firma INTEGER DEFAULT '1', "+
					"permiso_correo_venta INTEGER DEFAULT '1', "+
					"permiso_correo_cotizacion INTEGER DEFAULT '1', "+
					"permiso_firma_entrega INTEGER DEFAULT '1', "+
					"permiso_correo_cobranza INTEGER DEFAULT '1', "+
					"trabajar_fuera_linea INTEGER DEFAULT '0', "+
					"crear_tareas_clientes INTEGER DEFAULT '1', " +
					"hora_inicio_labores INTEGER DEFAULR '0', "+
					"impresion_datos_cliente_tk INTEGER DEFAULT '1', "+
					"mostrar_direccion_cliente INTEGER DEFAULT '0', "+
					"orden_conceptos INTEGER DEFAULT '0', "+
					"tiempo_almacenar_pedidos INTEGER DEFAULT '0', " +
					"permiso_lote_venta INTEGER DEFAULT '0', "+
					"descontar_pedido_almacen INTEGER DEFAULT '0', "+
					"control_lotes_inventario INTEGER DEFAULT '0', "+
					"comentarios_venta INTEGER DEFAULT '1', "+
					"devolucion_en_venta INTEGER DEFAULT '0', "+
					"mostrar_clave_cliente INTEGER DEFAULT '0', "+
					"permiso_evidencia_entrega INTEGER DEFAULT '0', " +
					"permiso_comentario_entrega INTEGER DEFAULT '0', " +
					"permiso_persona_recibe_pedido INTEGER DEFAULT '0', " +
					"permiso_solicitar_ieps_pedido INTEGER DEFAULT '0', " +
					"permiso_paquete_solo_existencia INTEGER DEFAULT '0', " +
					"filtro_pedido_mayor_igual_fecha INTEGER DEFAULT '0', " +
					"permiso_aplicar_descuentos_pedido INTEGER DEFAULT '0', " +
					"mostrar_productos_categorizados INTEGER DEFAULT '0', " +
					"mostrar_tutorial INTEGER DEFAULT '0', " +
					"fecha_comprobacion_ofertas VARCHAR(19) DEFAULT '2018-01-01', " +
					"visitas_programadas INTEGER DEFAULT '0', " +
					"reporte_devolucion_final INTEGER DEFAULT '0', " +
					"generar_inv_inicial_autoinv INTEGER DEFAULT '1', " +
					"dev_libre INTEGER DEFAULT '0', " +
					"dev_libre_monto INTEGER DEFAULT '0', " +
					"folio_servidor INTEGER DEFAULT '0', " +
					"descripcion_pedido INTEGER DEFAULT '0', " +
					"dias_default_entrega INTEGER DEFAULT '0', " +
					"dias_default_pago INTEGER DEFAULT '0', " +
					"omitir_advertencia_stock INTEGER DEFAULT '0', " +
					"omitir_autocancelado_excedido INTEGER DEFAULT '0', " +
					"ver_comentarios_pedido INTEGER DEFAULT '0', " +
					"actualizacion_aut_cat_precios INTEGER DEFAULT '0' )");


			// The values bind to the named columns by position. The trailing counters mark the
			// running count, ending at 43, so a new column needs its name and its value inserted
			// at matching places. For example, the 30th value is the date text for
			// fecha_comprobacion_ofertas and the 33rd, 1, sets generar_inv_inicial_autoinv. On a
			// fresh install these explicit values, not the column defaults, are what the row
			// holds.
			try {
				db.execSQL("INSERT INTO administracion_movil(id_configuracion_movil, permiso_factura, permiso_firma, permiso_correo_venta," +
						" permiso_correo_cotizacion, permiso_firma_entrega, permiso_correo_cobranza," +
						" trabajar_fuera_linea, crear_tareas_clientes, hora_inicio_labores," +
						" impresion_datos_cliente_tk, mostrar_direccion_cliente, orden_conceptos," +
						" tiempo_almacenar_pedidos, permiso_lote_venta, descontar_pedido_almacen," +
						" control_lotes_inventario, comentarios_venta, devolucion_en_venta," +
						" mostrar_clave_cliente, permiso_evidencia_entrega, permiso_comentario_entrega," +
						" permiso_persona_recibe_pedido, permiso_solicitar_ieps_pedido," +
						" permiso_paquete_solo_existencia, filtro_pedido_mayor_igual_fecha, permiso_aplicar_descuentos_pedido," +
						" mostrar_productos_categorizados, mostrar_tutorial," +
						" fecha_comprobacion_ofertas, visitas_programadas, reporte_devolucion_final, generar_inv_inicial_autoinv," +
						" dev_libre, dev_libre_monto, folio_servidor, descripcion_pedido, dias_default_entrega," +
						" dias_default_pago, omitir_advertencia_stock, omitir_autocancelado_excedido, ver_comentarios_pedido, actualizacion_aut_cat_precios" +
						") VALUES (1,1,1,1,1," +
						"1,1,0,1,0," +//10
						"1,0,0,0,0," +//15
						"0,0,1,0,0," +// 20
						"0,0,0,0,0," +// 25
						"0,0,0,0,'2018-01-01'," +//30
						"0,0,1,0,0," +//35
						"0,0,0,0,0,0,0,0)");//43

			}catch (Exception ex){
				Log.d(getClass().getSimpleName(),ex.toString());
				ex.printStackTrace();
			}


			// One row per download type, seeded below with ids 1 to 10, each id equal to its
			// tipo_descarga. Every seed starts with terminado 1 and zero counters.
			// cantidad_descarga defaults to 1000 in the column, but each seed sets its own value,
			// so the default only applies to rows inserted elsewhere without it.
			db.execSQL("CREATE TABLE IF NOT EXISTS progreso_descarga(id_progreso INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"tipo_descarga INTEGER, "+
					"total_registros_servidor INTEGER, "+
					"terminado INTEGER DEFAULT '0', "+
					"descargados INTEGER DEFAULT '0', "+
					"cantidad_descarga INTEGER DEFAULT '1000', "+
					"partes_totales INTEGER DEFAULT '0', "+
					"parte_actual INTEGER DEFAULT '0' )");

			// Row 1 starts with a cantidad_descarga of 250 on a fresh install. On an upgraded file
			// the version 160 block sets it to 250 and the version 192 block then sets it to 100.
			// Row 2 starts at 100.
			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (1, 1, 0, 1, 0, 250,0,0)");
			}catch (Exception ex){ex.printStackTrace();Log.d(getClass().getSimpleName(),ex.toString());}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (2, 2, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			// Client-specific concept prices come from the class constant; upgrade blocks 18 and
			// 19 extend older copies through the same class.
			db.execSQL(ClientePrecioConcepto.CR_TABLE_CLIENTE_PRECIO_CONCEPTO);

			// _id is the key column name Android's CursorAdapter requires, so this table can feed
			// one directly. nombre_clasificacion is NOT NULL without a default.
			db.execSQL("CREATE TABLE IF NOT EXISTS cliente_categoria_movil(" +
					"_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_categoria INTEGER DEFAULT '-1' NOT NULL, " +
					"nombre_clasificacion VARCHAR(50) NOT NULL, " +
					"descripcion VARCHAR(250), " +
					"id_estatus INTEGER DEFAULT '1' )");

			// fecha is NOT NULL without a default, so an expense cannot be stored without it.
			// validacion defaults to 0; the version 24 upgrade block adds the same column to older
			// copies.
			db.execSQL("CREATE TABLE IF NOT EXISTS gasto_movil(id_gastos_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_gasto_servidor INTEGER NOT NULL DEFAULT '-1', " +
					"id_concepto_gasto INTEGER NOT NULL DEFAULT '0', " +
					"comentarios VARCHAR(100), " +
					"fecha VARCHAR(19)  NOT NULL, " +
					"monto DOUBLE DEFAULT '0', " +
					"latitud DOUBLE DEFAULT '0', " +
					"longitud DOUBLE DEFAULT '0', " +
					"id_estatus INTEGER DEFAULT '1', " +
					"validacion INTEGER DEFAULT '0' )");
			// Stores a cash count as one NOT NULL integer count per column, each defaulting to 0,
			// with no total column. Any total has to be computed by the code that reads the row.
			db.execSQL("CREATE TABLE IF NOT EXISTS cuenta_dinero_movil(id_movil_cuentadinero INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_cuentadinero INTEGER NOT NULL DEFAULT '-1', " +
					"fecha VARCHAR(19)  NOT NULL, billete_1000 INTEGER NOT NULL DEFAULT 0, " +
					"billete_500 INTEGER NOT NULL DEFAULT 0, " +
					"billete_200 INTEGER NOT NULL DEFAULT 0, " +
					"billete_100 INTEGER NOT NULL DEFAULT 0, " +
					"billete_50 INTEGER NOT NULL DEFAULT 0, " +
					"billete_20 INTEGER NOT NULL DEFAULT 0," +
					" moneda_20 INTEGER NOT NULL DEFAULT 0, " +
					"moneda_10 INTEGER NOT NULL DEFAULT 0, " +
					"moneda_5 INTEGER NOT NULL DEFAULT 0, " +
					"moneda_2 INTEGER NOT NULL DEFAULT 0, " +
					"moneda_1 INTEGER NOT NULL DEFAULT 0, " +
					"moneda_0_50 INTEGER NOT NULL DEFAULT 0, " +
					"moneda_0_20 INTEGER NOT NULL DEFAULT 0, " +
					"moneda_0_10 INTEGER NOT NULL DEFAULT 0 )");

			// The type column is spelled tipo_lable, and any query against it must use that exact
			// name. Server ids default to -1 and id_estatus to 1.
			db.execSQL("CREATE TABLE IF NOT EXISTS cliente_campo_adicional_movil" +
					"(id_movil_cliente_campo_adicional INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_cliente_campo_adicional INTEGER DEFAULT '-1' NOT NULL, " +
					"id_estatus INTEGER DEFAULT '1', " +
					"label_nombre VARCHAR(100), " +
					"tipo_lable INTEGER DEFAULT '0' )");
			// Holds both id_cliente and id_movil_cliente, each defaulting to 0, plus a modificado
			// flag. Nothing declares a value unique per field and client, so the same pair can
			// have several rows unless the writer prevents it.
			db.execSQL("CREATE TABLE IF NOT EXISTS cliente_campo_contenido_movil" +
					"(id_movil_cliente_campo_contenido INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_cliente_campo_contenido INTEGER DEFAULT '-1' NOT NULL, " +
					"id_cliente_campo INTEGER DEFAULT '0', " +
					"id_cliente INTEGER DEFAULT '0', " +
					"id_movil_cliente INTEGER DEFAULT '0', " +
					"valor_label VARCHAR(100) DEFAULT '', " +
					"modificado INTEGER DEFAULT '0' )");

			// rfc_proveedor and razon_social are NOT NULL with no default. descripcion is NOT NULL
			// but defaults to an empty string. latitud and longitud are VARCHAR here, unlike the
			// DOUBLE coordinates elsewhere, so comparisons or sorting on them are textual unless
			// the query casts them.
			db.execSQL("CREATE TABLE IF NOT EXISTS proveedor_movil(id_movil_proveedor INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_proveedor INTEGER DEFAULT '-1' NOT NULL, " +
					"modificado INTEGER DEFAULT '0' NOT NULL, " +
					"numero_proveedor VARCHAR(15) DEFAULT NULL, " +
					"rfc_proveedor VARCHAR(15) NOT NULL, " +
					"razon_social VARCHAR(500) NOT NULL, " +
					"calle VARCHAR(100) DEFAULT NULL, " +
					"numero VARCHAR(30) DEFAULT NULL, " +
					"numero_interior VARCHAR(30) DEFAULT NULL, " +
					"colonia VARCHAR(100) DEFAULT NULL, " +
					"codigo_postal VARCHAR(10) DEFAULT NULL, " +
					"pais VARCHAR(100) DEFAULT NULL, " +
					"estado VARCHAR(100) DEFAULT NULL, " +
					"municipio VARCHAR(100) DEFAULT NULL, " +
					"lada VARCHAR(8) DEFAULT NULL, " +
					"telefono VARCHAR(14) DEFAULT NULL, " +
					"extension VARCHAR(5) DEFAULT NULL, " +
					"celular VARCHAR(14) DEFAULT NULL, " +
					"correo VARCHAR(100) DEFAULT NULL, " +
					"contacto VARCHAR(10) DEFAULT NULL, " +
					"id_estatus INTEGER DEFAULT '1', " +
					"descripcion TEXT NOT NULL DEFAULT '', " +
					"nombre_empresa VARCHAR(200) DEFAULT '', " +
					"latitud VARCHAR(200) DEFAULT NULL, " +
					"longitud VARCHAR(200) DEFAULT NULL, "+
					"id_categoria_proveedor INTEGER DEFAULT '0', " +
					"nombre_imagen_proveedor TEXT DEFAULT '', " +
					"comprobado_media INTEGER DEFAULT '0')");

			// Categories are keyed locally with the server id defaulting to -1; nombre and
			// descripcion are both nullable.
			db.execSQL("CREATE TABLE IF NOT EXISTS proveedor_categoria_movil(id_movil_categoria INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
					" id_server_categoria INTEGER DEFAULT '-1' NOT NULL, " +
					"id_estatus INTEGER DEFAULT '1', " +
					"nombre VARCHAR(100), " +
					"descripcion VARCHAR(250))");

			// Each price tier is kept as separate price, minimum and maximum columns, all REAL
			// defaulting to 0, so a tier with no data reads as zeros rather than NULL.
			db.execSQL("CREATE TABLE IF NOT EXISTS proveedor_producto_servicio_movil(id_movil_producto_proveedor INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_producto_proveedor INTEGER DEFAULT '-1' NOT NULL, " +
					"id_estatus INTEGER DEFAULT '1', " +
					"nombre VARCHAR(100), " +
					"descripcion VARCHAR(250), " +
					"unidad VARCHAR(100), " +
					"precio_medio_mayoreo DOUBLE DEFAULT '0', " +
					"min_medio_mayoreo DOUBLE DEFAULT '0', " +
					"max_medio_mayoreo DOUBLE DEFAULT '0', " +
					"precio_menudeo DOUBLE DEFAULT '0', " +
					"max_menudeo DOUBLE DEFAULT '0', " +
					"precio_mayoreo DOUBLE DEFAULT '0', " +
					"min_mayoreo DOUBLE DEFAULT '0', " +
					"nombre_imagen_producto TEXT DEFAULT '', " +
					"id_categoria INTEGER DEFAULT '0', " +
					"comprobado_media INTEGER DEFAULT '0')");

			// Repeats the tier columns of proveedor_producto_servicio_movil for each supplier
			// offering and references it through id_movil_producto_proveedor and
			// id_movil_proveedor. The category column here is idCategoria while the other table
			// uses id_categoria, so each query has to use its own table's spelling.
			db.execSQL("CREATE TABLE IF NOT EXISTS proveedor_producto_movil(id_movil_proveedor_producto INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"+
					" id_server_proveedor_producto INTEGER DEFAULT '-1' NOT NULL, " +
					"modificado INTEGER DEFAULT '0' NOT NULL, " +
					"id_movil_producto_proveedor INTEGER DEFAULT '0', " +
					"id_movil_proveedor INTEGER DEFAULT '0', " +
					"volumen_disponible DOUBLE DEFAULT '0', " +
					"caducidad VARCHAR(19) DEFAULT NULL, " +
					"fecha_disponibilidad VARCHAR(19) DEFAULT NULL, " +
					"unidad VARCHAR(100) DEFAULT '', " +
					"precio_medio_mayoreo DOUBLE DEFAULT '0', " +
					"min_medio_mayoreo DOUBLE DEFAULT '0', " +
					"max_medio_mayoreo DOUBLE DEFAULT '0', " +
					"precio_menudeo DOUBLE DEFAULT '0', " +
					"max_menudeo DOUBLE DEFAULT '0', " +
					"precio_mayoreo DOUBLE DEFAULT '0', " +
					"min_mayoreo DOUBLE DEFAULT '0', " +
					"idCategoria INTEGER DEFAULT '0', " +
					"nombre_imagen_producto TEXT DEFAULT '', " +
					"comprobado_media INTEGER DEFAULT '0')");


			// One permissions row, seeded with id 1 below. Many flags default to 2, 1 or 0 as
			// declared, intervalo_ubicacion_seg defaults to 600, and moneda_clave and
			// moneda_simbolo default to MXN and $. As with administracion_movil, each new column
			// needs a seed value and a matching ALTER block in onUpgrade for files created before
			// it.
			db.execSQL("CREATE TABLE IF NOT EXISTS permisos_aplicacion_movil(" +
					"id_permiso INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
					" permiso_venta_rapida INTEGER DEFAULT '2'," +
					" rol_empleado INTEGER DEFAULT '31', " +
					"permiso_venta_credito INTEGER DEFAULT '2', " +
					"trabajar_fuera_linea INTEGER DEFAULT '2', " +
					"cliente_codigo_barras INTEGER DEFAULT '2', " +
					"distancia_obligatoria DOUBLE DEFAULT '0', " +
					"precio_compra INTEGER DEFAULT '2', " +
					"ruta_logo_empresa TEXT DEFAULT '', "+
					"rfc_por_nip_codigo INTEGER DEFAULT '0', "+
					"permiso_modificar_cliente INTEGER DEFAULT '3', "+
					"nombre_descripcion_articulo_tk INTEGER DEFAULT '1', "+
					"permiso_venta_consigna INTEGER DEFAULT '0', " +
					"comision_venta_consigna DOUBLE DEFAULT '0', "+
					"tk_movil_tipo INTEGER DEFAULT '0', " +
					"tk_movil_por_marca INTEGER DEFAULT '0', " +
					"tk_movil_mostrar_zona INTEGER DEFAULT '0', " +
					"tk_movil_mostrar_folio INTEGER DEFAULT '0', " +
					"region_nombre VARCHAR(150) DEFAULT NULL, " +
					"region_descripcion VARCHAR(500) DEFAULT NULL, " +
					"permiso_devoluciones INTEGER DEFAULT '1', " +
					"permiso_auto_serv_inventario INTEGER DEFAULT '0', " +
					"permiso_no_cobros_parciales INTEGER DEFAULT '0', " +
					"permiso_ver_proveedores INTEGER DEFAULT '1', " +
					"fecha_hr_ult_inv_ini VARCHAR(19), " +
					"intervalo_ubicacion_seg INTEGER DEFAULT '600', " +
					"permiso_cancelar_cobros INTEGER DEFAULT '1', " +
					"moneda_clave VARCHAR(10) DEFAULT 'MXN', " +
					"moneda_simbolo VARCHAR(5) DEFAULT '$', " +
					"acceso_administracion INTEGER DEFAULT '1', " +
					"id_empleado INTEGER DEFAULT '-1', " +
					"utilidad_corte_caja INTEGER DEFAULT '1', " +
					"mostrar_desc_producto INTEGER DEFAULT '1', " +
					"mostrar_clave_cliente INTEGER DEFAULT '0', " +
					"mostrar_clave_producto INTEGER DEFAULT '0', " +
					"acceso_control_flotas INTEGER DEFAULT '0' ," +
					"tipo_levantar_pedido INTEGER DEFAULT '1'," +
					"permiso_valida_stock_almacen INTEGER DEFAULT '0'," +
					"direccion_cliente_pedido INTEGER DEFAULT '0'," +
					"permiso_valida_cliente_dia INTEGER DEFAULT '0'," +
					" permiso_evidencia_abonos INTEGER DEFAULT '0', "+
					" permiso_repetir_productos_venta INTEGER DEFAULT '0', " +
					"addendas_permitidas TEXT DEFAULT '', " +
					"descuento_regalo INTEGER DEFAULT '0', "+
					"mostrar_contacto_cliente INTEGER DEFAULT '0', " +
					"mostrar_telefono_sucursal INTEGER DEFAULT '0', "+
					"candado_ventas INTEGER DEFAULT '0', "+
					"usuario_ultimo_acceso TEXT DEFAULT '', "+
					"empresa_ultimo_acceso TEXT DEfAULT '', "+
					"cronometro_automatico INTEGER DEFAULT '0', " +
					"mostrar_cobro_directo INTEGER DEFAULT '0', " +
					"no_permitir_impuestos INTEGER DEFAULT '0', " +
					"permiso_ruta_automatica INTEGER DEFAULT '0', " +
					"permiso_CIV INTEGER DEFAULT '0', "+
					"dias_sync_pedidos INTEGER DEFAULT '0'," +
					"desglose_descuento_precio INTEGER DEFAULT '0', "+
					"acceso_impresion INTEGER DEFAULT '0'," +
					"productos_virtuales INTEGER DEFAULT '0'," +
					"permiso_usados INTEGER DEFAULT '0'," +
					"permiso_seriales INTEGER DEFAULT '0'," +
					"permiso_kepler INTEGER DEFAULT '0'," +
					"monto_acumulado_cambio DOUBLE DEFAULT '0'," +
					"ruta_empleado INTEGER DEFAULT '0'," +
					"validacion_existencia_almacen_empleado INTEGER DEFAULT '1'," +
					"permiso_impuesto_automatico INTEGER DEFAULT '0'," +
					"permiso_calculo_pedido INTEGER DEFAULT '0'," +
					"permiso_cancela_calculo_pedido INTEGER DEFAULT '0'," +
					"permiso_honduras INTEGER DEFAULT '0'," +
					"consultar_etiqueta INTEGER DEFAULT '0'," +
					"permiso_solicitar_aumento_credito INTEGER DEFAULT '0'," +
					"validacion_inventario_entrega INTEGER DEFAULT '1')");

			try {
				// The 71 values bind to the 71 named columns by position, so both lists must keep
				// the same length and order. Several seeds differ from the column defaults.
				// permiso_venta_consigna is seeded 2 against a default of 0.
				// validacion_existencia_almacen_empleado and validacion_inventario_entrega are
				// seeded 0 against defaults of 1. intervalo_ubicacion_seg is given as the text
				// '600', which INTEGER affinity stores as the number 600.
				db.execSQL("INSERT INTO permisos_aplicacion_movil(id_permiso, permiso_venta_rapida, " +
						"rol_empleado, permiso_venta_credito, trabajar_fuera_linea, cliente_codigo_barras," +
						" distancia_obligatoria, precio_compra, ruta_logo_empresa, rfc_por_nip_codigo," +
						" permiso_modificar_cliente, nombre_descripcion_articulo_tk, permiso_venta_consigna," +
						" comision_venta_consigna, tk_movil_tipo, tk_movil_por_marca, tk_movil_mostrar_zona, " +
						"tk_movil_mostrar_folio, region_nombre, region_descripcion, permiso_devoluciones," +
						" permiso_auto_serv_inventario, permiso_no_cobros_parciales, permiso_ver_proveedores," +
						" fecha_hr_ult_inv_ini, intervalo_ubicacion_seg, permiso_cancelar_cobros, moneda_clave," +
						" moneda_simbolo, acceso_administracion, id_empleado, utilidad_corte_caja," +
						" mostrar_desc_producto, mostrar_clave_cliente, mostrar_clave_producto, acceso_control_flotas," +
						" tipo_levantar_pedido, permiso_valida_stock_almacen, direccion_cliente_pedido," +
						" permiso_valida_cliente_dia, permiso_evidencia_abonos, permiso_repetir_productos_venta," +
						" addendas_permitidas, descuento_regalo, mostrar_contacto_cliente, mostrar_telefono_sucursal, candado_ventas," +
						" usuario_ultimo_acceso, empresa_ultimo_acceso, cronometro_automatico, mostrar_cobro_directo," +
						" no_permitir_impuestos, permiso_ruta_automatica, permiso_CIV, dias_sync_pedidos," +
						" desglose_descuento_precio, acceso_impresion, productos_virtuales, " +
						"permiso_usados, permiso_seriales, permiso_kepler," +
						" monto_acumulado_cambio, ruta_empleado, validacion_existencia_almacen_empleado," +
						" permiso_impuesto_automatico, permiso_calculo_pedido, permiso_cancela_calculo_pedido," +
						" permiso_honduras, consultar_etiqueta,permiso_solicitar_aumento_credito,validacion_inventario_entrega) VALUES " +
						"(1,2,31," +
						"2,2,2,0," +
						"2,'',0,3," +
						"1,2,0," +
						"0,0,0,0," +
						"'','',1,0,0," +
						"1,'2016-01-01 01:00:00','600'," +
						" 1,'MXN', '$'," +
						"1,-1," +
						"1,1,0," +
						"0,0,1,0,0,0,0,0,'',0," +
						"0,0,0,'',''," +
						"0,0,0,0,0,0,0,0," +
						"0,0,0," +
						"0,0,0," +
						"0,0,0," +
						"0,0,0,0,0)");
			}catch (Exception ex){
				ex.printStackTrace();
				Log.d(getClass().getSimpleName(),ex.toString());
			}


			// id_server_gasto_concepto defaults to -1 and nombre and descripcion to empty strings;
			// all of these columns are NOT NULL.
			db.execSQL("CREATE TABLE IF NOT EXISTS gasto_concepto_movil(id_gasto_concepto_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_gasto_concepto INTEGER NOT NULL DEFAULT -1, " +
					"nombre VARCHAR(100) NOT NULL DEFAULT '', " +
					"descripcion VARCHAR(100) NOT NULL DEFAULT '', " +
					"id_estatus INTEGER NOT NULL DEFAULT '1' )");

			try {
				// These six inserts give no column list, so each tuple fills the five columns in
				// declaration order: local id, server id, nombre, descripcion, id_estatus. They
				// share one try. Once the first fails on an existing id, as it does when onCreate
				// re-runs during an upgrade, the remaining five are skipped in that pass.
				db.execSQL("INSERT INTO gasto_concepto_movil VALUES " +
						"(1,1," +
						"'COMIDA','COMIDA'," +
						"1)");
				db.execSQL("INSERT INTO gasto_concepto_movil VALUES " +
						"(2,2," +
						"'GASOLINA','GASOLINA'," +
						"1)");
				db.execSQL("INSERT INTO gasto_concepto_movil VALUES " +
						"(3,3," +
						"'PASAJE','PASAJE'," +
						"1)");
				db.execSQL("INSERT INTO gasto_concepto_movil VALUES " +
						"(4,4," +
						"'MECANICO','MECANICO'," +
						"1)");
				db.execSQL("INSERT INTO gasto_concepto_movil VALUES " +
						"(5,5," +
						"'MULTA','MULTA'," +
						"1)");
				db.execSQL("INSERT INTO gasto_concepto_movil VALUES " +
						"(6,6," +
						"'OTRO','OTRO'," +
						"1)");
			}catch (Exception ex){ex.printStackTrace();}

			// The schedule detail table comes from HorarioDetalle's constant and is unguarded like
			// its neighbours.
			db.execSQL(HorarioDetalle.CR_TABLE_HORARIO_DETALLE);

			// The key column is spelled id_resgitro_sinc and has to be referenced that way.
			// proceso_sincronizacion is NOT NULL with no default.
			db.execSQL("CREATE TABLE IF NOT EXISTS registro_sincronizacion_movil(" +
					"id_resgitro_sinc INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"proceso_sincronizacion TEXT NOT NULL, " +
					"fecha_ultima_actualizacion VARCHAR(19), " +
					"tipo_sincronizacion INTEGER )");

			try {
				// Five seed rows with ids 1 to 5, each tipo_sincronizacion equal to its id. Their
				// fecha_ultima_actualizacion is written day/month/year followed by the time, a
				// different order from the year-first strings elsewhere, so any parser of this
				// column must use that layout. Each insert has its own empty catch, so a repeat
				// run fails silently row by row.
				db.execSQL("INSERT INTO registro_sincronizacion_movil" +
						"(id_resgitro_sinc, proceso_sincronizacion, fecha_ultima_actualizacion, tipo_sincronizacion) " +
						"VALUES (1, 'Proceso: SIncronizacion de clientes', '15/12/2015 00:00:00', 1)");
			}catch (Exception ex){}

			try {
				db.execSQL("INSERT INTO registro_sincronizacion_movil" +
						"(id_resgitro_sinc, proceso_sincronizacion, fecha_ultima_actualizacion, tipo_sincronizacion) " +
						"VALUES (2, 'Proceso: Sincroniza pedidos', '15/12/2015 00:00:00', 2)");
			}catch (Exception ex){}

			try {
				db.execSQL("INSERT INTO registro_sincronizacion_movil" +
						"(id_resgitro_sinc, proceso_sincronizacion, fecha_ultima_actualizacion, tipo_sincronizacion) " +
						"VALUES (3, 'Proceso Sincroniza ubicaciones', '15/12/2015 00:00:00', 3)");
			}catch (Exception ex){}

			try {
				db.execSQL("INSERT INTO registro_sincronizacion_movil" +
						"(id_resgitro_sinc, proceso_sincronizacion, fecha_ultima_actualizacion, tipo_sincronizacion) " +
						"VALUES (4, 'Proceso: Sincroniza cobranza', '15/12/2015 00:00:00', 4)");
			}catch (Exception ex){}

			try {
				db.execSQL("INSERT INTO registro_sincronizacion_movil" +
						"(id_resgitro_sinc, proceso_sincronizacion, fecha_ultima_actualizacion, tipo_sincronizacion) " +
						"VALUES (5, 'Proceso: Sincroniza devoluciones', '15/12/2015 00:00:00', 5)");
			}catch (Exception ex){}

			// Employee folio series come from FoliosMovilEmpleado's constant.
			db.execSQL(FoliosMovilEmpleado.CR_TABLE_FOLIOS_MOVIL_EMPLEADO);

			try{
				// This create has its own try, so a failure here is printed and onCreate goes on.
				// latitud and longitud are text of up to 20 characters, and nombre is NOT NULL
				// without a default.
				db.execSQL("CREATE TABLE IF NOT EXISTS puntos_interes_movil(id_movil_punto INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
						" id_server_punto INTEGER DEFAULT '-1', modificado INTEGER DEFAULT '0', " +
						"nombre VARCHAR(50)  NOT NULL," +
						"descripcion TEXT, " +
						"latitud VARCHAR(20), " +
						"longitud VARCHAR(20), " +
						"id_tipo_punto INTEGER, " +
						"direccion VARCHAR(300))");
			}catch (Exception ex){ex.printStackTrace();}

			// Delivery headers default id_pedido to -1 and keep the delivery time as text.
			db.execSQL("CREATE TABLE IF NOT EXISTS tk_entrega_mercancia(" +
					"id_entrega_mercancia INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
					"id_pedido INTEGER DEFAULT '-1', " +
					"fecha_hr_entrega VARCHAR(19))");

			// Detail rows refer to a delivery through id_entrega, which defaults to -1, and have
			// no primary key of their own, so nothing stops duplicate lines.
			db.execSQL("CREATE TABLE IF NOT EXISTS tk_detalle_entrega(" +
						"id_entrega INTEGER NOT NULL DEFAULT '-1', " +
						"id_producto INTEGER DEFAULT '-1', " +
						"descripcion TEXT, " +
						"cantidad DOUBLE DEFAULT '0' )");

			// Stores etiqueta and etiqueta_default text for a formulario and campo pair, each text
			// column defaulting to an empty string. Nothing declares the pair unique, so a reader
			// has to choose among duplicates.
			db.execSQL("CREATE TABLE IF NOT EXISTS internacionalizacion_movil(id_internacionalizacion_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_internacionalizacion_server INTEGER DEFAULT '-1', " +
					"formulario INTEGER DEFAULT '0', " +
					"campo TEXT DEFAULT '', " +
					"etiqueta TEXT DEFAULT '', " +
					"etiqueta_default TEXT DEFAULT '' )");

			// Stores incident reports per order with coordinates defaulting to 0 and a modificado
			// flag defaulting to 0. folio_movil defaults to an empty string rather than NULL.
			db.execSQL("CREATE TABLE IF NOT EXISTS pedido_incidente_entrega_movil(" +
					"id_movil_incidente INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_incidente INTEGER DEFAULT '-1', " +
					"id_pedido INTEGER DEFAULT '-1', " +
					"latitud DOUBLE DEFAULT '0', " +
					"longitud DOUBLE DEFAULT '0', " +
					"fecha_hora VARCHAR(19), " +
					"motivo_incidente TEXT, " +
					"modificado INTEGER DEFAULT '0', " +
					"folio_movil TEXT DEFAULT '' )");

			// id_movil_impuesto is INTEGER PRIMARY KEY without AUTOINCREMENT. It is still the
			// rowid, so an omitted id is assigned automatically and a server id can be inserted
			// directly. Unlike AUTOINCREMENT tables, the id of a deleted highest row may be handed
			// out again.
			db.execSQL("CREATE TABLE IF NOT EXISTS impuesto_movil(id_movil_impuesto INTEGER  NOT NULL PRIMARY KEY, " +
					"id_server_impuesto INTEGER DEFAULT '-1', " +
					"nombre TEXT DEFAULT '', " +
					"descripcion TEXT DEFAULT '', " +
					"porcentaje DOUBLE DEFAULT '0', " +
					"traslado INTEGER DEFAULT '0', " +
					"id_estatus INTEGER DEFAULT '1', " +
					"impuesto_local INTEGER DEFAULT '0', " +
					"aplica_cantidad INTEGER DEFAULT '0' )");

			// Pairs id_concepto with id_impuesto, with id_estatus defaulting to 1. Nothing
			// declares the pair unique, so the same link can be stored twice.
			db.execSQL("CREATE TABLE IF NOT EXISTS concepto_impuesto_movil(id_movil_concepto_impuesto INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_concepto INTEGER DEFAULT '0', " +
					"id_impuesto INTEGER DEFAULT '0', " +
					"id_estatus INTEGER DEFAULT '1' )");

			// fecha_hr_creacion is NOT NULL with an empty-string default, so an insert that omits
			// it still succeeds. The sap_ columns are nullable. The same definition is repeated in
			// the version 63 upgrade block, and both copies need to change together.
			db.execSQL("CREATE TABLE IF NOT EXISTS evento_solicitud_movil(id_movil_evento_solicitud INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_evento_solicitud INTEGER NOT NULL DEFAULT '-1', " +
					"id_formulario_evento INTEGER NOT NULL DEFAULT '0', " +
					"id_producto_credito INTEGER NOT NULL DEFAULT '0', " +
					"fecha_hr_creacion VARCHAR(19) NOT NULL DEFAULT '', " +
					"id_usuario_edicion INTEGER NOT NULL DEFAULT '0', " +
					"id_estado_solicitud INTEGER NOT NULL DEFAULT '0', " +
					"id_usuario_verificador INTEGER NOT NULL DEFAULT '0', " +
					"sap_bp VARCHAR(100) DEFAULT NULL, " +
					"sap_no_contrato VARCHAR(100) DEFAULT NULL, " +
					"sap_fecha_apertura VARCHAR(19) DEFAULT NULL, " +
					"sap_fecha_amortizacion VARCHAR(19) DEFAULT NULL, " +
					"sap_inf_plazo_contrato VARCHAR(150) DEFAULT NULL, " +
					"sap_inf_fecha_corte VARCHAR(150) DEFAULT NULL, " +
					"sap_inf_fecha_pago VARCHAR(150) DEFAULT NULL, " +
					"sap_inf_tabla_amortizacion TEXT DEFAULT NULL )");

			// id_grupo_formulario defaults to -1; orden_grupo, descripcion and the edit fields are
			// nullable.
			db.execSQL("CREATE TABLE IF NOT EXISTS formulario_movil(" +
					"id_movil_formulario INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_formulario INTEGER NOT NULL DEFAULT '-1', " +
					"id_grupo_formulario INTEGER NOT NULL DEFAULT '-1', " +
					"orden_grupo INTEGER, " +
					"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
					"descripcion VARCHAR(500), " +
					"fecha_hr_creacion VARCHAR(19), " +
					"fecha_hr_utima_edicion VARCHAR(19), " +
					"id_usuario_edicion INTEGER, " +
					"id_estatus INTEGER NOT NULL DEFAULT '1' )");


			// etiqueta, descripcion, valor_defecto and valor_sugerencia are NOT NULL with
			// empty-string defaults. is_requerido and id_formulario_validacion are nullable, so a
			// reader must treat NULL as well as 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS formulario_campo_movil(" +
					"id_movil_formulario_campo INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_formulario_campo INTEGER NOT NULL DEFAULT '-1', " +
					"id_formulario INTEGER NOT NULL DEFAULT '0', " +
					"id_tipo_campo INTEGER NOT NULL DEFAULT '0', " +
					"orden_formulario INTEGER, " +
					"no_seccion INTEGER, " +
					"etiqueta VARCHAR(100) NOT NULL DEFAULT '', " +
					"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
					"valor_defecto VARCHAR(1000) NOT NULL DEFAULT '', " +
					"valor_sugerencia VARCHAR(500) NOT NULL DEFAULT '', " +
					"opciones TEXT, " +
					"is_requerido INTEGER, " +
					"id_formulario_validacion INTEGER, " +
					"variable_formula VARCHAR(25), " +
					"id_estatus INTEGER NOT NULL DEFAULT '1' )");

			// Action rows default tipo_accion to OCULTAR and tipo_objeto_dest to CAMPO. Both
			// numeric bounds default to -1, so the code evaluating a rule has to decide how a -1
			// bound is read.
			db.execSQL("CREATE TABLE IF NOT EXISTS formulario_campo_acc_movil(" +
					"id_movil_formulario_campo_acc INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_formulario_campo_acc INTEGER NOT NULL DEFAULT '-1', " +
					"id_formulario_campo INTEGER NOT NULL DEFAULT '-1', " +
					"tipo_accion VARCHAR(25) DEFAULT 'OCULTAR', " +
					"tipo_objeto_dest VARCHAR(25) DEFAULT 'CAMPO', " +
					"id_objeto_dest INTEGER DEFAULT '-1', " +
					"regla_txt_igual VARCHAR(500) DEFAULT '', " +
					"regla_txt_diferente VARCHAR(500) DEFAULT '', " +
					"regla_txt_parecido VARCHAR(500) DEFAULT '', " +
					"regla_num_mayor_igual DOUBLE DEFAULT '-1', " +
					"regla_num_menor_igual DOUBLE DEFAULT '-1', " +
					"id_estatus INTEGER DEFAULT '1', " +
					"puntos_score INTEGER DEFAULT '0')");

			// The status column is spelled id_esatus here and in metas_empleado_movil, unlike
			// id_estatus in sibling tables. latitud and longitud are explicitly nullable DOUBLEs,
			// so a missing position is NULL rather than 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS formulario_evento_movil(" +
					"id_movil_formulario_evento INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_formulario_evento INTEGER NOT NULL DEFAULT '-1', " +
					"id_grupo_formulario INTEGER, " +
					"fecha_hr_creacion VARCHAR(19), " +
					"fecha_hr_edicion VARCHAR(19), " +
					"id_usuario_capturo INTEGER, " +
					"tipo_entidad_respondio VARCHAR(30), " +
					"id_entidad_respondio INTEGER, " +
					"id_esatus INTEGER NOT NULL DEFAULT '1', " +
					"modificado INTEGER DEFAULT '0', " +
					"latitud DOUBLE NULL, " +
					"longitud DOUBLE NULL, " +
					"folio_movil VARCHAR(50) DEFAULT NULL, " +
					"descargado_usuario INTEGER DEFAULT '0' )");

			// id_formulario_evento, id_formulario and id_formulario_campo are NOT NULL without
			// defaults, so an answer cannot be stored unless all three ids are known. revisar and
			// por_enviar default to 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS formulario_respuesta_movil(" +
					"id_movil_formulario_respuesta INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_formulario_respuesta INTEGER NOT NULL DEFAULT '-1', " +
					"id_formulario_evento INTEGER NOT NULL," +
					"id_formulario INTEGER NOT NULL, " +
					"id_formulario_campo INTEGER NOT NULL, " +
					"valor VARCHAR(1000), " +
					"descripcion VARCHAR(1000), " +
					"id_estatus INTEGER NOT NULL DEFAULT '1', " +
					"revisar INTEGER DEFAULT '0', " +
					"revisar_comentario VARCHAR(200) DEFAULT '', " +
					"por_enviar INTEGER DEFAULT '0' )");

			// regex_java and regex_lenguaje_ext are nullable text columns; nombre is NOT NULL with
			// an empty default.
			db.execSQL("CREATE TABLE IF NOT EXISTS formulario_validacion_movil(" +
					"id_movil_formulario_validacion INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_formulario_validacion INTEGER NOT NULL DEFAULT '-1', " +
					"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
					"descripcion VARCHAR(500), " +
					"regex_java VARCHAR(500), " +
					"regex_lenguaje_ext VARCHAR(500), " +
					"is_creado_sistema INTEGER, " +
					"id_estatus INTEGER NOT NULL DEFAULT '1' )");

			// tipo_formulario defaults to 1 and ejecucion to 0, both NOT NULL.
			db.execSQL("CREATE TABLE IF NOT EXISTS grupo_formulario_movil(" +
					"id_movil_grupo_formulario INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_grupo_formulario INTEGER NOT NULL DEFAULT '-1', " +
					"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
					"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
					"fecha_hr_creacion VARCHAR(19), " +
					"id_estatus INTEGER NOT NULL DEFAULT '1', " +
					"tipo_formulario INTEGER NOT NULL DEFAULT '1', " +
					"ejecucion INTEGER NOT NULL DEFAULT '0' )");

			// id_usuario_edicion defaults to -1 and id_empresa to 0, both NOT NULL.
			db.execSQL("CREATE TABLE IF NOT EXISTS score_movil(" +
					"id_movil_score INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_score INTEGER NOT NULL DEFAULT '-1', " +
					"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
					"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
					"fecha_hr_creacion VARCHAR(19), " +
					"fecha_hr_ultima_edicion VARCHAR(19), " +
					"id_usuario_edicion INTEGER NOT NULL DEFAULT '-1', " +
					"id_empresa INTEGER NOT NULL DEFAULT '0', " +
					"id_estatus INTEGER NOT NULL DEFAULT '1' )");

			// id_score is NOT NULL without a default. valor_exacto, rango_min and rango_max are
			// all nullable, so a detail row may fill any combination of them.
			db.execSQL("CREATE TABLE IF NOT EXISTS score_detalle_movil(" +
					"id_movil_score_detalle INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_score_detalle INTEGER NOT NULL DEFAULT '-1', " +
					"id_formulario_campo INTEGER NOT NULL DEFAULT '0', " +
					"id_score INTEGER NOT NULL, " +
					"valor_exacto VARCHAR(500), " +
					"rango_min DOUBLE, " +
					"rango_max DOUBLE, " +
					"puntos_score INTEGER NOT NULL DEFAULT '0', " +
					"id_empresa INTEGER NOT NULL DEFAULT '0', " +
					"id_estatus INTEGER NOT NULL DEFAULT '1' )");

			// Note the missing space in DEFAULT'' for descripcion; SQLite tokenises it the same as
			// DEFAULT ''.
			db.execSQL("CREATE TABLE IF NOT EXISTS tipo_campo_movil(" +
					"id_movil_tipo_campo INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_server_tipo_campo INTEGER NOT NULL DEFAULT '-1', " +
					"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
					"descripcion VARCHAR(500) NOT NULL DEFAULT'', " +
					"img_vista_previa VARCHAR(1000), " +
					"icono_nombre VARCHAR(1000), " +
					"id_estatus INTEGER NOT NULL DEFAULT '1', " +
					"is_creado_sistema INTEGER NOT NULL DEFAULT '1' )");

			// The table name is spelled pedido_evidecia_entrega_movil, and the version 77 and 168
			// upgrade blocks alter it under that same name. id_pedido and id_pedido_movil both
			// default to -1.
			db.execSQL("CREATE TABLE IF NOT EXISTS pedido_evidecia_entrega_movil(" +
					"id_movil_evidencia_entrega INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
					"id_server_evidencia_entrega INTEGER DEFAULT '-1', " +
					"id_pedido INTEGER DEFAULT '-1', " +
					"ruta_firma TEXT, " +
					"ruta_foto_entrega TEXT, " +
					"comentarios TEXT, " +
					"persona_recibe TEXT, "+
					"id_pedido_movil INTEGER DEFAULT '-1' )");

			// radio defaults to 10, metodo_pago and cambio_efectivo to 0, and the text fields to
			// empty strings. The version 79 upgrade block repeats this definition.
			db.execSQL("CREATE TABLE IF NOT EXISTS puriffic_location_manager(" +
					"id_movil_puriffic_location_manager INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
					"id_server_puriffic_location_manager INTEGER DEFAULT '-1', " +
					"id_estatus INTEGER DEFAULT '-1', " +
					"id_pedido INTEGER DEFAULT '-1',"+
					"id_usuario_puriffic INTEGER DEFAULT '-1', " +
					"channel VARCHAR(250), " +
					"ubicacion_repartidor VARCHAR(150) DEFAULT '', " +
					"ubicacion_solicitante VARCHAR(150) DEFAULT '', " +
					"fecha_solicitud VARCHAR(150) DEFAULT '', " +
					"fecha_entrega VARCHAR(150) DEFAULT '', " +
					"persona_recibe VARCHAR(150) DEFAULT '', " +
					"evidencia VARCHAR(150) DEFAULT '', " +
					"firma VARCHAR(150) DEFAULT '', " +
					"radio INTEGER DEFAULT '10'," +
					"metodo_pago INTEGER DEFAULT '0'," +
					"cambio_efectivo INTEGER DEFAULT '0')");

			// Vehicle, vehicle check and fuel tables come from class constants and are unguarded.
			db.execSQL(Auto.CR_TABLE_AUTO);
			db.execSQL(AutoRegistroCheck.CR_TABLE_REGISTRO_CHECK);
			db.execSQL(AutoCargaCombustible.CR_TABLE_AUTO_COMBUSTIBLE);

			try {
				// Rows 3 to 10 follow the pattern of rows 1 and 2: id equal to type, batch size
				// 100, terminado 1. Each insert has its own try, so one row that already exists
				// does not block the others.
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (3, 3, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (4, 4, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (5, 5, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (6, 6, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (7, 7, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (8, 8, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (9, 9, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL("INSERT INTO progreso_descarga(id_progreso, tipo_descarga, total_registros_servidor, terminado, descargados, cantidad_descarga, partes_totales, parte_actual) VALUES (10, 10, 0, 1, 0, 100,0,0)");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				// These three creates share one try, so if usuarios_puriffic fails,
				// recompensa_movil and producto_acumulacion are not attempted in this pass. In
				// producto_acumulacion, modificado has no default here; the version 89 block adds
				// it with default 0 only to copies that lack the column.
				db.execSQL("CREATE TABLE IF NOT EXISTS usuarios_puriffic(id_usuario_puriffic INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_usuario_puriffic INTEGER DEFAULT '-1', "+
						"id_empresa INTEGER DEFAULT '-1', "+
						"nombre VARCHAR(50) DEFAULT '', "+
						"apellido_mat VARCHAR(50) DEFAULT '', "+
						"apellido_pat VARCHAR(50) DEFAULT '', "+
						"telefono VARCHAR(50) DEFAULT '', "+
						"correo VARCHAR(100) DEFAULT '', "+
						"usuario VARCHAR(100) DEFAULT '', "+
						"fecha_registro VARCHAR(100), " +
						"ultima_conexion VARCHAR(100))");


				db.execSQL("CREATE TABLE IF NOT EXISTS recompensa_movil(id_recompensa INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"nombre VARCHAR(50) NOT NULL, "+
						"codigo VARCHAR(500) NOT NULL, "+
						"id_tipo INTEGER NOT NULL, "+
						"fecha_inicio VARCHAR(50) DEFAULT '', "+
						"fecha_vencimiento VARCHAR(50) DEFAULT '', "+
						"id_concepto_compra INTEGER DEFAULT '0', "+
						"id_concepto_regalo INTEGER DEFAULT '0', "+
						"precio_compra DOUBLE DEFAULT '0', "+
						"cantidad_compra DOUBLE DEFAULT '0', "+
						"cantidad_regalo DOUBLE DEFAULT '0', "+
						"puntos_compra INTEGER DEFAULT '0', "+
						"porcentaje_compra INTEGER DEFAULT '0', "+
						"id_server_recompensa INTEGER DEFAULT '0', "+
						"id_cliente INTEGER DEFAULT '0' )");

				db.execSQL("CREATE TABLE IF NOT EXISTS producto_acumulacion(id_movil_acumulacion INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_acumulacion INTEGER, "+
						"id_cliente INTEGER, "+
						"id_empresa INTEGER DEFAULT '0', "+
						"id_promocion INTEGER DEFAULT '0', "+
						"cantidad_recompensa DOUBLE DEFAULT '0', "+
						"acumulacion_compra DOUBLE DEFAULT '0', "+
						"id_concepto_acumulacion INTEGER , "+
						"fecha_ultima_recompensa VARCHAR(19), "+
						"modificado INTEGER )");
			// Writes the recompensa_movil DDL text to the verbose log; nothing is read back from
			// the database.
			Log.v("CREATE_TABLE_RECOMPENSA", "CREATE TABLE IF NOT EXISTS recompensa_movil(id_recompensa INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
					"nombre VARCHAR(50) NOT NULL, "+
					"codigo VARCHAR(500) NOT NULL, "+
					"id_tipo INTEGER NOT NULL, "+
					"fecha_inicio VARCHAR(50) DEFAULT '', "+
					"fecha_vencimiento VARCHAR(50) DEFAULT '', "+
					"id_concepto_compra INTEGER DEFAULT '0', "+
					"id_concepto_regalo INTEGER DEFAULT '0', "+
					"precio_compra DOUBLE DEFAULT '0', "+
					"cantidad_compra DOUBLE DEFAULT '0', "+
					"cantidad_regalo DOUBLE DEFAULT '0', "+
					"puntos_compra INTEGER DEFAULT '0', "+
					"porcentaje_compra INTEGER DEFAULT '0', "+
					"id_server_recompensa INTEGER DEFAULT '0', "+
					"id_cliente INTEGER DEFAULT '0' )");


			}catch (Exception ex){ex.printStackTrace();}


			// Declared INTEGER PRIMARY KEY without AUTOINCREMENT, so a server-supplied id can be
			// inserted directly and an omitted id gets the next rowid. tipo_movs and
			// id_movil_abono are also added by the version 87 and 91 blocks for older copies.
			db.execSQL("CREATE TABLE IF NOT EXISTS historial_promocion_cliente_movil(id_movil_historial_promo_cliente INTEGER  NOT NULL PRIMARY KEY, "+
					"id_server_historial_promo_cliente INTEGER DEFAULT '-1', "+
					"id_tipo INTEGER DEFAULT '0', "+
					"fecha_inicio VARCHAR(19), "+
					"fecha_vencimiento VARCHAR(19), "+
					"id_concepto_compra INTEGER DEFAULT '0', "+
					"id_concepto_regalo INTEGER DEFAULT '0', "+
					"precio_compra DOUBLE DEFAULT '0', "+
					"cantidad_compra DOUBLE DEFAULT '0', "+
					"cantidad_regalo DOUBLE DEFAULT '0', "+
					"puntos_compra INTEGER DEFAULT '0', "+
					"porcentaje_compra  DOUBLE DEFAULT '0', "+
					"dinero_electronico  DOUBLE DEFAULT '0', "+
					"fecha_entrega VARCHAR(19), "+
					"id_usuario_vendedor INTEGER DEFAULT '0',"+
					"id_cliente INTEGER DEFAULT '0',"+
					"id_promocion INTEGER DEFAULT '0',"+
					"id_empresa INTEGER DEFAULT '0',"+
					"tipo_movs VARCHAR(100) DEFAULT '',"+
					"id_movil_abono INTEGER DEFAULT '0' )");

			try {
				// All quantity bounds, percentage and gift fields default to 0. The Log.v right
				// after prints the same DDL text at verbose level.
				db.execSQL("CREATE TABLE IF NOT EXISTS concepto_descuento_movil(id_movil_concepto_descuento INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_concepto_descuento INTEGER DEFAULT '0', "+
						"id_concepto_server INTEGER DEFAULT '0', "+
						"cantidad_minima DOUBLE DEFAULT '0', "+
						"cantidad_maxima DOUBLE DEFAULT '0', "+
						"porcentaje_descuento DOUBLE DEFAULT '0', "+
						"cantidad_regalo DOUBLE DEFAULT '0', "+
						"id_concepto_server_regalo INTEGER DEFAULT '0' )");
				Log.v("CREATE_TABLE_descuentos", "CREATE TABLE IF NOT EXISTS concepto_descuento_movil(id_movil_concepto_descuento INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_concepto_descuento INTEGER DEFAULT '0', "+
						"id_concepto_server INTEGER DEFAULT '0', "+
						"cantidad_minima DOUBLE DEFAULT '0', "+
						"cantidad_maxima DOUBLE DEFAULT '0', "+
						"porcentaje_descuento DOUBLE DEFAULT '0', "+
						"cantidad_regalo DOUBLE DEFAULT '0', "+
						"id_concepto_server_regalo INTEGER DEFAULT '0' )");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				// fecha_creacion is NOT NULL without a default; periodo and duracion default to 0.
				db.execSQL("CREATE TABLE IF NOT EXISTS metas_venta_movil(id_meta_venta_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_meta_venta_server INTEGER NOT NULL DEFAULT '-1', "+
						"fecha_creacion VARCHAR(19)  NOT NULL, "+
						"nombre_meta VARCHAR(100) NOT NULL DEFAULT '', "+
						"id_componente_meta INTEGER NOT NULL DEFAULT '0', "+
						"periodo INTEGER NOT NULL DEFAULT '0', "+
						"duracion INTEGER NOT NULL DEFAULT '0', "+
						"id_estatus INTEGER NOT NULL DEFAULT '1' )");
			}catch (Exception ex){ex.printStackTrace();}

			try {
				// fecha_inicio and fecha_fin are NOT NULL without defaults. The status column is
				// spelled id_esatus, as in formulario_evento_movil.
				db.execSQL("CREATE TABLE IF NOT EXISTS metas_empleado_movil(id_meta_empleado_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"id_meta_empleado_server INTEGER NOT NULL DEFAULT '-1', " +
						"id_meta_venta INTEGER NOT NULL DEFAULT '-1', " +
						"id_esatus INTEGER NOT NULL DEFAULT '1', "+
						"objetivo_venta DOUBLE DEFAULT '0', "+
						"ciclo_meta_empleado INTEGER DEFAULT '0', " +
						"fecha_inicio VARCHAR(19)  NOT NULL, " +
						"fecha_fin VARCHAR(19)  NOT NULL, " +
						"avance DOUBLE DEFAULT '0' )");
			}catch (Exception ex){ex.printStackTrace();}

			// ruta_factura is declared as bare VARCHAR with no length, which SQLite accepts with
			// TEXT affinity. id_pedido_movil and comprobante_fiscal default to -1.
			try{db.execSQL("CREATE TABLE IF NOT EXISTS factura_pedido(id_movil_factura INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_pedido_movil INTEGER NOT NULL DEFAULT '-1', " +
					"comprobante_fiscal INTEGER NOT NULL DEFAULT '-1', " +
					"ruta_factura VARCHAR NOT NULL DEFAULT '' )");}
			catch (Exception ex){ex.printStackTrace();}


			try {
				// Each offer table gets its own try and logs its DDL at verbose level under the
				// discount tag, so one failure does not stop the other two.
				db.execSQL(OfertaRegalo.CR_TABLE_OFERTA_REGALO);
				Log.v("CREATE_TABLE_descuentos", OfertaRegalo.CR_TABLE_OFERTA_REGALO);
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL(OfertaEmpleado.CR_TABLE_OFERTA_EMPLEADO);
				Log.v("CREATE_TABLE_descuentos", OfertaEmpleado.CR_TABLE_OFERTA_EMPLEADO);
			}catch (Exception ex){ex.printStackTrace();}

			try {
				db.execSQL(OfertaPendiente.CR_TABLE_OFERTA_PENDIENTE);
				Log.v("CREATE_TABLE_descuentos", OfertaPendiente.CR_TABLE_OFERTA_PENDIENTE);
			}catch (Exception ex){ex.printStackTrace();}


			try{
				// Checkout times are nullable, but checkout coordinates are NOT NULL with default
				// 0. A row written at check-in therefore holds 0,0 as its checkout position until
				// it is updated. dia is NOT NULL without a default.
				db.execSQL("CREATE TABLE IF NOT EXISTS registro_checkin(id_registro INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"id_server_registro INTEGER DEFAULT '-1', id_empleado INTEGER DEFAULT '-1', nuevo BOOLEAN DEFAULT '1' NOT NULL, " +
						"modificado BOOLEAN DEFAULT '0' NOT NULL," +
						"dia VARCHAR(55) NOT NULL, " +
						"fecha_hora_checkin VARCHAR(19) NULL, " +
						"latitud_checkin FLOAT NOT NULL DEFAULT '0', " +
						"longitud_checkin FLOAT NOT NULL DEFAULT '0', " +
						"fecha_hora_checkout VARCHAR(19) NULL, " +
						"latitud_checkout FLOAT NOT NULL DEFAULT '0', " +
						"longitud_checkout FLOAT NOT NULL DEFAULT '0' " +
						")" );
			}catch (Exception ex){ex.printStackTrace();}

			try {
				// Route percentage table from its class constant, guarded on its own.
				db.execSQL(RutaPorcentaje.CR_TABLE_RUTA);
			}catch (Exception ex){ex.printStackTrace();}

			try{
				// The catch variable is named se here; behaviour matches the other guarded
				// creates. fisica and moral are nullable integers without defaults.
				db.execSQL("CREATE TABLE IF NOT EXISTS cat_uso_cfdi_movil(id_cat_uso_cfdi INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"clave_uso_cfdi VARCHAR(4), " +
						"descripcion VARCHAR(150), " +
						"fisica INTEGER, " +
						"moral INTEGER)");
			}catch (Exception se){se.printStackTrace();}

			try {
				// On failure, logs under ERROR_CREATE_TABLE with the exception message and
				// continues, as the next statement does for the line table.
				db.execSQL(PedidoAlmacen.CR_TABLE_PEDIDO);
			}catch (Exception ex){Log.d("ERROR_CREATE_TABLE","La tabla pedido almacen no se ha podido crear "+ex.getMessage());ex.printStackTrace();}

			try {
				db.execSQL(PedidoAlmacenProducto.CR_TABLE_PEDIDO_PRODUCTO);
			}catch (Exception ex){Log.d("ERROR_CREATE_TABLE","La tabla pedido almacen producto no se ha podido crear "+ex.getMessage());ex.printStackTrace();}

			try {
				// Both inventory tables share one try, so a failure of the first skips the second.
				db.execSQL(Autoinventario.CR_TABLE_AUTOINV);
				db.execSQL(AutoinventarioConceptos.CR_TABLE_AUTOINV_CONC);
			}catch (Exception ex){ex.printStackTrace();}

			try {
				// id_pendiente_actualizar is INTEGER PRIMARY KEY without AUTOINCREMENT, so an
				// omitted id is assigned from the rowid. id_objeto is NOT NULL without a default.
				db.execSQL("CREATE TABLE IF NOT EXISTS pendientes_actualizar_movil(id_pendiente_actualizar INTEGER  NOT NULL PRIMARY KEY, " +
						"id_objeto INTEGER NOT NULL, " +
						"id_tipo INTEGER NOT NULL DEFAULT '1', " +
						"id_estatus INTEGER NOT NULL DEFAULT '1')");
			}catch (Exception ex){Log.d("ERROR_CREATE_TABLE","La tabla Pendientes actualizar no se pudo crear"); ex.printStackTrace();}

			try {
				// id_Empresa is written with a capital E. SQLite column names are
				// case-insensitive, so id_empresa refers to the same column. folio defaults to -1
				// and tipo to 1.
				db.execSQL("CREATE TABLE IF NOT EXISTS producto_virtual_movil(id_producto_virtual_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"id_producto_virtual_foliado  INTEGER DEFAULT '-1', " +
						"id_producto_virtual_servidor  INTEGER DEFAULT '-1', " +
						"id_Empresa  INTEGER DEFAULT '-1', " +
						"nombre TEXT DEfAULT '', " +
						"descripcion TEXT DEfAULT '', " +
						"monto DOUBLE DEFAULT '0', " +
						"serie TEXT DEfAULT '', " +
						"folio  INTEGER DEFAULT '-1', " +
						"codigo_qr TEXT DEfAULT '', " +
						"id_estatus  INTEGER DEFAULT '1', " +
						"fecha_creacion VARCHAR(19) DEFAULT NULL," +
						"fecha_venta VARCHAR(19) DEFAULT NULL," +
						"tipo  INTEGER DEFAULT '1' )");
			}catch (Exception ex){ex.printStackTrace();}

		} catch (Exception ex) {
			// Reached on the first unguarded failure in the outer block. Returning here also skips
			// every statement below, so the tables from PedidoVirtuales onward are created only
			// when the outer block finished.
			Log.d("exceptiondbHelper", ex.toString());
			return;
		}
		try {
			// From here each create stands outside the outer try with its own catch, so one
			// failure is printed or ignored and the next still runs. The virtual order tables
			// share a try with an empty catch, so a failure of the first is silent and skips the
			// detail table.
			db.execSQL(PedidoVirtuales.CR_TABLE_PEDIDO_VIRTUALES);
			db.execSQL(PedidoVirtualesDetalle.CR_TABLE_PEDIDO_VIRTUALES_DETALLE);
		}catch (Exception ex){}
		try {
			db.execSQL(AcumuladoresUsados.CR_TABLE);
		}catch (Exception ex){ex.printStackTrace();}
		try {
			db.execSQL(AcumuladoresCliente.CR_TABLE);
		}catch (Exception ex){ex.printStackTrace();}
		try {
			// id_objeto is text even though its default is '-1'. fecha_registro is NOT NULL
			// without a default.
			db.execSQL("CREATE TABLE IF NOT EXISTS notificaciones_movil(id_movil_notificacion INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_objeto VARCHAR(100) DEFAULT '-1', " +
					"tipo_objeto INTEGER DEFAULT '0', " +
					"tipo_push INTEGER DEFAULT '0', " +
					"title VARCHAR(100) DEFAULT '', " +
					"description TEXT DEFAULT '', " +
					"estatus INTEGER DEFAULT '0', " +
					"fecha_registro VARCHAR(19) NOT NULL )");
		}catch (Exception ex){ex.printStackTrace();}

		try {
			// Header and detail tables share one try, so if the header create fails the detail
			// create is skipped. Detail rows carry id_cambio_fisico_movil, defaulting to -1.
			db.execSQL("CREATE TABLE IF NOT EXISTS cambio_fisico(id_cambio_fisico_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_cambio_fisico_server INTEGER DEFAULT '-1', " +
					"id_cliente_server INTEGER DEFAULT '-1', " +
					"id_producto_server INTEGER DEFAULT '-1', "+
					"nombre_producto VARCHAR(550) DEFAULT '', "+
					"precio_producto DOUBLE DEFAULT '0', " +
					"fecha VARCHAR(19) NOT NULL, "+
					"monto_aplicado_ult_ped DOUBLE DEFAULT '0',"+
					"total_aplicado DOUBLE DEFAULT '0')");

			db.execSQL("CREATE TABLE IF NOT EXISTS cambio_fisico_detalle(id_cambio_fisico_detalle_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"id_cambio_fisico_detalle_server INTEGER DEFAULT '-1', " +
					"id_cambio_fisico_movil INTEGER DEFAULT '-1', " +
					"id_producto_server INTEGER DEFAULT '-1', "+
					"nombre_producto VARCHAR(550) DEFAULT '', "+
					"cantidad DOUBLE DEFAULT '0', "+
					"precio_producto DOUBLE DEFAULT '0', "+
					"importe DOUBLE DEFAULT '0')");
		}catch (Exception ex){ex.printStackTrace();}


		// dia_inicio defaults to 0 and dia_fin to 1; porcentaje_bonificacion defaults to 0.
		try{db.execSQL("CREATE TABLE IF NOT EXISTS cliente_categoria_bonificacion_movil(" +
				"id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"id_server_categoria INTEGER DEFAULT '-1' NOT NULL, " +
				"porcentaje_bonificacion DOUBLE DEFAULT '0', " +
				"dia_inicio INTEGER DEFAULT '0', " +
				"dia_fin INTEGER DEFAULT '1' )");}catch (Exception ex){ex.printStackTrace();}

		try {
			// Visit media table from its class constant, guarded on its own.
			db.execSQL(RegistroVisitaClienteMedia.CR_TABLE_VISITA_CLIENTE_MEDIA);
		}catch (Exception ex){ex.printStackTrace();}

		try {
			db.execSQL(Flete.CR_TABLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			db.execSQL(ClienteCobranza.CR_TABLE_CLIENTE_COBRANZA);
		}catch (Exception ex){ex.printStackTrace();}

		// pronto_pago is also added by the version 178 upgrade block for copies created without
		// it.
		try{db.execSQL("CREATE TABLE IF NOT EXISTS descuento_cliente_concepto_movil(id_descuento_cliente_concepto_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
				"id_descuento_cliente_concepto_server INTEGER DEFAULT '0', "+
				"id_concepto_server INTEGER DEFAULT '0', "+
				"id_cliente_server INTEGER DEFAULT '0', "+
				"fecha_vigencia VARCHAR(50) DEFAULT '', "+
				"cantidad_minima DOUBLE DEFAULT '0', "+
				"cantidad_maxima DOUBLE DEFAULT '0', "+
				"porcentaje_descuento DOUBLE DEFAULT '0', "+
				"pronto_pago INTEGER DEFAULT '0' )");}catch(Exception ex){ex.printStackTrace();}

		try {
			// The remaining tables come from constants on query classes. Each has its own try, so
			// a failure only prints a stack trace and the next create still runs.
			db.execSQL(AcumuladoresUsadosPedido.CR_TABLE);
		}catch (Exception ex){ex.printStackTrace();}

		try {
			db.execSQL(ClienteGrupoUsadoRecoleccionPrecio.CR_TABLE);
		}catch (Exception ex){ex.printStackTrace();}

		try {
			db.execSQL(GrupoUsadoRecoleccion.CR_TABLE);
		}catch (Exception ex){ex.printStackTrace();}

		try {
			db.execSQL(AcumuladoresPedidoUsados.CR_TABLE);
		}catch (Exception ex){ex.printStackTrace();}

		try {
			db.execSQL(CatalogoPreciosDescarga.CR_TABLE);
		}catch (Exception ex){ex.printStackTrace();}
	}

	/**
	 * Runs inside the platform's transaction when the stored version is below DB_VERSION. Every
	 * block tests new_version, which equals DB_VERSION here, and none tests old_version, so all
	 * blocks up to 192 run on every upgrade. A statement already applied, such as an ADD COLUMN
	 * for a column onCreate has just created, raises an error that its catch logs, prints or
	 * ignores. The next block then runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int old_version, int new_version)
	{
		// Must come first. Several ALTERs below target tables that an old file may not contain
		// yet, such as recompensa_movil in the version 86 block, and they only succeed once
		// onCreate has made those tables.
		onCreate(db);

		Log.d(getClass().getSimpleName(),"VAMOS A ACTUALIZAR BD ===============");

		if (new_version >= 2)
		{
			try {
				// Both concept changes share one try, so if V2_1 fails because its column exists,
				// V2_2 is not tried in this pass.
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V2_1 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V2_2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				db.execSQL( Empleado.AL_TABLE_EMPLEADO_V2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V2 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 3 )
		{
			try {
				// Statements in one try stop at the first failure: if V3_1 fails because its
				// column already exists, V3_2 to V3_8 are not attempted. That is harmless only
				// while all columns of a group are always added together. A column that could
				// exist without its siblings belongs in its own try.
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_1 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_2 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_3 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_4 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_5 );
				
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_6 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_7 );
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V3_8 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try {
				// SQLite accepts ALTER TABLE ... ADD without the COLUMN keyword and treats it like
				// ADD COLUMN; pedido_movil is altered this way throughout. Existing rows get NULL
				// here because no default is given.
				db.execSQL("ALTER TABLE pedido_movil ADD nombre_ruta_firma VARCHAR(200)");
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}
		
		if( new_version >= 4 )
		{
			try {
				// The three devolution changes share a try, so they are applied or skipped as a
				// group.
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V4_1 );
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V4_2 );
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V4_3 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 5 )
		{
			try {
				// Each concept change is logged with its SQL text at debug level right after it
				// runs.
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V5_1 ); Log.d("Inst 1: ","." + Concepto.AL_TABLE_CONCEPTO_V5_1);
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V5_2 ); Log.d("Inst 2: ","." + Concepto.AL_TABLE_CONCEPTO_V5_2);
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}
		
		if( new_version >= 6 )
		{
			try{
				// SQLite requires a non-null default when ADD COLUMN declares NOT NULL, and
				// DEFAULT '0' gives existing orders 0. This shares a try with the Cliente V6
				// change, which is skipped whenever this column already exists.
				db.execSQL("ALTER TABLE pedido_movil ADD bonificacion_devolucion FLOAT NOT NULL DEFAULT '0'");
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V6 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}
		
		if( new_version >= 7 )
		{
			try	{
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V7 );
			} catch(Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 8 ){
			try{
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V8_1 );
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				// Existing agenda rows receive id_cliente 0 through the default.
				db.execSQL( "ALTER TABLE agenda_movil ADD COLUMN id_cliente INTEGER DEFAULT '0'" );
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 9 ){
			try{
				// BOOLEAN NOT NULL with default '0', so existing orders read as not sold on
				// credit.
				db.execSQL("ALTER TABLE pedido_movil ADD venta_credito BOOLEAN DEFAULT '0' NOT NULL");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V9);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_1);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_2);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_3);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V9_4);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 10 ){
			try{
				// No defaults are given, so existing order lines get NULL in estatus,
				// cantidad_entregada and fecha_entrega.
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN estatus INTEGER ;");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_entregada FLOAT ;");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN fecha_entrega VARCHAR(19) ;");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 11 ){
			try{
				// Existing orders receive activo 1 and compartido 0 from the defaults;
				// fecha_limite is left NULL. All three share a try.
				db.execSQL("ALTER TABLE pedido_movil ADD activo BOOLEAN DEFAULT '1' NOT NULL");
				db.execSQL("ALTER TABLE pedido_movil ADD compartido BOOLEAN DEFAULT '0' NOT NULL");
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_limite VARCHAR(19)");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try {
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V11_1);
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V11_2);
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V11_3);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 12 ){
			try {
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V12);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try {
				// Existing orders receive estatus_original 2 through the default.
				db.execSQL("ALTER TABLE pedido_movil ADD estatus_original INTEGER DEFAULT '2'");
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 13 ){
			try {
				// V13_1 and V13_2 have separate tries, so either can be applied without the other.
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V13_1);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try {
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V13_2);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 15 ){
			try{
				// The two version 15 concept changes share one try.
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V15_1);
				db.execSQL(Concepto.AL_TABLE_CONCEPTO_V15_2);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 16 ){
			try{
				db.execSQL( Concepto.AL_TABLE_CONCEPTO_V16);
			}catch (Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 17 ){
			try{
				// From here most single changes get their own try, so one existing column does not
				// hide the next change.
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V17_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V17_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 18 ){
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V18_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V18_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				// The four client price changes for version 18 are each guarded separately.
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_3);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL(ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V18_4);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 19 ){
			try{
				// Each concept column in this block has its own try, so a column that already
				// exists only logs and the following ones are still attempted.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_unitario_granel DUOBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_medio_granel DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_mayoreo_granel DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_especial_granel DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN peso_producto DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}

			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN peso_stock DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN id_inventario INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				// The client price changes for version 19 come from ClientePrecioConcepto and are
				// each guarded separately.
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_2);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_3);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL( ClientePrecioConcepto.AL_TABLE_CLIENTE_PRECIO_V19_4);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}

			try{
				// Weight quantities on order lines default to 0 for existing lines.
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_peso DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_entregada_peso DOUBLE DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN id_inventario INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 20 ){
			try{
				// This column is also declared in onCreate's administracion_movil, so on files
				// that already have it this ALTER fails as a duplicate and is only logged.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN trabajar_fuera_linea INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 21 ){
			try{
				// Existing payments get an empty referencia through the default.
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN referencia VARCHAR(20) DEFAULT ''");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
			try{
				// Existing orders get error_consola 0.
				db.execSQL("ALTER TABLE pedido_movil ADD error_consola INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 22 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN crear_tareas_clientes INTEGER DEFAULT '1'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 24 ){
			try{
				db.execSQL("ALTER TABLE gasto_movil ADD COLUMN validacion INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 25 ){
			try{
				// Default 3 matches the column default in onCreate's permisos_aplicacion_movil.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_modificar_cliente INTEGER DEFAULT '3'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 26 ){
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V26_1);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 27 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN nombre_descripcion_articulo_tk INTEGER DEFAULT '1'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 28 ){
			try{
				// From here many catches print the stack trace instead of logging through Log.d;
				// the flow is otherwise the same.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_venta_consigna INTEGER DEFAULT '2'");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN comision_venta_consigna" + " DOUBLE DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V28_1);
			}catch(Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( Cliente.AL_TABLE_CLIENTE_V28_2);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 29 ){
			try{
				db.execSQL( EstatusMensaje.AL_TABLE_ESTATUS_V29);
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 32 ){
			try{
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN error_consola INTEGER DEFAULT '0'");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString() );
			}
		}

		if( new_version >= 33 ){
			try{
				// Six ticket and region columns share one try, so they are added together or not
				// at all in one pass.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_tipo INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_por_marca INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_mostrar_zona INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN tk_movil_mostrar_folio INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN region_nombre VARCHAR(150) DEFAULT NULL");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN region_descripcion VARCHAR(500) DEFAULT NULL");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			try{
				// Folio columns on orders share a try; folio_movil_empleado_generado defaults to
				// NULL.
				db.execSQL("ALTER TABLE pedido_movil ADD id_server_folio_movil_empleado INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_movil ADD folio_movil_empleado_generado VARCHAR(50) DEFAULT NULL");
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
		}

		if( new_version >= 34 ){
			try{
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V34);
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V34_2);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 36 ){
			try{
				// The string concatenation only splits the SQL text; the statement is a single ADD
				// COLUMN.
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN dia_ruta" + " INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN dias_semana_ruta" + " VARCHAR(100) DEFAULT ''");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 37 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN hora_inicio_labores" + " INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 38 ){
			try{
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V38_1);
				db.execSQL(Cliente.AL_TABLE_CLIENTE_V38_2);
			}catch(Exception e){
				e.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_devoluciones INTEGER DEFAULT '1' ");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 39 ){
			try{
				// Six bank operation changes share one try, applied in order until the first
				// failure.
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_1);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_2);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_3);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_4);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_5);
				db.execSQL(Banco_operacion.AL_TABLE_BANCO_OPE_V39_6);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 40 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN impresion_datos_cliente_tk" + " INTEGER DEFAULT '1'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 41 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_auto_serv_inventario " + "INTEGER DEFAULT '0' ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 42 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_no_cobros_parciales " + "INTEGER DEFAULT '0' ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 43 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_ver_proveedores INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN mostrar_direccion_cliente INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 45 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN fecha_hr_ult_inv_ini VARCHAR(19) ");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 46 ){
			try{
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN favorito INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN orden_conceptos INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 47 ){
			try{
				// The two position changes from PosicionGPS share one try.
				db.execSQL(PosicionGPS.AL_TABLE_POSICION_V47_1);
				db.execSQL(PosicionGPS.AL_TABLE_POSICION_V47_2);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 48 ){
			try {
				// Existing permission rows get 600, the same value the fresh-install seed writes.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN intervalo_ubicacion_seg INTEGER DEFAULT '600'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 49 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN tiempo_almacenar_pedidos INTEGER DEFAULT '0'");
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 50 ){
			try{
				// Orders gain numero_lote, NULL by default.
				db.execSQL("ALTER TABLE pedido_movil ADD numero_lote VARCHAR(100) DEFAULT NULL");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN permiso_lote_venta INTEGER DEFAULT '0'");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if( new_version >= 51 ){
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN monto_comision_empleado DOUBLE DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if( new_version >= 52 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN descontar_pedido_almacen INTEGER DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			try{
				// The administration flag and the same-named order column are added in separate
				// tries.
				db.execSQL("ALTER TABLE pedido_movil ADD descontar_pedido_almacen INTEGER DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD pedido_tipo_entrega INTEGER DEFAULT '0'");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if( new_version >= 54 ){
			try {
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_cancelar_cobros " + "INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 55 ){
			try {
				// Currency columns share a try; existing rows get MXN and $.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN moneda_clave VARCHAR(10) DEFAULT 'MXN'");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN moneda_simbolo VARCHAR(5) DEFAULT '$'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 56 ){
			try {
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN control_lotes_inventario INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 57 ){
			try{
				// Repeats the onCreate statements for almacen, existencia_lote and
				// existencia_lote_empleado in one try. Since onCreate runs first, these only
				// create something when onCreate returned early before reaching those tables. An
				// edit to one copy has to be made to the other, or a table's columns will depend
				// on which copy ran.
				db.execSQL( "CREATE TABLE IF NOT EXISTS almacen("+
						"id_movil_almacen INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_almacen INTEGER DEFAULT '0', "+
						"id_empresa INTEGER DEFAULT '0', " +
						"id_estatus INTEGER DEFAULT '0', " +
						"nombre VARCHAR(100) NOT NULL, " +
						"direccion VARCHAR(400) NOT NULL, " +
						"area_almacen INTEGER DEFAULT '0', " +
						"responsable VARCHAR(150) NOT NULL, " +
						"puesto VARCHAR(50) NOT NULL, " +
						"telefono VARCHAR(25) NOT NULL, " +
						"correo VARCHAR(100) NOT NULL, " +
						"isprincipal INTEGER DEFAULT 0, " +
						"excluir_moviles INTEGER DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS existencia_lote("+
						"id_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_existencia_lote INTEGER DEFAULT '0', " +
						"id_almacen INTEGER DEFAULT '1', " +
						"id_concepto INTEGER DEFAULT '1', " +
						"lote VARCHAR(45) NOT NULL, " +
						"fecha_registro VARCHAR(19) NOT NULL, " +
						"fecha_caducidad VARCHAR(19) NOT NULL, " +
						"existencia_lote INTEGER DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS existencia_lote_empleado("+
						"id_existencia_lote_empleado_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_pedido INTEGER DEFAULT '0', " +
						"id_lote INTEGER DEFAULT '0', " +
						"id_empleado INTEGER DEFAULT '0', " +
						"id_concepto INTEGER DEFAULT '0', " +
                        "cantidad INTEGER DEFAULT '0', " +
						"lote VARCHAR(19) NOT NULL, " +
						"fecha_registro VARCHAR(19) NOT NULL, " +
						"fecha_caducidad VARCHAR(19) NOT NULL, " +
						"existencia_lote INTEGER DEFAULT '0' " +
						")"
				);
			}catch (Exception e){
				e.printStackTrace();
				Log.v("ErrorPedido", e.toString());
			}
		}

		if( new_version >= 58 ){
			try{
				// Same duplication as the version 57 block, for pedido_existencia_lote.
				db.execSQL( "CREATE TABLE IF NOT EXISTS pedido_existencia_lote("+
						"id_pedido_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_pedido_movil INTEGER DEFAULT '0', " +
						"cantidad_descontada REAL DEFAULT '0', " +
						"id_lote INTEGER DEFAULT '0' " +
						")"
				);
			}catch (Exception e){
				e.printStackTrace();
				Log.v("ErrorPedido", e.toString());
			}
		}

		if( new_version >= 59 ){
			try{
				// Existing payments get id_empleado_cobro 0.
				db.execSQL( "ALTER TABLE cobranza_abono_movil ADD COLUMN id_empleado_cobro INTEGER DEFAULT '0'");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 60 ){
			try{
				// The two settings are guarded separately; existing rows get 1 for both.
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN comentarios_venta INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN acceso_administracion INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 61 ){
			try{
				db.execSQL( "ALTER TABLE cobranza_abono_movil ADD COLUMN msg_error_consola TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 62 ){
			try{
				// Existing permission rows get id_empleado -1.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN id_empleado INTEGER DEFAULT '-1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 63 ){
			try{
				// Repeats the onCreate definitions of the request, form, score and field-type
				// tables. The eleven creates share one try, so a failure stops the rest in this
				// pass. As in the version 57 block, they normally find the tables already present.
				db.execSQL( "CREATE TABLE IF NOT EXISTS evento_solicitud_movil("+
						"id_movil_evento_solicitud INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_evento_solicitud INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_evento INTEGER NOT NULL DEFAULT '0', " +
						"id_producto_credito INTEGER NOT NULL DEFAULT '0', " +
						"fecha_hr_creacion VARCHAR(19) NOT NULL DEFAULT '', " +
						"id_usuario_edicion INTEGER NOT NULL DEFAULT '0', " +
						"id_estado_solicitud INTEGER NOT NULL DEFAULT '0', " +
						"id_usuario_verificador INTEGER NOT NULL DEFAULT '0', " +
						"sap_bp VARCHAR(100) DEFAULT NULL, " +
						"sap_no_contrato VARCHAR(100) DEFAULT NULL, " +
						"sap_fecha_apertura VARCHAR(19) DEFAULT NULL, " +
						"sap_fecha_amortizacion VARCHAR(19) DEFAULT NULL, " +
						"sap_inf_plazo_contrato VARCHAR(150) DEFAULT NULL, " +
						"sap_inf_fecha_corte VARCHAR(150) DEFAULT NULL, " +
						"sap_inf_fecha_pago VARCHAR(150) DEFAULT NULL, " +
						"sap_inf_tabla_amortizacion TEXT DEFAULT NULL " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_movil("+
						"id_movil_formulario INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario INTEGER NOT NULL DEFAULT '-1', " +
						"id_grupo_formulario INTEGER NOT NULL DEFAULT '-1', " +
						"orden_grupo INTEGER, "+
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500), " +
						"fecha_hr_creacion VARCHAR(19), " +
						"fecha_hr_utima_edicion VARCHAR(19), " +
						"id_usuario_edicion INTEGER, " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_campo_movil("+
						"id_movil_formulario_campo INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_campo INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario INTEGER NOT NULL DEFAULT '0', " +
						"id_tipo_campo INTEGER NOT NULL DEFAULT '0', " +
						"orden_formulario INTEGER, "+
						"no_seccion INTEGER, " +
						"etiqueta VARCHAR(100) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
						"valor_defecto VARCHAR(1000) NOT NULL DEFAULT '', " +
						"valor_sugerencia VARCHAR(500) NOT NULL DEFAULT '', " +
						"opciones TEXT, "+
						"is_requerido INTEGER, "+
						"id_formulario_validacion INTEGER, "+
						"variable_formula VARCHAR(25), "+
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_campo_acc_movil("+
						"id_movil_formulario_campo_acc INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_campo_acc INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_campo INTEGER NOT NULL DEFAULT '-1', " +
						"tipo_accion VARCHAR(25) DEFAULT 'OCULTAR', " +
						"tipo_objeto_dest VARCHAR(25) DEFAULT 'CAMPO', " +
						"id_objeto_dest INTEGER DEFAULT '-1', " +
						"regla_txt_igual VARCHAR(500) DEFAULT '', " +
						"regla_txt_diferente VARCHAR(500) DEFAULT '', " +
						"regla_txt_parecido VARCHAR(500) DEFAULT '', " +
						"regla_num_mayor_igual DOUBLE DEFAULT '-1', " +
						"regla_num_menor_igual DOUBLE DEFAULT '-1', " +
						"id_estatus INTEGER DEFAULT '1', " +
						"puntos_score INTEGER DEFAULT '0'" +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_evento_movil("+
						"id_movil_formulario_evento INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_evento INTEGER NOT NULL DEFAULT '-1', " +
						"id_grupo_formulario INTEGER, " +
						"fecha_hr_creacion VARCHAR(19), "+
						"fecha_hr_edicion VARCHAR(19), "+
						"id_usuario_capturo INTEGER, "+
						"tipo_entidad_respondio VARCHAR(30), "+
						"id_entidad_respondio INTEGER, "+
						"id_esatus INTEGER NOT NULL DEFAULT '1', "+
						"modificado INTEGER DEFAULT '0', "+

						"latitud DOUBLE NULL, " +
						"longitud DOUBLE NULL, " +
						"folio_movil VARCHAR(50) DEFAULT NULL, " +

						"descargado_usuario INTEGER DEFAULT '0' "+

						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_respuesta_movil("+
						"id_movil_formulario_respuesta INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_respuesta INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_evento INTEGER NOT NULL," +
						"id_formulario INTEGER NOT NULL, "+
						"id_formulario_campo INTEGER NOT NULL, "+
						"valor VARCHAR(1000), "+
						"descripcion VARCHAR(1000), "+
						"id_estatus INTEGER NOT NULL DEFAULT '1', " +
						"revisar INTEGER DEFAULT '0', " +
						"revisar_comentario VARCHAR(200) DEFAULT '', " +
						"por_enviar INTEGER DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS formulario_validacion_movil("+
						"id_movil_formulario_validacion INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_formulario_validacion INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500), "+
						"regex_java VARCHAR(500), "+
						"regex_lenguaje_ext VARCHAR(500), "+
						"is_creado_sistema INTEGER, " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS grupo_formulario_movil("+
						"id_movil_grupo_formulario INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_grupo_formulario INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
						"fecha_hr_creacion VARCHAR(19), "+
						"id_estatus INTEGER NOT NULL DEFAULT '1', " +
						"tipo_formulario INTEGER NOT NULL DEFAULT '1', " +
						"ejecucion INTEGER NOT NULL DEFAULT '0' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS score_movil("+
						"id_movil_score INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_score INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT '', " +
						"fecha_hr_creacion VARCHAR(19), "+
						"fecha_hr_ultima_edicion VARCHAR(19), "+
						"id_usuario_edicion INTEGER NOT NULL DEFAULT '-1', " +
						"id_empresa INTEGER NOT NULL DEFAULT '0', " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS score_detalle_movil("+
						"id_movil_score_detalle INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_score_detalle INTEGER NOT NULL DEFAULT '-1', " +
						"id_formulario_campo INTEGER NOT NULL DEFAULT '0', " +
						"id_score INTEGER NOT NULL, "+
						"valor_exacto VARCHAR(500), "+
						"rango_min DOUBLE, "+
						"rango_max DOUBLE, "+
						"puntos_score INTEGER NOT NULL DEFAULT '0', " +
						"id_empresa INTEGER NOT NULL DEFAULT '0', " +
						"id_estatus INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
				db.execSQL( "CREATE TABLE IF NOT EXISTS tipo_campo_movil("+
						"id_movil_tipo_campo INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						"id_server_tipo_campo INTEGER NOT NULL DEFAULT '-1', " +
						"nombre VARCHAR(50) NOT NULL DEFAULT '', " +
						"descripcion VARCHAR(500) NOT NULL DEFAULT'', " +
						"img_vista_previa VARCHAR(1000), " +
						"icono_nombre VARCHAR(1000), " +
						"id_estatus INTEGER NOT NULL DEFAULT '1', " +
						"is_creado_sistema INTEGER NOT NULL DEFAULT '1' " +
						")"
				);
			}catch(Exception e){
				Log.v("FormularioCreacionError",e.toString());
				e.printStackTrace();
			}

			try{
				// Existing orders get pago_total 0.
				db.execSQL( "ALTER TABLE pedido_movil ADD pago_total" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Devolution flags on order lines share a try.
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN is_devolucion INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN condicion_devolucion INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 64 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN devolucion_en_venta INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 65 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN utilidad_corte_caja INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 72 ){
			try{
				// No default, so existing clients get NULL in clave.
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN clave VARCHAR(50) ");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 73 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN mostrar_clave_cliente INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 74 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_evidencia_entrega INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 76 ){
			try {
				// Three display flags share one try.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN mostrar_desc_producto INTEGER DEFAULT '1'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN mostrar_clave_cliente INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN mostrar_clave_producto INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 77 ){
			try {
				// Evidence comment and recipient are added together; the administration
				// permissions follow in their own try.
				db.execSQL("ALTER TABLE pedido_evidecia_entrega_movil ADD COLUMN comentarios TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_evidecia_entrega_movil ADD COLUMN persona_recibe TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN permiso_comentario_entrega INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN permiso_persona_recibe_pedido INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 78 ){
			try {
				// Existing payments get an empty firma_abono.
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN firma_abono TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 79 ){
			try {
				// Three statements share one try: the position change, the fleet permission and
				// the location-manager create. If the first fails, the create is skipped, but
				// onCreate has normally made that table already.
				db.execSQL( PosicionGPS.AL_TABLE_POSICION_V74_2);
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN acceso_control_flotas INTEGER DEFAULT '0'");
				db.execSQL("CREATE TABLE IF NOT EXISTS puriffic_location_manager(" +
						"id_movil_puriffic_location_manager INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"id_server_puriffic_location_manager INTEGER DEFAULT '-1', " +
						"id_estatus INTEGER DEFAULT '-1', " +
						"id_pedido INTEGER DEFAULT '-1'," +
						"id_usuario_puriffic INTEGER DEFAULT '-1', " +
						"channel VARCHAR(250), " +
						"ubicacion_repartidor VARCHAR(150) DEFAULT '', "+
						"ubicacion_solicitante VARCHAR(150) DEFAULT '', "+
						"fecha_solicitud VARCHAR(150) DEFAULT '', "+
						"fecha_entrega VARCHAR(150) DEFAULT '', "+
						"persona_recibe VARCHAR(150) DEFAULT '', "+
						"evidencia VARCHAR(150) DEFAULT '', "+
						"firma VARCHAR(150) DEFAULT '', "+
						"radio INTEGER DEFAULT '10',"+
						"metodo_pago INTEGER DEFAULT '0',"+
						"cambio_efectivo INTEGER DEFAULT '0'"+
						")");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 80 ){
			try {
				// Same definition as in onCreate; normally a no-op because onCreate ran first.
				db.execSQL("CREATE TABLE IF NOT EXISTS usuarios_puriffic(" +
						"id_usuario_puriffic INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
						"id_server_usuario_puriffic INTEGER DEFAULT '-1', " +
						"id_empresa INTEGER DEFAULT '-1', " +
						"nombre VARCHAR(50) DEFAULT '', " +
						"apellido_mat VARCHAR(50) DEFAULT '', " +
						"apellido_pat VARCHAR(50) DEFAULT '', "+
						"telefono VARCHAR(50) DEFAULT '', "+
						"correo VARCHAR(100) DEFAULT '', "+
						"usuario VARCHAR(100) DEFAULT '', "+
						"fecha_registro VARCHAR(100), " +
						"ultima_conexion VARCHAR(100)" +
						")");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 81 ){
			try {
				// Same definition as in onCreate, which already includes id_server_recompensa and
				// id_cliente; normally a no-op.
				db.execSQL("CREATE TABLE IF NOT EXISTS recompensa_movil(" +
						"id_recompensa INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
						"nombre VARCHAR(50) NOT NULL, " +
						"codigo VARCHAR(500) NOT NULL, " +
						"id_tipo INTEGER NOT NULL, " +
						"fecha_inicio VARCHAR(50) DEFAULT '', "+
						"fecha_vencimiento VARCHAR(50) DEFAULT '', "+
						"id_concepto_compra INTEGER DEFAULT '0', "+
						"id_concepto_regalo INTEGER DEFAULT '0', "+
						"precio_compra DOUBLE DEFAULT '0', "+
						"cantidad_compra DOUBLE DEFAULT '0', "+
						"cantidad_regalo DOUBLE DEFAULT '0', "+
						"puntos_compra INTEGER DEFAULT '0', "+
						"porcentaje_compra INTEGER DEFAULT '0', "+
						"id_server_recompensa INTEGER DEFAULT '0', "+
						"id_cliente INTEGER DEFAULT '0' "+
						")");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 82 ){
			try{
				// IEPS percentage and amount are added together; puntos_usados has its own try.
				db.execSQL( "ALTER TABLE pedido_movil ADD ieps_porcentaje" + " DOUBLE DEFAULT '0'");
				db.execSQL( "ALTER TABLE pedido_movil ADD ieps_monto" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE pedido_movil ADD puntos_usados" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_solicitar_ieps_pedido" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}


		}

		if( new_version >= 84 ){
			try{
				// Accumulation columns on clients share a try and default to 0.
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN puntos_acumulables"+" DOUBLE DEFAULT '0'");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN porcentaje_acumulables"+" DOUBLE DEFAULT '0' ");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 86 ){
			try{
				// recompensa_movil as created by onCreate or the version 81 block already has both
				// columns, so these ALTERs fail as duplicates there. They add the columns only to
				// copies created without them.
				db.execSQL( "ALTER TABLE recompensa_movil ADD COLUMN id_server_recompensa" + " INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE recompensa_movil ADD COLUMN id_cliente" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 87 ){
			try{
				// Adds tipo_movs for copies of historial_promocion_cliente_movil created without
				// it.
				db.execSQL( "ALTER TABLE historial_promocion_cliente_movil ADD COLUMN tipo_movs" + " VARCHAR(100) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 88 ){
			try{
				// Existing order lines get cantidad_recompensa 0.
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_recompensa" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}


		if( new_version >= 89 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_paquete_solo_existencia" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Adds modificado with default 0 only where producto_acumulacion lacks the column;
				// the onCreate copy already declares it without a default.
				db.execSQL( "ALTER TABLE producto_acumulacion ADD COLUMN modificado" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 90 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN filtro_pedido_mayor_igual_fecha" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Existing permission rows get tipo_levantar_pedido 1, matching the seed.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN tipo_levantar_pedido" + " INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 91 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_valida_stock_almacen" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				// Adds id_movil_abono with default 0 to older promotion history copies.
				db.execSQL("ALTER TABLE historial_promocion_cliente_movil ADD COLUMN id_movil_abono" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 92 ){
			try{
				// Existing orders get pedido_comprobado_almacen 0.
				db.execSQL( "ALTER TABLE pedido_movil ADD pedido_comprobado_almacen" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 93 ){
			try{
				// Four contact phone columns share one try and default to empty strings.
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_1" + " VARCHAR(20) DEFAULT ''");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_2" + " VARCHAR(20) DEFAULT ''");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_3" + " VARCHAR(20) DEFAULT ''");
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_4" + " VARCHAR(20) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 94 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN direccion_cliente_pedido" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 95 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_valida_cliente_dia" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 96 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_evidencia_abonos" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 97 ){
			try{
				// Existing payments get an empty evidencia_abono.
				db.execSQL( "ALTER TABLE cobranza_abono_movil ADD COLUMN evidencia_abono" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 98 ){
			try{
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN correo_area_interesada" + " VARCHAR(100) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 99 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_repetir_productos_venta" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 100 ){
			try{
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN modificar_todos_campos" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 101 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN permiso_aplicar_descuentos_pedido" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				// addendas_permitidas defaults to an empty string, matching the seed value.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN addendas_permitidas" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 102 ){
			try{
				// addenda and datos_addenda on orders are guarded separately.
				db.execSQL( "ALTER TABLE pedido_movil ADD addenda" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE pedido_movil ADD datos_addenda" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Five concept category columns, each in its own try, all defaulting to an empty
				// string.
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_1" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_2" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_3" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_4" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE concepto_movil ADD COLUMN categoria_5" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 103 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN " +
						"mostrar_productos_categorizados" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 104 ){
			try{
				// Four permission flags, each guarded separately and defaulting to 0.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"descuento_regalo" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"mostrar_contacto_cliente" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"mostrar_telefono_sucursal" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"candado_ventas" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 105 ){
			try{
				// Clients gain their own candado_ventas column, separate from the one on
				// permisos_aplicacion_movil added in version 104.
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN " +
						"candado_ventas" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 106 ){
			try{
				// Last-access user and company text columns share a try.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"usuario_ultimo_acceso" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"empresa_ultimo_acceso" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 107 ){
			try{
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"cronometro_automatico" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Existing orders get costo_envio 0.
				db.execSQL( "ALTER TABLE pedido_movil ADD costo_envio" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 109 ){
			try{
				// Five fiscal receipt columns share one try, so they are added in order until the
				// first one that already exists.
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" addenda" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" fecha_entrega" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" serie" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" folio" + " TEXT DEFAULT ''");
				db.execSQL( "ALTER TABLE comprobante_fiscal_movil ADD COLUMN" +
						" addenda_724" + " TEXT DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 111 ){
			try{
				// NOT NULL with a non-null default, as SQLite requires for ADD COLUMN on a table
				// that may already hold rows.
				db.execSQL( "ALTER TABLE pedido_impuesto_movil ADD COLUMN id_concepto" + " INTEGER NOT NULL DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 112 ){
			try{
				// Existing clients get cliente_pendiente_llenar 0.
				db.execSQL( "ALTER TABLE cliente_movil ADD COLUMN cliente_pendiente_llenar" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 113 ){
			try{
				// Existing order lines get cantidad_a_entregar 0.
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_a_entregar" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 114 ){
			try{
				// es_oferta and cantidad_oferta are guarded separately.
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN es_oferta" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL( "ALTER TABLE pedido_producto_movil ADD COLUMN cantidad_oferta" + " DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 116 ){
			try{
				db.execSQL( "ALTER TABLE administracion_movil ADD COLUMN " +
						"mostrar_tutorial" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 117 ){
			try{
				// The two permission flags share a try.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"mostrar_cobro_directo" + " INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"no_permitir_impuestos" + " INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 119 ){
			try{
				// Ten statements over three tables share one try: two permission flags, seven
				// route columns and the gift-offer column. All of them stop at the first column
				// that already exists. The last is NOT NULL with default 1, which SQLite accepts
				// for ADD COLUMN.
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"permiso_ruta_automatica" + " INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE permisos_aplicacion_movil ADD COLUMN " +
						"permiso_CIV" + " INTEGER DEFAULT '0'");

				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"porcentaje" + " DOUBLE DEFAULT '0'");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"is_automatico" + " INTEGER DEFAULT '0'");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"fecha_inicio" + " VARCHAR(19)");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"fecha_fin" + " VARCHAR(19)");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"id_estatus" + " INTEGER DEFAULT '1'");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"actualizacion_ruta" + " TEXT");
				db.execSQL( "ALTER TABLE ruta_movil ADD COLUMN " +
						"en_ejecucion" + " INTEGER DEFAULT '0'");

				db.execSQL( "ALTER TABLE oferta_regalo ADD " +
						"afectar_inventario" + " INTEGER NOT NULL DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 120 ) {
			try {
				// Detects whether pedido_producto_movil already has id_ped_prod_movil and, if not,
				// rebuilds the table so it gains the new columns while keeping every stored line.
				// Because this block runs on every upgrade, the check limits the rebuild to the
				// first pass that finds the column absent.
				boolean hayIdPedidoProdMovil = false;
				// A SELECT * cursor exposes the table's column names even when it returns no rows,
				// so LIMIT 2 is enough for the check.
				Cursor c = db.rawQuery("SELECT * FROM pedido_producto_movil LIMIT 2",null);
				// getColumnIndex returns -1 when the name is not among the cursor's columns.
				int index_id_ped_prod_movil = c.getColumnIndex("id_ped_prod_movil");

				if(index_id_ped_prod_movil != -1){
					hayIdPedidoProdMovil =  true;
				}else{
					hayIdPedidoProdMovil = false;
				}

				Log.e("===PedidoProd===","existe: "+hayIdPedidoProdMovil);

				// Rebuild: copy every row into pedido_producto_movil_backup, drop the existing
				// table, recreate it from V120_CUSTOM_4, copy back, drop the backup. The copy-back
				// selects null, -1, all old columns, then twelve constants (0, 0, 1 and nine
				// zeros), inserted by position. The new definition must therefore have two columns
				// before the old ones and twelve after. The backup must have as many columns as
				// the existing table.
				if(!hayIdPedidoProdMovil){
					Log.e("===PedidoProd===","No existe id_pedido_prod_movil, por lo que se crea la tabla");
					//// Hacemos un backup de la tabla original ////
					db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_1);
					//// Insertamos todos los datos de la tabla vieja a la tabla backup ////
					db.execSQL("INSERT INTO pedido_producto_movil_backup SELECT * FROM pedido_producto_movil");
					//// Eliminamos la tabla original ////
					db.execSQL("DROP TABLE pedido_producto_movil");
					//// Creamos de nuevo la tabla original pero con columna de "id_pedido_prod_movil" ////
					db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_4);
					//// Insertamos todos los datos desde la tabla backup a la tabla original NUEVA con la nueva columna "id_pedido_prod_movil" ////
					db.execSQL("INSERT INTO pedido_producto_movil SELECT null,-1,*,0,0,1,0,0,0,0,0,0,0 FROM pedido_producto_movil_backup");
					//// Eliminamos la tabla backup ////
					db.execSQL("DROP TABLE pedido_producto_movil_backup");
				}else{
					// The column is present, so the table is left as it is.
					Log.e("===PedidoProd===","SI existe id_pedido_prod_movil, por lo que se crea la tabla");
				}
				Log.e("===PedidoProd===","ya se ha creado ese campo, por lo que no ejecutamos las querys custom");
			} catch (Exception e) {
				// Any exception in the check or the rebuild lands here, and the same rebuild
				// sequence runs again without its own try. If one of these statements throws, the
				// exception leaves onUpgrade and the platform's transaction rolls back, so the
				// stored version stays at its old value and the upgrade is attempted again on the
				// next open.
				Log.d("===PedidoProd=== CATCH",""+e.getMessage());
				Log.e("===PedidoProd===","No existe id_pedido_prod_movil, por lo que se crea la tabla");
				//// Hacemos un backup de la tabla original ////
				db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_1);
				//// Insertamos todos los datos de la tabla vieja a la tabla backup ////
				db.execSQL("INSERT INTO pedido_producto_movil_backup SELECT * FROM pedido_producto_movil");
				//// Eliminamos la tabla original ////
				db.execSQL("DROP TABLE pedido_producto_movil");
				//// Creamos de nuevo la tabla original pero con columna de "id_pedido_prod_movil" ////
				db.execSQL(PedidoProd.AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_4);
				//// Insertamos todos los datos desde la tabla backup a la tabla original NUEVA con la nueva columna "id_pedido_prod_movil" ////
				db.execSQL("INSERT INTO pedido_producto_movil SELECT null,-1,*,0,0,1,0,0,0,0,0,0,0 FROM pedido_producto_movil_backup");
				//// Eliminamos la tabla backup ////
				db.execSQL("DROP TABLE pedido_producto_movil_backup");
			}
		}

		if( new_version >= 121 ){
			try{
				// Four columns over two tables share one try.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN venta_caja_pieza INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_caja DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN tipo INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN pieza DOUBLE DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 122 ){
			try{
				// Existing order lines get afecta_inventario 1.
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN afecta_inventario INTEGER DEFAULT '1'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 123 ){
			try{
				// Existing permission rows get dias_sync_pedidos 0.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN dias_sync_pedidos" +
						" INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 124 ){
			try{
				// The catch here and in several later blocks is empty, so failures of these
				// statements are neither logged nor printed.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN fecha_comprobacion_ofertas"+
						" VARCHAR(19) DEFAULT '2018-01-01'");
			}catch (Exception e){
			}
		}

		if( new_version >= 125 ){
			try{
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN tipo_pago" +
						" INTEGER DEFAULT '0'");
			}catch (Exception e){
			}
		}

		if( new_version >= 128 ){
			try{
				// The declared lengths 9 and 4 are not enforced by SQLite; longer codes are stored
				// in full.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN clave_producto" +
						" VARCHAR(9) DEFAULT ''");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN clave_unidad" +
						" VARCHAR(4) DEFAULT ''");
			}catch (Exception e){
			}
		}

		if( new_version >= 130 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN visitas_programadas " +
						"INTEGER DEFAULT '0'");
			}catch (Exception e){
			}
		}

		if( new_version >= 131 ){
			try{
				// Adds folio_movil to cronometro_movil copies created without it; onCreate's
				// definition already has it.
				db.execSQL("ALTER TABLE cronometro_movil ADD COLUMN folio_movil VARCHAR(30) DEFAULT NULL");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 132 ){
			try{
				// Two devolution changes share one try under the version 132 gate.
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V126);
				db.execSQL( Devoluciones.AL_TABLE_DEVOLUCION_V127);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 135 ){
			try{
				// DATE columns get NUMERIC affinity, so date text that is not a number is still
				// stored as text. The five promotion columns share one try.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN precio_promocion DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN fecha_inicio_promo DATE  NULL");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN fecha_fin_promo DATE  NULL");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN cantidad_minima_promo INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN cantidad_maxima_promo INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 136 ){
			try{
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN id_cliente_ant INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 138 ){
			try{
				// Existing packages get an empty leyenda_ticket.
				db.execSQL("ALTER TABLE paquete_movil ADD COLUMN leyenda_ticket VARCHAR(1000) DEFAULT ''");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 139 ){
			try{
				// The two FLOAT columns have no default, so existing lines get NULL; the
				// permission flag in the same try is skipped if either fails.
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN monto_descontado_pre_esp FLOAT ");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN costo_real FLOAT ");

				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN desglose_descuento_precio"+" INTEGER DEFAULT '0'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 140 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN reporte_devolucion_final"+" INTEGER DEFAULT '0'");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( new_version >= 144 ){
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN generar_inv_inicial_autoinv"+" INTEGER DEFAULT '1'");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( new_version >= 145 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN acceso_impresion"+" INTEGER DEFAULT '0'");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( new_version >= 146 ){
			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN productos_virtuales" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 148 ){
			try{
				// Existing orders get id_empleado_creo 0; failures are silent.
				db.execSQL("ALTER TABLE pedido_movil ADD id_empleado_creo" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
			}
		}

		if( new_version >= 149 ){
			try{
				// Three columns over two tables share one try with an empty catch.
				db.execSQL("ALTER TABLE pedido_almacen_producto_movil ADD peso" + " DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_almacen_producto_movil ADD precio" + " DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN peso_adicional" + " DOUBLE DEFAULT '0'");
			} catch (Exception e){
			}
		}

		if( new_version >= 150 ){
			try{
				// Two administration columns and a devolution change share one try.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dev_libre" + " INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dev_libre_monto" + " INTEGER DEFAULT '0'");

				db.execSQL(Devoluciones.AL_TABLE_DEVOLUCION_V150);
			} catch (Exception e){
			}
		}

		if( new_version >= 151 ){
			try{
				// envio_correos defaults to 1 for existing orders; correos to an empty string.
				db.execSQL("ALTER TABLE pedido_movil ADD correos" + " TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD envio_correos" + " INTEGER DEFAULT '1'");
			} catch (Exception e){
			}
		}

		if( new_version >= 152 ){
			try{
				// One order column and two payment columns share one try.
				db.execSQL("ALTER TABLE pedido_movil ADD lotes_seleccionados" + " TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN correos" + " TEXT DEFAULT ''");
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD COLUMN envio_correos" + " INTEGER DEFAULT '1'");
			} catch (Exception e){
			}
		}

		if( new_version >= 153 ){
			try{
				// Both administration flags default to 0.
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN folio_servidor INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN descripcion_pedido INTEGER DEFAULT '0'");
			} catch (Exception e){
			}
		}


		if( new_version >= 154 ){
			try{
				// Existing visit rows get tipo 0.
				db.execSQL("ALTER TABLE registro_visita_cliente_movil ADD COLUMN tipo INTEGER DEFAULT '0'");
			} catch (Exception e){
			}
		}

		if ( new_version >= 160 ){
			try{
				// Runs on every upgrade pass, like the other blocks. The version 192 block later
				// sets the same row to 100, so after an upgrade row 1 ends at 100. A stored 250
				// stays 250 here and becomes 100 at the end.
				db.execSQL("UPDATE progreso_descarga SET cantidad_descarga = 250 WHERE id_progreso = 1");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 161 ){
			try{
				// Existing order lines get precio_aplicado 0.
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN precio_aplicado  DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 162 ){
			try{
				// permiso_usados stands alone; the three administration defaults in the next try
				// are added together.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_usados INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dias_default_entrega INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN dias_default_pago INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN omitir_advertencia_stock INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}


		if( new_version >= 163 ){
			try{
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita VARCHAR(19) DEFAULT NULL");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 164 ){
			try{
				// Five permission columns share a try. validacion_existencia_almacen_empleado
				// defaults to 1 here, while the fresh-install seed writes 0.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_seriales INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_kepler INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN monto_acumulado_cambio DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN ruta_empleado INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN validacion_existencia_almacen_empleado INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Four order-type flags and embolsado on concepts share a try.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_1 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_2 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_3 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN tipo_pedido_4 INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN embolsado INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Existing clients get porcentaje_cambio_fisico 0.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN porcentaje_cambio_fisico DOUBLE DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				// Existing orders get tipo_horario 0.
				db.execSQL("ALTER TABLE pedido_movil ADD tipo_horario INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

		}

		if( new_version >= 165 ){
			try{
				// Seven per-weekday start dates share one try and default to NULL.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_dom VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_lun VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_mar VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_mie VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_jue VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_vie VARCHAR(19) DEFAULT NULL");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_sab VARCHAR(19) DEFAULT NULL");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 166 ){
			try{
				// Bonus percentage and amount are added to orders in one try and to payments in
				// the next.
				db.execSQL("ALTER TABLE pedido_movil ADD porcentaje_bonificacion DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_movil ADD monto_bonificacion DOUBLE DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD porcentaje_bonificacion DOUBLE DEFAULT '0'");
				db.execSQL("ALTER TABLE cobranza_abono_movil ADD monto_bonificacion DOUBLE DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

		}

		if( new_version >= 168 ){
			try{
				// Adds id_pedido_movil with default -1 for evidence rows; onCreate's definition
				// already has it.
				db.execSQL("ALTER TABLE pedido_evidecia_entrega_movil ADD COLUMN id_pedido_movil INTEGER DEFAULT '-1'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 169 ){
			try{
				// The gallon flag and the two meter readings share a try.
				db.execSQL("ALTER TABLE concepto_movil ADD COLUMN galon INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN lectura_inicial  DOUBLE DEFAULT '0' ");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN lectura_final  DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 170 ){
			try{
				// Logged at error level as a progress marker, not because anything failed.
				Log.e("UpdateMySQL","actualizando administracion");
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN omitir_autocancelado_excedido INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				Log.e("UpdateMySQL","actualizando cliente");
				// Existing clients get cobro_envio 0.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN cobro_envio INTEGER DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 174 ){
			try{
				// Client balance columns share a try and default to 0.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN saldo_cobro_cliente DOUBLE DEFAULT '0' ");
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN saldo_pagado_cliente DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 176 ){
			try{
				// Five columns over two tables share one try; id_flete defaults to -1.
				db.execSQL("ALTER TABLE pedido_movil ADD pedido_calculado INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE pedido_movil ADD id_flete INTEGER DEFAULT '-1'");
				db.execSQL("ALTER TABLE pedido_movil ADD clave_pedido VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_impuesto_automatico INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_calculo_pedido INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 177 ){
			try{
				// Existing permission rows get permiso_cancela_calculo_pedido 0.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_cancela_calculo_pedido INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 178 ){
			try{
				// The discount column and the two order-line columns are in separate tries.
				db.execSQL("ALTER TABLE descuento_cliente_concepto_movil ADD COLUMN pronto_pago INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN pronto_pago  INTEGER DEFAULT '0' ");
				db.execSQL("ALTER TABLE pedido_producto_movil ADD COLUMN porcentaje_pronto_pago  DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 179 ){
			try{
				// Eleven ALTERs share one try and stop at the first column that already exists.
				// Every NOT NULL column is paired with a non-null default, which SQLite requires
				// for ADD COLUMN. fecha_aplicacion is nullable.
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN folio_recolectado VARCHAR(100) DEFAULT '' " +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo1 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo2 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo3 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo4 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo5 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo6 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN monto_grupo7 DOUBLE DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN fecha_aplicacion VARCHAR(19) " +
						" DEFAULT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN tipo_aplicacion INTEGER DEFAULT '0'" +
						" NOT NULL");
				db.execSQL("ALTER TABLE acumuladores_usados_movil ADD COLUMN folio_movil VARCHAR(100) DEFAULT '' " +
						" NOT NULL");
			} catch (Exception e){
				e.printStackTrace();
			}

			//Se agregan columnas para honduras
			try{
				// The next four additions each have their own try.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_honduras" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN consultar_etiqueta" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN ver_comentarios_pedido" + " INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				db.execSQL("ALTER TABLE pedido_movil ADD etiqueta" + " VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 180 ){
			try{
				// Four order text columns share a try, each defaulting to an empty string.
				db.execSQL("ALTER TABLE pedido_movil ADD folio_inicio_h"+" VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD folio_fin_h" +" VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD cai_h" +" VARCHAR(100) DEFAULT ''");
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_generacion_h" +" VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 181 ){
			try{
				// Existing orders get an empty num_factura_h.
				db.execSQL("ALTER TABLE pedido_movil ADD num_factura_h"+" VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 182 ){
			try{
				// Existing orders get an empty impuesto_h.
				db.execSQL("ALTER TABLE pedido_movil ADD impuesto_h TEXT DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 183 ){
			try{
				// The es_local flag is added to routes and route markers in one try.
				db.execSQL("ALTER TABLE ruta_movil ADD COLUMN es_local INTEGER DEFAULT '0'");
				db.execSQL("ALTER TABLE ruta_marcador_movil ADD COLUMN es_local INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 184 ){
			try{
				// Existing permission rows get 1 from the default, while the fresh-install seed
				// writes 0 for this column.
				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN validacion_inventario_entrega INTEGER DEFAULT '1'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 185 ){

			try{
				// The first two date columns have their own tries; the third shares a try with the
				// credit-increase permission, which is skipped if fecha_vence already exists.
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_aut_inicio" + " VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_aut_fin" + " VARCHAR(100) DEFAULT ''");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE pedido_movil ADD fecha_vence" + " VARCHAR(100) DEFAULT ''");

				db.execSQL("ALTER TABLE permisos_aplicacion_movil ADD COLUMN permiso_solicitar_aumento_credito INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 186 ){
			try{
				// Existing clients get saldo_actual 0.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN saldo_actual DOUBLE DEFAULT '0' ");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 187 ){
			try{
				// NOT NULL with a non-null default, so the ALTER succeeds on a table that already
				// holds rows.
				db.execSQL("ALTER TABLE comprobante_fiscal_movil ADD COLUMN id_movil_pedido INTEGER NOT NULL DEFAULT 0");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 190 ){
			try{
				// Existing clients get id_catalogo_precio -1; the administration flag is added in
				// its own try.
				db.execSQL("ALTER TABLE cliente_movil ADD COLUMN id_catalogo_precio INTEGER DEFAULT '-1' ");
			} catch (Exception e){
				e.printStackTrace();
			}
			try{
				db.execSQL("ALTER TABLE administracion_movil ADD COLUMN actualizacion_aut_cat_precios INTEGER DEFAULT '0'");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if( new_version >= 192 ){
			try{
				// The last step of every upgrade pass. It leaves row 1's cantidad_descarga at 100
				// whatever the version 160 block set. A fresh install skips onUpgrade, so there
				// row 1 keeps the 250 written by its seed insert.
				db.execSQL("UPDATE progreso_descarga SET cantidad_descarga = 100 WHERE id_progreso = 1");
			} catch (Exception e){
				e.printStackTrace();
			}
		}



	}//FIN metodo onupgradre
}
